package config.callback;

/**
 * Receives the result of PermissionRequester.requestPermissions.
 */
public interface PermissionResult {
}
