/*
 * Runs the game's side once under Robolectric and prints every android.util.Log line to standard
 * output. It starts the SDK with the config listing five plug-in classes, and start logs and skips
 * any class it cannot load or construct. It then logs a user in and sends six reports covering the
 * three categories, with the plug name "all" in one of them. After each report it drains the main
 * looper, so the output of asynchronous router calls appears under the header of the report that
 * caused it.
 */
package com.melleria.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.melleria.sdk.OverseaSDK;
import com.melleria.sdk.base.account.User;
import com.melleria.sdk.base.account.UserManager;
import com.mtl.framework.log.MLog;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * Plays the game's part under Robolectric: starts the SDK with AppsflyerLog and the stand-in
 * plug-ins, then sends reports in the three categories. Not part of the test run; see the README.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {
    /**
     * Written with single quotes to avoid escaping, then turned into valid JSON by replacing each
     * one with a double quote.
     */
    private static final String CONFIG = ("{'gameInfo':{'game':'demo-game','channel':'310001','media':'google'},"
            + "'configInfo':{'appsflyerConfig':{'authKey':'demo-af-key','isSandbox':'0'},"
            + "'marketingConfig':{'reportToShushuSwitch':'1'}},"
            + "'plugs':['com.melleria.sdk.plug.AppsflyerLog','com.melleria.sdk.plug.ShushuReportPlugin',"
            + "'com.melleria.sdk.plug.FirebasePlugin','com.melleria.sdk.plug.FlyingPayPerfPlugin',"
            + "'com.melleria.sdk.plug.FlyingSendBackPlugin']}").replace('\'', '"');

    @Test
    public void play() throws Exception {
        // Sends Robolectric's captured log output, from MLog and from the plug-ins, to the console
        // so that a run shows what each report did.
        ShadowLog.stream = System.out;
        Context context = RuntimeEnvironment.getApplication();
        // Stored before start and the reports, so any Settings.Secure read of ANDROID_ID during
        // them returns this value.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4");
        OverseaSDK.start(context, CONFIG);
        // Set after start; until then the login user is the default one whose id is null.
        UserManager.getInstance().setLoginUser(new User("player-42"));

        report("DATA-REPORT", "AppsflyerLogPlugin", "Purchase", "{\"price\":\"499\",\"currency\":\"USD\"}");
        report("DATA-REPORT", "AppsflyerLogPlugin", "login", "{}");
        report("DATA-REPORT", "all", "Register", "{\"server\":\"s1\"}");
        report("DATA-REPORT", "ShushuReportPlugin", "Character", "{\"role\":\"mage\"}");
        report("SDK-REPORT", "ShushuReportPlugin", "init_ltsdk", "{\"step\":\"done\"}");
        report("FLYING-REPORT", "AppsflyerLogPlugin", "ad_revenue", "{\"type\":\"9998\",\"lt_ad_platform\":\"admob\","
                + "\"lt_ad_network\":\"admob\",\"lt_ad_unit\":\"rewarded\",\"lt_ad_instance_name\":\"reward-1\","
                + "\"lt_ad_currency\":\"USD\",\"lt_ad_price\":\"0.0125\"}");
    }

    /**
     * Builds the params JSON with the plugName, eventKey and eventValue keys that MLog documents,
     * and records it as params[0].
     */
    private static void report(String category, String plugName, String eventKey, String eventValue) throws Exception {
        System.out.println("\n=== the game reports " + category + " " + eventKey + " to " + plugName);
        JSONObject params = new JSONObject().put("plugName", plugName).put("eventKey", eventKey)
                .put("eventValue", eventValue);
        MLog.record(3, category, new String[]{"report"}, new String[]{params.toString()});
        // Runs the tasks that executeSDKFuncAsync posted; without this they would only run later,
        // outside this report's header.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
