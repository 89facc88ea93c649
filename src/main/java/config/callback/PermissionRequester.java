/*
 * Abstracts runtime permissions: requestPermissions starts a request reported through
 * PermissionResult, onRequestResult takes the platform result, and hasPermission checks one
 * permission.
 */
package config.callback;

import android.app.Activity;
import android.content.Context;

import androidx.annotation.NonNull;

public interface PermissionRequester {
    void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, PermissionResult callback);

    /**
     * In Android's request-result convention, results[i] is the grant result for permissions[i].
     */
    void onRequestResult(@NonNull Activity activity, int requestCode,
                         @NonNull String[] permissions, @NonNull int[] results);

    boolean hasPermission(@NonNull Context context, @NonNull String permission);
}
