/*
 * Stand-in for the Firebase analytics plug-in, which sends to Google's servers that no machine here
 * reaches: it logs what it receives, and has no project.
 */
package com.melleria.sdk.plug;

import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

@APlug(category = "EVENT_CATEGORY", name = "FirebasePlugin")
public class FirebasePlugin extends Plug {
    private static final String TAG = "FirebasePlugin";

    @APlugFunc
    public void eventReport(String eventKey, String eventValue) {
        MLog.d(TAG, "eventReport " + eventKey + " " + eventValue);
    }

    @APlugFunc
    public String getProjectId() {
        return null;
    }
}
