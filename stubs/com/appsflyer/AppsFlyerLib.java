/*
 * Stand-in for the AppsFlyer SDK, an ad-attribution service whose servers no machine here reaches.
 * init keeps the key and listener; start tells the listener that there is no conversion data here;
 * the UID is made once and kept; logEvent takes an event once started with a key, and refuses it
 * before.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import com.appsflyer.attribution.AppsFlyerRequestListener;

import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerLib";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private String mKey;
    private AppsFlyerConversionListener mListener;
    private boolean mStarted;
    private boolean mDebugLog;
    private String mUid;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    public void setDebugLog(boolean debugLog) {
        mDebugLog = debugLog;
    }

    public AppsFlyerLib init(String key, AppsFlyerConversionListener listener, Context context) {
        mKey = key;
        mListener = listener;
        return this;
    }

    public void start(Context context) {
        mStarted = mKey != null && !mKey.isEmpty();
        if (mListener != null) {
            mListener.onConversionDataFail("no conversion data: the AppsFlyer stand-in reaches no server");
        }
    }

    public String getAppsFlyerUID(Context context) {
        if (mUid == null) {
            mUid = System.currentTimeMillis() + "-" + UUID.randomUUID();
        }
        return mUid;
    }

    public void logEvent(Context context, String eventName, Map<String, Object> eventValues,
                         AppsFlyerRequestListener listener) {
        if (mDebugLog) {
            Log.d(TAG, "logEvent " + eventName + " " + eventValues);
        }
        if (!mStarted) {
            listener.onError(41, "not started with a dev key");
        } else {
            listener.onSuccess();
        }
    }
}
