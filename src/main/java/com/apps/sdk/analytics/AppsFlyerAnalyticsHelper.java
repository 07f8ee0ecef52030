/*
 * Forwards attribution data, purchases and account events to AppsFlyer. initHelper, which the base
 * constructor runs, builds a conversion listener, starts the AppsFlyer SDK with the key from
 * resources, and registers this helper on the application's event bus. On a first launch the
 * listener turns the install conversion data into both a JSON string and an ampersand-joined
 * key=value string and hands them to the tracking manager. Google Play orders are reported as
 * af_purchase, with values parsed from the order's developer payload. Bus events for finished
 * registration and login report the registration and set the customer user ID.
 */
package com.apps.sdk.analytics;

import android.content.Context;
import android.os.Bundle;

import com.apps.sdk.R;
import com.apps.sdk.events.BusEventLogin;
import com.apps.sdk.events.BusEventRegistrationFinished;
import com.apps.sdk.model.Tracking;
import com.apps.sdk.util.Debug;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tn.network.core.models.data.payment.GWPayload;
import tn.network.core.models.data.payment.GooglePurchaseOrder;
import tn.network.core.util.DeviceUtils;
import tn.phoenix.api.GsonConfig;

/**
 * Analytics
 */
public class AppsFlyerAnalyticsHelper extends BaseAnalyticsHelper {

    private final String TAG = "AppsFlyerAnalyticsHelper";

    /**
     * Maps AppsFlyer conversion-data keys to the utm_, p-numbered and other parameter names they
     * correspond to.
     */
    private Map<String, String> afMapping = new HashMap<String, String>() {{
        put("media_source", "utm_campaign");
        put("af_c_id", "utm_campaignid");
        put("af_siteid", "utm_content");
        put("af_keywords", "utm_kwrd");
        put("af_adset", "utm_group");
        put("os_version", "p9");
        put("device_type", "p4");
        put("campaign\t", "utm_term");
        put("country_code", "p6");
        put("city", "p7");
        put("language", "p8");
        put("af_ad", "data3");
        put("af_channel", "ppc_cp");
        put("agency", "utm_partner");
        put("fb_campaign_id", "p1");
        put("fb_adset_id", "p2");
        put("fb_adgroup_id", "p3");
    }};

    public AppsFlyerAnalyticsHelper(Context context) {
        super(context);
    }

    @Override
    public void initHelper() {
        AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
            @Override
            public void onInstallConversionDataLoaded(Map<String, String> conversionData) {
                Debug.logD(TAG, "onInstallConversionDataLoaded");

                // Only first-launch conversion data is enriched and forwarded; later callbacks
                // just reach the logging loop below.
                if (conversionData.containsKey("is_first_launch") && "true".equals(conversionData.get("is_first_launch"))) {
                    if (!conversionData.containsKey("android_id")) {
                        conversionData.put("android_id", DeviceUtils.getAndroidId(application));
                    }
                    String adid = application.getTrackingManager().getAdid();
                    // advertising_id is added only when the map lacks one and the tracking
                    // manager's value is not "?".
                    if (!conversionData.containsKey("advertising_id") && !"?".equals(adid)) {
                        conversionData.put("advertising_id", application.getTrackingManager().getAdid());
                    }
                    conversionData.put("appsflyer_device_id", "form_app");

                    JSONObject json = new JSONObject();
                    StringBuilder str = new StringBuilder();
                    boolean isFirst = true;
                    // Each entry except the three launch and timing keys goes into both outputs,
                    // and isFirst puts "&" only between pairs. Values are appended unencoded in
                    // the map's iteration order, so {media_source=x, af_adset=y} yields
                    // "media_source=x&af_adset=y".
                    for (String key : conversionData.keySet()) {
                        if ("is_first_launch".equals(key) || "click_time".equals(key) || "install_time".equals(key)) {
                            continue;
                        }

                        if (isFirst) {
                            isFirst = false;
                        } else {
                            str.append("&");
                        }

                        try {
                            json.put(key, conversionData.get(key));
                        } catch (JSONException e) {
                            // A failed JSON put is only logged; the same key is still appended to
                            // the string below.
                            Debug.logE(TAG, e.getMessage());
                        }

                        str.append(key);
                        str.append("=");
                        str.append(conversionData.get(key));
                    }

                    application.getTrackingManager().onAppsFlyerReffererRecived(str.toString(), json.toString());
                }

                if (conversionData != null) {
                    for (String attrName : conversionData.keySet()) {
                        Debug.logD(TAG, attrName + "---" + conversionData.get(attrName));
                    }
                }
            }

            @Override
            public void onInstallConversionFailure(String errorMessage) {
                Debug.logD(TAG, "onInstallConversionFailure" + errorMessage);
            }

            @Override
            public void onAppOpenAttribution(Map<String, String> conversionData) {
                Debug.logD(TAG, "onAppOpenAttribution");
            }

            @Override
            public void onAttributionFailure(String errorMessage) {
                Debug.logD(TAG, "onAttributionFailure " + errorMessage);
            }

        };
        // The listener must be passed to init so conversion callbacks arrive; registering on the
        // bus lets the onEvent methods receive registration and login events.
        AppsFlyerLib.getInstance().init(application.getString(R.string.appsflyer_key), conversionListener, application);
        AppsFlyerLib.getInstance().startTracking(application);
        AppsFlyerLib.getInstance().setDebugLog(Debug.isEnabled());
        application.getEventBus().register(this);
    }

    /**
     * AppsFlyer takes no category, custom or server-error events, so these overrides do nothing.
     */
    @Override
    public void trackEvent(Tracking.Category category, Tracking.Action action, String label) {
    }

    @Override
    public void trackEvent(String event) {
    }

    @Override
    public void trackServerError(String errorName, Bundle params) {
    }

    @Override
    public void trackGwOrder(GooglePurchaseOrder order) {
        String device_plyload = order.getDeveloperPayload();
        GWPayload gwPayload = GsonConfig.getDefault().fromJson(device_plyload, GWPayload.class);
        Map<String, Object> eventValue = new HashMap<String, Object>();
        // Divides the payload's price amount by 1,000,000, so 4990000 is reported as 4.99.
        eventValue.put("af_revenue", gwPayload.getPriceAmount() / 1000000d);
        eventValue.put("af_content_type", "subscription");
        eventValue.put("af_content_id", gwPayload.getProductId());
        eventValue.put("af_currency", gwPayload.getCurrencyCode());

        AppsFlyerLib.getInstance().trackEvent(application, "af_purchase", eventValue);
    }

    /**
     * URL-encodes as UTF-8, then turns "+" into "%20", so "a b" becomes "a%20b"; the fallback uses
     * the platform-default encoder.
     */
    private String encodeParam(String str) {
        try {
            str = URLEncoder.encode(str, "utf-8").replace("+", "%20");
        } catch (UnsupportedEncodingException e) {
            str = URLEncoder.encode(str).replace("+", "%20");
        }

        return str;
    }

    public void onEvent(BusEventRegistrationFinished busEvent) {
        // The registration event is sent with no event values.
        AppsFlyerLib.getInstance().trackEvent(application, "af_complete_registration", null);
    }

    public void onEvent(BusEventLogin busEvent) {
        AppsFlyerLib.getInstance().setCustomerUserId(application.getUserManager().getCurrentUserId());
    }
}
