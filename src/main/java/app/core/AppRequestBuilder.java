package app.core;

import android.content.Context;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Narrows the chaining methods so calls stay typed as AppRequestBuilder.
 */
public class AppRequestBuilder<TranscodeType> extends d.e.a.j<TranscodeType> implements Cloneable {
  public AppRequestBuilder(@NonNull d.e.a.e_2 viewBinderRegistry,
      @NonNull d.e.a.m requestManager,
      @NonNull Class<TranscodeType> resClass,
      @NonNull Context context) {
    super(viewBinderRegistry, requestManager, resClass, context);
  }

  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> a(@NonNull d.e.a.g.e_2 options) {
    // The superclass result is dropped and this is returned, so the builder changes in place and
    // is not copied.
    super.a(options);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> a(@Nullable Object model) {
    super.a(model);
    return this;
  }

  @NonNull
  @CheckResult
  @Override
  public AppRequestBuilder<TranscodeType> a(@Nullable String value) {
    super.a(value);
    return this;
  }
}
