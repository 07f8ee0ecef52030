package tn.network.core.okhttp;

import java.util.List;

/**
 * Several values sent under the same parameter name.
 */
public class MultipleParamsValue<T> extends ParamValue<List<T>> {

    public MultipleParamsValue(List<T> values) {
        super(values);
    }
}
