/*
 * Receives the outcome of a permission request through onGranted or onDenied, each with a non-null
 * PermissionInfo.
 */
package config.callback;

import androidx.annotation.NonNull;

import config.data.PermissionInfo;

public interface PermissionCallback {
    void onGranted(@NonNull PermissionInfo info);

    void onDenied(@NonNull PermissionInfo info);
}
