/*
 * Reports Google Play orders to Fabric Answers as purchase events; initHelper and the other
 * tracking calls do nothing.
 */
package com.apps.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.apps.sdk.R;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.util.Debug;
import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.PurchaseEvent;

import java.math.BigDecimal;
import java.util.Currency;

import tn.network.core.models.data.payment.GWPayload;
import tn.network.core.models.data.payment.GooglePurchaseOrder;
import tn.phoenix.api.GsonConfig;

public class FabricAnswersHelper extends BaseAnalyticsHelper {

    @Override
    public void initHelper() {
    }

    public FabricAnswersHelper(Context context) {
        super(context);
    }

    @Override
    public void trackGwOrder(GooglePurchaseOrder purchaseOrder) {
        String device_plyload = purchaseOrder.getDeveloperPayload();
        // The developer payload is read as GWPayload JSON through the shared Gson configuration.
        GWPayload gwPayload = GsonConfig.getDefault().fromJson(device_plyload, GWPayload.class);

        PurchaseEvent purchaseEvent = new PurchaseEvent();
        // Currency.getInstance throws IllegalArgumentException for a code that is not a known ISO
        // 4217 currency.
        purchaseEvent.putCurrency(Currency.getInstance(gwPayload.getCurrencyCode()));
        purchaseEvent.putItemId(gwPayload.getProductId());
        // The item price is built from the payload's price amount as given, with no scaling.
        purchaseEvent.putItemPrice(new BigDecimal(gwPayload.getPriceAmount()));
        purchaseEvent.putSuccess(true);

        // The event is logged only when debug mode is on and the fabric_enabled resource is true;
        // otherwise it is built and dropped.
        if(Debug.isEnabled() && application.getResources().getBoolean(R.bool.fabric_enabled)){
            Answers.getInstance().logPurchase(purchaseEvent);
        }
    }

    @Override
    public void trackEvent(Tracking.Category category, Tracking.Action action, String eventLabel) {

    }

    @Override
    public void trackEvent(String event) {

    }

    @Override
    public void trackServerError(String errorName, Bundle params) {

    }
}
