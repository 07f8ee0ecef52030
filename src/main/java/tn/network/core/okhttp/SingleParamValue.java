package tn.network.core.okhttp;

/**
 * One value, sent as its string form.
 */
public class SingleParamValue<T> extends ParamValue<T> {

    public SingleParamValue(T value) {
        super(value);
    }
}
