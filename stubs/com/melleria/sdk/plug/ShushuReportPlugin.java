/*
 * Stand-in for the Shushu analytics plug-in, which sends to an analytics server that no machine
 * here reaches: it logs what it receives, and has no project.
 */
package com.melleria.sdk.plug;

import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

@APlug(category = "EVENT_CATEGORY", name = "ShushuReportPlugin")
public class ShushuReportPlugin extends Plug {
    private static final String TAG = "ShushuReportPlugin";

    @APlugFunc
    public void gameReport(String eventKey, String eventValue) {
        MLog.d(TAG, "gameReport " + eventKey + " " + eventValue);
    }

    @APlugFunc
    public void sdkReport(String eventKey, String eventValue) {
        MLog.d(TAG, "sdkReport " + eventKey + " " + eventValue);
    }

    @APlugFunc
    public String getProjectId() {
        return null;
    }
}
