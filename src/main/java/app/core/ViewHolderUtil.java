package app.core;

import android.view.View;

import androidx.annotation.NonNull;

public final class ViewHolderUtil {
    public static
    @NonNull
    AppRequestManager getHolder(@NonNull View view) {
        // Casts without checking and throws ClassCastException if the result is another type.
        return (AppRequestManager) d.e.a.e_2.a(view);
    }
}
