package config.data;

/**
 * One option passed to ConfigBuilder.withOptionItem.
 */
public class OptionItem {
}
