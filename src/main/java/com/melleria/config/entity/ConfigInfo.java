/*
 * Holds the configInfo object of the config JSON, and Gson leaves either part null when its key is
 * missing.
 */
package com.melleria.config.entity;

public class ConfigInfo {
    private AppsflyerConfig appsflyerConfig;
    private MarketingConfig marketingConfig;

    public AppsflyerConfig getAppsflyerConfig() {
        return appsflyerConfig;
    }

    public MarketingConfig getMarketingConfig() {
        return marketingConfig;
    }
}
