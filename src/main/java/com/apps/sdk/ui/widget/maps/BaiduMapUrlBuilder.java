/*
 * Builds a URL by appending URL-encoded key=value pairs joined with '&' after a '?', and leaves
 * the base URL unchanged when nothing was added.
 */
package com.apps.sdk.ui.widget.maps;

import android.support.annotation.Nullable;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/** Builds the query for Baidu map url. */
public class BaiduMapUrlBuilder {
    private static final String UTF8 = "UTF-8";

    private final String url;
    private StringBuilder query;

    public BaiduMapUrlBuilder(String url) {
        this.url = url;
    }

    public BaiduMapUrlBuilder appendQuery(String key, Object value) {
        // The value must be non-null; to write the key alone, pass a null String to the other
        // overload.
        return appendQuery(key, value.toString());
    }

    public BaiduMapUrlBuilder appendQuery(String key, @Nullable String value) {
        if (query == null) {
            query = new StringBuilder();
        }

        if (query.length() > 0) {
            query.append('&');
        }

        query.append(encode(key));
        if (value != null) {
            // A null value writes only the encoded key; for example, appendQuery("a", 1) then
            // appendQuery("b c", null) yields "url?a=1&b+c".
            query.append('=').append(encode(value));
        }

        return this;
    }

    @Override
    public String toString() {
        if (query == null || query.length() == 0) {
            return url;
        }

        return url + "?" + query;
    }

    private static String encode(String data) {
        try {
            // UTF-8 is supported on every Java platform, so the wrapped exception is not expected
            // to occur.
            return URLEncoder.encode(data, UTF8);
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
    }
}
