/*
 * Glide request builder whose overrides narrow return types to AppRequestBuilder, so chained calls
 * keep the subclass type; each override delegates to RequestBuilder and returns this or a cast
 * clone.
 */
package app.core;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.BaseRequestOptions;

public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {
  public AppRequestBuilder(@NonNull Glide glide,
      @NonNull RequestManager requestManager,
      @NonNull Class<TranscodeType> resClass,
      @NonNull Context context) {
    super(glide, requestManager, resClass, context);
  }

  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    // The cast relies on the superclass clone keeping the runtime class, as Object.clone does.
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
    super.apply(options);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable Object model) {
    // Returns this instead of the superclass result so the chain stays typed without a cast.
    super.load(model);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> load(@Nullable String value) {
    super.load(value);
    return this;
  }
}
