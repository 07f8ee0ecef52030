/*
 * Payment strategy with no stock handling: lookups and bundle creation return null, buying and the
 * activity callbacks do nothing, and the stocks are reported as not empty. Only checkUserIsFree
 * inspects its input.
 */
package com.apps.sdk.payment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.payment.PaymentBundle;

import java.util.List;

import tn.network.core.models.data.payapi.Stock;
import tn.network.core.models.data.payment.PaymentVariantData;

public class MobsiteStrategy implements IPaymentStrategy {
    private DatingApplication application;

    private final String MEMBERSHIP = "membership";

    public MobsiteStrategy(Context context) {
        // The application context is cast to DatingApplication, so construction throws
        // ClassCastException in an app whose Application class is another type.
        application = ((DatingApplication)context.getApplicationContext());
    }
    @Override
    public boolean hasMoreFeatureDescriptions() {
        return false;
    }

    @Override
    public boolean isStocksEmpty() {
        return false;
    }

    @Override
    public boolean checkUserIsFree(PaymentVariantData data) {
        // A null first action counts as not free; otherwise any action containing "membership",
        // e.g. "buy_membership", returns true.
        String firstAction = data.getFirstAction();
        return firstAction != null && firstAction.contains(MEMBERSHIP);
    }

    @Override
    public Stock getStockById(String stockId) {
        return null;
    }

    @Override
    public List<PaymentBundle> createPaymentBundles(List<String> stockIdList) {
        return null;
    }

    @Override
    public void initPaymentStrategy(Activity activity) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onActivityDestroy(Activity activity) {

    }

    @Override
    public void buyStock(Stock stock) {

    }
}
