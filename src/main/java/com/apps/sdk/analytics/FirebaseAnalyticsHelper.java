/*
 * Sends category events, custom events, server errors and Google Play purchases to Firebase
 * Analytics. initHelper runs from the base constructor and fetches the FirebaseAnalytics instance
 * that every tracking method uses. The constructor then registers on the event bus, so each login
 * sets the Firebase user ID to the current user's ID.
 */
package com.apps.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.model.Tracking;
import com.google.firebase.analytics.FirebaseAnalytics;

import tn.network.core.models.data.payment.GWPayload;
import tn.network.core.models.data.payment.GooglePurchaseOrder;
import tn.phoenix.api.GsonConfig;

/**
 * Analytics
 */
public class FirebaseAnalyticsHelper extends BaseAnalyticsHelper {
    /**
     * Assigned by initHelper during super(); it has no initializer, so that assignment is kept.
     */
    protected FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsHelper(Context context) {
        super(context);
        application.getEventBus().register(this);
    }

    public void onEvent(BusEventLogin busEvent) {
        firebaseAnalytics.setUserId(application.getUserManager().getCurrentUserId());
    }

    @Override
    public void initHelper() {
        firebaseAnalytics = FirebaseAnalytics.getInstance(application);
    }

    @Override
    public void trackEvent(Tracking.Category category, Tracking.Action action, String eventLabel) {
        // Only INSTALL, REGISTRATION and PAYMENT_GW are logged, named by the category's toString
        // with action and label as parameters; other categories are ignored.
        switch (category) {
            case INSTALL:
            case REGISTRATION:
            case PAYMENT_GW: {
                Bundle payload = new Bundle();
                payload.putString("action", action.toString());
                payload.putString("label", eventLabel);
                firebaseAnalytics.logEvent(category.toString(), payload);
                break;
            }
        }
    }

    @Override
    public void trackEvent(String event) {
        // The event string serves as both the Firebase event name and the custom_event_tracking
        // value.
        Bundle payload = new Bundle();
        payload.putString("custom_event_tracking", event);
        firebaseAnalytics.logEvent(event, payload);
    }

    @Override
    public void trackServerError(String errorName, Bundle params) {
        // The error name becomes the event name, and the caller's bundle is sent as its
        // parameters.
        firebaseAnalytics.logEvent(errorName, params);
    }

    @Override
    public void trackGwOrder(GooglePurchaseOrder purchaseOrder) {
        String device_plyload = purchaseOrder.getDeveloperPayload();
        GWPayload gwPayload = GsonConfig.getDefault().fromJson(device_plyload, GWPayload.class);

        Bundle purchasePayload = new Bundle();
        purchasePayload.putString(FirebaseAnalytics.Param.CURRENCY, gwPayload.getCurrencyCode());
        // Value is the payload's raw price amount as a string, and the transaction ID comes from
        // the order rather than the payload.
        purchasePayload.putString(FirebaseAnalytics.Param.VALUE, String.valueOf(gwPayload.getPriceAmount()));
        purchasePayload.putString(FirebaseAnalytics.Param.TRANSACTION_ID, purchaseOrder.getOrderId());
        purchasePayload.putString(FirebaseAnalytics.Param.ITEM_ID, gwPayload.getProductId());
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, purchasePayload);
    }

}
