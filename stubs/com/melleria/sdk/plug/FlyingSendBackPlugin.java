/*
 * Stand-in for the send-back plug-in, which passes key events on to a tracking server that no
 * machine here reaches: it logs what it receives.
 */
package com.melleria.sdk.plug;

import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

@APlug(category = "FLYING_CATEGORY", name = "FlyingSendBackPlugin")
public class FlyingSendBackPlugin extends Plug {
    private static final String TAG = "FlyingSendBackPlugin";

    @APlugFunc
    public void sendBackStart(String userId, String eventValue, String timeStamp) {
        MLog.d(TAG, "sendBackStart userId=" + userId + " timeStamp=" + timeStamp + " " + eventValue);
    }
}
