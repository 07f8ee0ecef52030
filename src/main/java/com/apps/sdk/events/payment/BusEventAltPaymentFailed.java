package com.apps.sdk.events.payment;

import tn.network.core.models.data.payapi.Stock;

/**
 * Reports a failed Google payment for the given stock, so the payment page shows its failed step.
 */
public class BusEventAltPaymentFailed {

    private final Stock stock;

    /**
     * The stock is stored as given; nothing here checks it for null.
     */
    public BusEventAltPaymentFailed(Stock stock) {
        this.stock = stock;
    }

    public Stock getStock() {
        return stock;
    }
}
