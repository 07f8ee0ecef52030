/*
 * Common base for the analytics helpers: it keeps the application as a DatingApplication and
 * declares the tracking calls each helper implements.
 */
package com.apps.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.model.Tracking;

import tn.network.core.models.data.payment.GooglePurchaseOrder;

/**
 * Base analytics helper
 */
public abstract class BaseAnalyticsHelper {

    protected DatingApplication application;

    public abstract void initHelper();

    public abstract void trackEvent(Tracking.Category category, Tracking.Action action, String param);

    public abstract void trackEvent(String param);

    public abstract void trackGwOrder(GooglePurchaseOrder purchaseOrder);

    public abstract void trackServerError(String errorName, Bundle params);

    public BaseAnalyticsHelper(Context context) {
        // The application context must be a DatingApplication, or this cast throws
        // ClassCastException.
        this.application = (DatingApplication) context.getApplicationContext();
        // Runs before subclass field initializers, so a field that initHelper sets must not have
        // its own initializer, which would overwrite it.
        initHelper();
    }
}
