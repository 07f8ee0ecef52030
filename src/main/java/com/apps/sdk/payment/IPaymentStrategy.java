/*
 * Contract for a payment back end. It covers looking up stocks by id, building payment bundles
 * from stock ids, buying a stock, and judging from payment variant data whether a user is free. It
 * also receives the hosting activity's init, result and destroy calls.
 */
package com.apps.sdk.payment;

import android.app.Activity;
import android.content.Intent;

import com.apps.sdk.model.payment.PaymentBundle;

import java.util.List;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;

public interface IPaymentStrategy {

    boolean hasMoreFeatureDescriptions();

    boolean isStocksEmpty();

    boolean checkUserIsFree(PaymentVariantData data);

    Stock getStockById(String stockId);

    List<PaymentBundle> createPaymentBundles(List<String> stockIdList);

    void initPaymentStrategy(Activity activity);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onActivityDestroy(Activity activity);

    void buyStock(Stock stock);


}
