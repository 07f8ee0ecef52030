/*
 * Fans each tracking call out to a list of analytics helpers that is built once in the
 * constructor. The constructor casts the application context to DatingApplication and fills the
 * list. Every public track method then loops over that same list in insertion order, so each
 * helper receives every event. The AppsFlyer helper is added first, and only when its key resource
 * passes shouldUseAppsFlyer. The Firebase and Fabric Answers helpers are always added.
 */
package com.apps.sdk.manager;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.apps.sdk.DatingApplication;
import com.apps.sdk.R;
import com.apps.sdk.analytics.AppsFlyerAnalyticsHelper;
import com.apps.sdk.analytics.BaseAnalyticsHelper;
import com.apps.sdk.analytics.FabricAnswersHelper;
import com.apps.sdk.analytics.FirebaseAnalyticsHelper;
import com.apps.sdk.model.Tracking;

import java.util.ArrayList;
import java.util.List;

import tn.network.core.models.data.payment.GooglePurchaseOrder;

public class AnalyticsManager {

    protected List<BaseAnalyticsHelper> analyticsHelpers;
    protected DatingApplication application;

    public AnalyticsManager(Context context) {
        analyticsHelpers = new ArrayList<>();
        application = (DatingApplication) context.getApplicationContext();
        initAnalyticHelpers();
    }

    /**
     * Runs from the constructor, so an override sees analyticsHelpers already created but cannot
     * rely on its own subclass fields being initialised yet.
     */
    protected void initAnalyticHelpers() {
        if (shouldUseAppsFlyer()){
            analyticsHelpers.add(new AppsFlyerAnalyticsHelper(application));
        }
        analyticsHelpers.add(new FirebaseAnalyticsHelper(application));
        analyticsHelpers.add(new FabricAnswersHelper(application));
    }

    /**
     * Custom events are forwarded by their toString() name through the string overload.
     */
    public void trackEvent(Tracking.CustomEvent event) {
        trackEvent(event.toString());
    }

    public void trackEvent(Tracking.Category category, Tracking.Action action, String label) {
        for (BaseAnalyticsHelper helper : analyticsHelpers) {
            helper.trackEvent(category, action, label);
        }
    }

    public void trackEvent(String eventName) {
        for (BaseAnalyticsHelper helper : analyticsHelpers) {
            helper.trackEvent(eventName);
        }
    }

    public void trackServerError(String error, Bundle data){
        for (BaseAnalyticsHelper helper : analyticsHelpers) {
            helper.trackServerError(error, data);
        }
    }

    public void trackGwOrder(GooglePurchaseOrder order){
        for (BaseAnalyticsHelper helper : analyticsHelpers) {
            helper.trackGwOrder(order);
        }
    }

    /**
     * Example: an empty key, or one containing "test", disables AppsFlyer; any other non-empty key
     * enables it.
     */
    private boolean shouldUseAppsFlyer(){
        String appsFlyerKey = application.getString(R.string.appsflyer_key);
        return !TextUtils.isEmpty(appsFlyerKey) && !appsFlyerKey.contains("test");
    }
}
