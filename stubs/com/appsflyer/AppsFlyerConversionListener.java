/*
 * Stand-in for the AppsFlyer SDK's conversion listener (the real SDK comes only as an AAR and
 * talks to AppsFlyer's servers): the callbacks that AppsflyerLog implements.
 */
package com.appsflyer;

import java.util.Map;

public interface AppsFlyerConversionListener {
    void onConversionDataSuccess(Map<String, Object> conversionData);

    void onConversionDataFail(String errorMessage);

    void onAppOpenAttribution(Map<String, String> attributionData);

    void onAttributionFailure(String errorMessage);
}
