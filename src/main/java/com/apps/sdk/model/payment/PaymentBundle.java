package com.apps.sdk.model.payment;

import java.util.List;

import tn.network.core.models.data.payapi.Stock;

/**
 * A stock offered on the payment page with the feature lines shown for it.
 */
public class PaymentBundle {

    private Stock stock;
    private List<String> texts;

    public Stock getStock() {
        return stock;
    }

    public void setStock(Stock stock) {
        this.stock = stock;
    }

    /**
     * Returns the stored list itself, so a caller's changes to it show up in this bundle.
     */
    public List<String> getTexts() {
        return texts;
    }

    public void setTexts(List<String> texts) {
        this.texts = texts;
    }
}
