package config.callback;

/**
 * Supplies the dialog factory hook that ConfigBuilder.withDialogFactory takes.
 */
public interface DialogFactoryHook {
}
