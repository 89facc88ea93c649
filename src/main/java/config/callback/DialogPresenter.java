/*
 * Presents a TaskInfo to the user; only the info is non-null, so implementations must handle a
 * missing context, limits or listener.
 */
package config.callback;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import config.model.ActionListener;
import config.model.ResultLimits;
import config.model.TaskInfo;

public interface DialogPresenter {
    void present(@Nullable Context context, @NonNull TaskInfo info, @Nullable ResultLimits limits, @Nullable ActionListener listener);
    /**
     * Same inputs as present, plus an explicit title string.
     */
    void presentWithTitle(@Nullable Context context, @NonNull TaskInfo info, @Nullable ResultLimits limits, @Nullable ActionListener listener, String title);


}
