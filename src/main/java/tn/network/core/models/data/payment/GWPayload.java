package tn.network.core.models.data.payment;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * The developer payload of a Google Play purchase: the product's details as Google Play gives them.
 */
public class GWPayload {

    @Expose
    private String productId;

    /**
     * In micros, millionths of the currency unit: 1990000 with "USD" is 1.99 dollars.
     */
    @Expose
    @SerializedName("price_amount_micros")
    private long priceAmount;

    /**
     * The currency the amount is in; read the amount only together with it.
     */
    @Expose
    @SerializedName("price_currency_code")
    private String currencyCode;

    public String getProductId() {
        return productId;
    }

    public long getPriceAmount() {
        return priceAmount;
    }

    public String getCurrencyCode() {
        return currencyCode;
    }
}
