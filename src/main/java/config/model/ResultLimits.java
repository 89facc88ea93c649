/*
 * Read-only min and max bounds with limited and strict flags.
 */
package config.model;

public interface ResultLimits {
    int getMinValue();
    int getMaxValue();
    boolean isLimited();
    boolean isStrict();
}
