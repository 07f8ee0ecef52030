package tn.network.core.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * The size photos are asked for in; its code is what the server reads.
 */
public enum PhotoSize {
    /**
     * SerializedName and code hold the same string, so Gson output and getCode agree; change both
     * together.
     */
    @SerializedName("small")
    SMALL("small"),
    @SerializedName("normal")
    NORMAL("normal"),
    @SerializedName("large")
    LARGE("large");

    private final String code;

    PhotoSize(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
