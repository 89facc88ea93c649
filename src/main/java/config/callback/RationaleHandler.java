package config.callback;

/**
 * Handles the permission rationale that ConfigBuilder.withRationale takes.
 */
public interface RationaleHandler {
}
