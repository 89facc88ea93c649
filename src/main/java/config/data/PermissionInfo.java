package config.data;

/**
 * The permission request reported to PermissionCallback.
 */
public class PermissionInfo {
}
