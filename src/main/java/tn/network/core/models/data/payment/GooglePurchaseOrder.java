/*
 * Holds one Google Play purchase as its JSON fields. Only the order id can be changed after
 * reading. developerPayload is kept as an unparsed string.
 */
package tn.network.core.models.data.payment;

import com.google.gson.annotations.Expose;

/**
 * A Google Play purchase, as Google Play gives its data.
 */
public class GooglePurchaseOrder {

    @Expose
    private String orderId;

    @Expose
    private String packageName;

    @Expose
    private String productId;

    /**
     * Google Play gives this as milliseconds since the epoch.
     */
    @Expose
    private long purchaseTime;

    @Expose
    private String developerPayload;

    @Expose
    private String purchaseToken;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getDeveloperPayload() {
        return developerPayload;
    }
}
