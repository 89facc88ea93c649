package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AppRequestManager extends d.e.a.m {
  public AppRequestManager(@NonNull d.e.a.e_2 viewBinderRegistry,
      @NonNull d.e.a.d.i requestTracker,
      @NonNull d.e.a.d.n lifecycle, @NonNull Context context) {
    super(viewBinderRegistry, requestTracker, lifecycle, context);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> a(
      @NonNull Class<ResourceType> resourceClass) {
    // The casts in b(), c() and fromString hold only if the superclass makes its builders through
    // this method.
    return new AppRequestBuilder<>(d_4, this, resourceClass, e);
  }


  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Bitmap> b() {
    return (AppRequestBuilder<Bitmap>) super.b();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> c() {
    return (AppRequestBuilder<Drawable>) super.c();
  }

  @NonNull
  @CheckResult
  public AppRequestBuilder<Drawable> fromString(@Nullable String value) {
    return (AppRequestBuilder<Drawable>) super.a(value);
  }

  @Override
  public void a(@NonNull d.e.a.g.e_2 options) {
    // Options of another type are merged into a fresh AppRequestOptions, so the stored options
    // always have this subclass type. An AppRequestOptions is passed on unchanged.
    if (!(options instanceof AppRequestOptions)) {
      options = new AppRequestOptions().a(options);
    }
    super.a(options);
  }
}
