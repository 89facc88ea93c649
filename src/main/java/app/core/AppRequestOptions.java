package app.core;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/**
 * Each override only narrows the return type to AppRequestOptions, so chained calls keep this
 * type. The class is final, so no subclass can break these casts.
 */
public final class AppRequestOptions extends d.e.a.g.e_2 implements Cloneable {
  @Override
  @NonNull
  public final AppRequestOptions D() {
    // Returns this and not the superclass result, so callers always get back this same instance.
    super.D();
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions E() {
    // The cast succeeds only if the superclass returns an AppRequestOptions. A plain base-typed
    // result would throw ClassCastException here.
    return (AppRequestOptions) super.E();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions F() {
    return (AppRequestOptions) super.F();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions G() {
    return (AppRequestOptions) super.G();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions d(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.d(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions c(int timeout) {
    return (AppRequestOptions) super.c(timeout);
  }

  @Override
  @CheckResult
  public final AppRequestOptions clone() {
    // Implementing Cloneable lets a copy made through Object.clone keep this runtime class, which
    // the cast depends on.
    return (AppRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions b(boolean flag) {
    return (AppRequestOptions) super.b(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions c() {
    return (AppRequestOptions) super.c();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions b(int width, int height) {
    return (AppRequestOptions) super.b(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@FloatRange(from = 0.0, to = 1.0) float scale) {
    // The range annotation is checked only by lint. Nothing stops a value outside 0.0 to 1.0 at
    // runtime.
    return (AppRequestOptions) super.a(scale);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull d.e.a.c.b.p strategy) {
    return (AppRequestOptions) super.a(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull Priority priority) {
    return (AppRequestOptions) super.a(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.a(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(boolean flag) {
    return (AppRequestOptions) super.a(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull d.e.a.c.c_2 key) {
    return (AppRequestOptions) super.a(key);
  }

  @Override
  @NonNull
  @CheckResult
  public final <T> AppRequestOptions a(
      @NonNull d.e.a.c.e_2<T> option, @NonNull T value) {
    return (AppRequestOptions) super.a(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull Class<?> type) {
    return (AppRequestOptions) super.a(type);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull DecodeFormat format) {
    return (AppRequestOptions) super.a(format);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.a(downsampleStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull d.e.a.c.i<Bitmap> transformation) {
    return (AppRequestOptions) super.a(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions a(@NonNull d.e.a.g.e_2 options) {
    // Accepts any base-typed options, not only this subclass. AppRequestManager.a uses this to
    // wrap foreign options.
    return (AppRequestOptions) super.a(options);
  }

  @Override
  @NonNull
  public final AppRequestOptions a() {
    return (AppRequestOptions) super.a();
  }
}
