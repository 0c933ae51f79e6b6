/*
 * Builds a map for each event of the SDK's own, turns it into JSON with the shared Gson, and asks
 * the router to call the two-argument sdkReport function of the plug-in registered as
 * ShushuReportPlugin. The call runs later on the main looper, so each method returns before the
 * report is made. A failure goes to the callback, or only to MLog when the callback is null, as it
 * is for the two log methods.
 */
package com.melleria.sdk.utils;

import com.melleria.sdk.constant.OverseaBaseConstant;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.plug.PlugRouter;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the SDK's own events to the analytics plug-in ShushuReportPlugin, asynchronously.
 */
public class ShushuLogHelper {
    /**
     * Eagerly created, so getInstance never returns null and holds no state of its own.
     */
    private static final ShushuLogHelper INSTANCE = new ShushuLogHelper();

    public static ShushuLogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * Has no callback, so a missing ShushuReportPlugin or a throwing function is only written to
     * the log.
     */
    public void logDataReportError(String function, String data, String message) {
        Map<String, Object> value = new HashMap<>();
        value.put("function", function);
        value.put("data", data);
        value.put("message", message);
        sdkReport(OverseaBaseConstant.SHUSHU_SDK_REPORT_KEY_LOG, value, null);
    }

    /**
     * Reports the outcome of a pay-perf check: the event as reported and the game's original one.
     */
    public void payPerfReport(String plugName, String eventKey, String eventValue, String flyingResult,
                              String message, String originalEventKey, String originalEventValue,
                              OptCallBack callBack) {
        // Values are kept as given, so any of them may be null when the caller passes null.
        Map<String, Object> value = new HashMap<>();
        value.put("plugName", plugName);
        value.put("eventKey", eventKey);
        value.put("eventValue", eventValue);
        value.put("flyingResult", flyingResult);
        value.put("message", message);
        value.put("originalEventKey", originalEventKey);
        value.put("originalEventValue", originalEventValue);
        sdkReport(OverseaBaseConstant.SHUSHU_SDK_REPORT_KEY_RECHARGE, value, callBack);
    }

    /**
     * The caller's map is serialised as it is, with no keys added, under the same log key as
     * logDataReportError.
     */
    public void seaIsAdRevenueEvent(Map<String, Object> value) {
        sdkReport(OverseaBaseConstant.SHUSHU_SDK_REPORT_KEY_LOG, value, null);
    }

    private void sdkReport(String eventKey, Map<String, Object> value, OptCallBack callBack) {
        // Passes exactly two arguments, the key and the JSON text, so the router matches only an
        // sdkReport function with two parameters, like Recorder's in the tests.
        PlugRouter.getRouter().executeSDKFuncAsync(callBack, "ShushuReportPlugin", "sdkReport",
                eventKey, GsonUtil.toJson(value));
    }
}
