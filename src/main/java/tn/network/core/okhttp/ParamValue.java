package tn.network.core.okhttp;

/**
 * A request parameter value: a single value, several values under one name, or a file.
 */
public abstract class ParamValue<T> {

    protected final T value;

    protected ParamValue(T value) {
        this.value = value;
    }

    /**
     * The value as given.
     */
    public T get() {
        return value;
    }

    @Override
    public String toString() {
        return String.valueOf(value);
    }
}
