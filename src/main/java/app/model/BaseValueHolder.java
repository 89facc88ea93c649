package app.model;

/**
 * Base class holding a String value.
 */
public abstract class BaseValueHolder {
    /**
     * Public and mutable; null until a caller or subclass assigns it.
     */
    public String value;
}
