/*
 * Wraps the Stock passed to the constructor and hands back that same reference through the getter.
 */
package com.apps.sdk.events.payment;

import tn.network.core.models.data.payapi.Stock;

public class BusEventStockSelected {
    private Stock stock;

    public BusEventStockSelected(Stock stock) {
        this.stock = stock;
    }

    public Stock getStock() {
        return stock;
    }
}
