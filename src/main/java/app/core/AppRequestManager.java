/*
 * Glide request manager that hands out AppRequestBuilder instances and keeps its default options
 * as AppRequestOptions. as() is the builder factory, asBitmap, asDrawable and fromString narrow
 * the superclass results by cast, and setRequestOptions converts options before storing them.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class AppRequestManager extends RequestManager {
  public AppRequestManager(@NonNull Glide glide,
      @NonNull Lifecycle lifecycle,
      @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  @NonNull
  @CheckResult
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(
      @NonNull Class<ResourceType> resourceClass) {
    // The casts in asBitmap(), asDrawable() and fromString hold only if the superclass makes its
    // builders through this method.
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }


  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  @NonNull
  @CheckResult
  public AppRequestBuilder<Drawable> fromString(@Nullable String value) {
    // Goes through the superclass load(String), which reaches the builder made by as().
    return (AppRequestBuilder<Drawable>) super.load(value);
  }

  @Override
  public void setRequestOptions(@NonNull RequestOptions options) {
    // Options of another type are copied into a new AppRequestOptions through apply, so the stored
    // defaults always have the subclass type; an AppRequestOptions instance is passed on as it is.
    if (!(options instanceof AppRequestOptions)) {
      options = new AppRequestOptions().apply(options);
    }
    super.setRequestOptions(options);
  }
}
