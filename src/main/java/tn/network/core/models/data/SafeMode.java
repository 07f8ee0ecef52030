package tn.network.core.models.data;

import com.google.gson.annotations.SerializedName;

/**
 * How much explicit content the user sees; sent and read as the lower-case name.
 */
public enum SafeMode {
    /**
     * The lower-case names are the wire values, so renaming a constant does not change them.
     */
    @SerializedName("off")
    OFF,
    @SerializedName("moderate")
    MODERATE,
    @SerializedName("strict")
    STRICT
}
