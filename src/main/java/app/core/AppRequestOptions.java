/*
 * Glide request options subclass whose overrides only narrow return types to AppRequestOptions, so
 * option chains used with AppRequestManager keep this type. Each method calls the RequestOptions
 * version and returns its result typed as AppRequestOptions, and the casts hold as long as the
 * superclass returns this or a clone of this; the class is final, so no further subclass can
 * change that.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

public final class AppRequestOptions extends RequestOptions implements Cloneable {
  @Override
  @NonNull
  public final AppRequestOptions lock() {
    // Returns this so the locked instance keeps its subclass type.
    super.lock();
    return this;
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions optionalCenterCrop() {
    // The optional variants apply their transform only where Glide knows how to transform the
    // resource, instead of failing on other resource types.
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions placeholder(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.placeholder(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions override(int size) {
    // A single size sets both dimensions, so override(200) asks for a 200 by 200 target.
    return (AppRequestOptions) super.override(size);
  }

  @Override
  @CheckResult
  public final AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions onlyRetrieveFromCache(boolean flag) {
    // With true, the load uses cached data only and does not fetch from the source.
    return (AppRequestOptions) super.onlyRetrieveFromCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions dontTransform() {
    return (AppRequestOptions) super.dontTransform();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions centerCrop() {
    return (AppRequestOptions) super.centerCrop();
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float scale) {
    // Scale is a fraction of the target size, e.g. 0.5 on a 400 by 300 target loads at 200 by 150;
    // the annotation marks 0 to 1 as the allowed range.
    return (AppRequestOptions) super.sizeMultiplier(scale);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
    return (AppRequestOptions) super.diskCacheStrategy(strategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions priority(@NonNull Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions error(@DrawableRes int resourceId) {
    return (AppRequestOptions) super.error(resourceId);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions skipMemoryCache(boolean flag) {
    // Setting true skips the memory cache for this load; disk caching is still governed by
    // diskCacheStrategy.
    return (AppRequestOptions) super.skipMemoryCache(flag);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions signature(@NonNull Key key) {
    return (AppRequestOptions) super.signature(key);
  }

  @Override
  @NonNull
  @CheckResult
  public final <T> AppRequestOptions set(
      @NonNull Option<T> option, @NonNull T value) {
    // Each Option key takes a value of its own type T, checked at compile time by the generic
    // signature.
    return (AppRequestOptions) super.set(option, value);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions decode(@NonNull Class<?> type) {
    return (AppRequestOptions) super.decode(type);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions format(@NonNull DecodeFormat format) {
    return (AppRequestOptions) super.format(format);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions downsample(@NonNull DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @Override
  @NonNull
  @CheckResult
  public final AppRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
    // Accepts any base-typed options, not only this subclass. AppRequestManager.setRequestOptions
    // uses this to wrap foreign options.
    return (AppRequestOptions) super.apply(options);
  }

  @Override
  @NonNull
  public final AppRequestOptions autoClone() {
    // autoClone makes later changes work on copies instead of throwing once locked; the result is
    // cast like the other options.
    return (AppRequestOptions) super.autoClone();
  }
}
