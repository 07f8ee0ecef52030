package tn.network.core.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * A/B test splits the server puts the user in; the serialized name is the split's name on the
 * server and in the profile's "splits" map.
 */
public enum SplitType {
    @SerializedName("rateTheApp")
    RATE_THE_APP_SPLIT("rateTheApp"),
    @SerializedName("reboostFra")
    SPLIT_REBOOST_FRA("reboostFra"),
    @SerializedName("defaultPackage")
    DEFAULT_PACKAGE("defaultPackage"),
    @SerializedName("paymentUpdateGbr")
    SPLIT_PAYMENT_UPDATE_GBR("paymentUpdateGbr");

    /**
     * The split's name on the server, the same as its @SerializedName.
     */
    public final String serializedName;

    SplitType(String serializedName) {
        this.serializedName = serializedName;
    }

    @Override
    public String toString() {
        return serializedName;
    }

    /**
     * The split with the given server name (as toString gives it), or null.
     */
    public static SplitType getSplitTypeByText(String text) {
        // Null or unknown text gives null, since equals with a null argument is false.
        for (SplitType type : values()) {
            if (type.serializedName.equals(text)) {
                return type;
            }
        }
        return null;
    }
}
