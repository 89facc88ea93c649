package config.data;

/**
 * What DialogFactory.buildDialog builds a dialog from.
 */
public class DialogInfo {
}
