/*
 * Holds the marketing switch as text; the tests set it to "1" or "0".
 */
package com.melleria.config.entity;

public class MarketingConfig {
    private String reportToShushuSwitch;

    public String getReportToShushuSwitch() {
        return reportToShushuSwitch;
    }
}
