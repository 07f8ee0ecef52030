package com.apps.sdk.network.parser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns one JSON object into a model of type T.
 */
public interface BaseParser<T> {

    String TAG = "Parser";

    T parse(JSONObject object) throws JSONException;

}
