// Stand-in for the AppsFlyer attribution listener (AppsFlyer is not to be had here): the
// callbacks attribution data would come through; the stand-in AppsFlyerLib has no attribution
// service, so none is called.
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onInstallConversionDataLoaded(Map<String, String> conversionData);

    void onInstallConversionFailure(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
