/*
 * Stand-in for the pay-perf plug-in, which asks a pay-perf server that no machine here reaches how
 * to report a purchase: it logs what it receives and answers that the check failed.
 */
package com.melleria.sdk.plug;

import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Map;

@APlug(category = "FLYING_CATEGORY", name = "FlyingPayPerfPlugin")
public class FlyingPayPerfPlugin extends Plug {
    private static final String TAG = "FlyingPayPerfPlugin";

    @APlugFunc
    public String check(String userId, String price, String currency, String timeStamp) {
        MLog.d(TAG, "check userId=" + userId + " price=" + price + " currency=" + currency
                + " timeStamp=" + timeStamp);
        Map<String, String> answer = new HashMap<>();
        answer.put("status", "0");
        answer.put("message", "the pay-perf server is not reached here");
        return GsonUtil.toJson(answer);
    }
}
