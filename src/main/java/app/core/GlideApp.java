/*
 * Returns Glide's request manager for a view, cast to AppRequestManager so callers get that type.
 */
package app.core;

import android.view.View;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;

public final class GlideApp {
    public static
    @NonNull
    AppRequestManager with(@NonNull View view) {
        // Casts without checking and throws ClassCastException if the result is another type.
        return (AppRequestManager) Glide.with(view);
    }
}
