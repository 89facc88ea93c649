/*
 * Dialog contract: buildDialog makes a Dialog from a non-null DialogInfo, and showDialog shows one
 * by key, drawable and mode while accepting a null context.
 */
package config.callback;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.data.DialogInfo;

public interface DialogFactory {
    Dialog buildDialog(@NonNull DialogInfo info);
    void showDialog(@Nullable Context context, String key, Drawable drawable, int mode);



}
