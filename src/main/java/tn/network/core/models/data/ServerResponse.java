/*
 * Wraps each HTTP answer. Callers read status first, then the payload of type T and the meta
 * block. Status binds to the lower-case strings through @SerializedName, so Gson leaves status
 * null for any other value. parseFailed is separate from the JSON fields.
 */
package tn.network.core.models.data;

import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * Envelope of every HTTP answer: {"status": "success"|"error", "data": ..., "meta": {...}}.
 */
public class ServerResponse<T> {

    @Expose
    private Status status;

    @Expose
    private T data;

    @Expose
    private Meta meta;

    private boolean parseFailed;

    public Status getStatus() {
        return status;
    }

    public T getData() {
        return data;
    }

    public Meta getMeta() {
        return meta;
    }

    public void setParseFailed(boolean parseFailed) {
        this.parseFailed = parseFailed;
    }

    public enum Status {
        @SerializedName("success")
        SUCCESS,
        @SerializedName("error")
        ERROR
    }

    /**
     * The meta block: a numeric code, an optional redirect and the messages per field.
     */
    public static class Meta {

        private final int code;
        private final String redirect;
        private final HashMap<String, String[]> description;

        public Meta(int code, String redirect, HashMap<String, String[]> description) {
            this.code = code;
            this.redirect = redirect;
            this.description = description;
        }

        public int getCode() {
            return code;
        }

        public String getRedirect() {
            return redirect;
        }

        public HashMap<String, String[]> getDescription() {
            return description;
        }

        /**
         * The first message of the first field that has one, or null.
         */
        public String getFirstMessage() {
            if (description == null) {
                return null;
            }
            // HashMap iteration order is unspecified, so when several fields have messages, which
            // one is returned is not fixed. Example: {"a": [], "b": ["Too short"]} skips a and
            // gives "Too short".
            for (Map.Entry<String, String[]> entry : description.entrySet()) {
                String[] messages = entry.getValue();
                // Only the first entry of each field is checked. A field whose first entry is null
                // or empty is skipped even if later entries hold text.
                if (messages != null && messages.length > 0 && !TextUtils.isEmpty(messages[0])) {
                    return messages[0];
                }
            }
            return null;
        }

        /**
         * The first message given for the field key, or null.
         */
        public String getFirstMessageByKey(String key) {
            if (description == null) {
                return null;
            }
            // Unlike getFirstMessage, an empty first string is returned as is. A missing key or an
            // empty array gives null.
            String[] messages = description.get(key);
            if (messages != null && messages.length > 0) {
                return messages[0];
            }
            return null;
        }
    }
}
