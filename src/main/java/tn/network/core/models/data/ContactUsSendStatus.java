package tn.network.core.models.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The answer to a contact-us message.
 */
public class ContactUsSendStatus {

    @Expose
    private Status status;

    public Status getStatus() {
        return status;
    }

    /**
     * Whether the message was sent.
     */
    public enum Status {
        /**
         * Gson maps these lowercase strings to the constants; any other value leaves status null.
         */
        @SerializedName("send")
        SEND,
        @SerializedName("fail")
        FAIL
    }
}
