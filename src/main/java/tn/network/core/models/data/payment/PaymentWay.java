package tn.network.core.models.data.payment;

import com.google.gson.annotations.SerializedName;

/**
 * How a payment option is paid: on the mobile site or through Google Play ("ppType").
 */
public enum PaymentWay {
    /**
     * Wire values of "ppType"; an unknown value reads as null.
     */
    @SerializedName("mobSite")
    MOB_SITE,
    @SerializedName("google")
    GOOGLE
}
