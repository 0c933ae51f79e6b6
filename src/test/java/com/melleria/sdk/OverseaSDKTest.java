/*
 * Robolectric tests that act as the game: setUp starts OverseaSDK once per JVM with AppsflyerLog
 * and four nested Recorder plug-ins, then resets the shared state before each test. Each test
 * sends a record through MLog.record, drains the main looper so the router's posted calls run, and
 * then checks two things: CALLS, which the Recorder functions fill, and the AppsflyerLog lines
 * that ShadowLog captures. CALLS and sPayPerfAnswer are static because the plug-ins are built by
 * reflection and cannot reach the test instance.
 */
package com.melleria.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.melleria.config.ConfigService;
import com.melleria.sdk.base.account.User;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.plug.AppsflyerLog;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/**
 * The game's part: one start, then reports through MLog.record. Small recording plug-ins stand
 * where the exporter calls Firebase, Shushu and the two flying plug-ins.
 */
@RunWith(RobolectricTestRunner.class)
public class OverseaSDKTest {
    /**
     * The nested plug-ins use binary names with '$' so that Class.forName in start can load them;
     * tests that alter the config replace exact double-quoted text of this string, so a change
     * here must be matched there.
     */
    private static final String CONFIG = ("{'gameInfo':{'game':'g1','channel':'310001','media':'m1'},"
            + "'configInfo':{'appsflyerConfig':{'authKey':'af-key','isSandbox':'1'},"
            + "'marketingConfig':{'reportToShushuSwitch':'1'}},"
            + "'plugs':['com.melleria.sdk.plug.AppsflyerLog','com.melleria.sdk.OverseaSDKTest$Firebase',"
            + "'com.melleria.sdk.OverseaSDKTest$Shushu','com.melleria.sdk.OverseaSDKTest$PayPerf',"
            + "'com.melleria.sdk.OverseaSDKTest$SendBack']}").replace('\'', '"');
    /**
     * Each entry reads "<plugName>.<function> <args>", for example "FirebasePlugin.eventReport
     * Register {...}", and calls and value depend on that shape.
     */
    private static final List<String> CALLS = new ArrayList<>();
    /**
     * The text that check returns; setUp resets it to a refusal with status "0".
     */
    private static String sPayPerfAnswer;
    /**
     * Start adds a new exporter to MLog's static list on each call, so starting for every test
     * would make each record be handled several times.
     */
    private static boolean sStarted;
    private Context mContext;

    /**
     * Shared body of the test plug-ins; it has no APlug itself, so only its annotated subclasses
     * have a name. The router matches functions by name and parameter count, so each signature
     * must take as many arguments as the exporter passes.
     */
    public static class Recorder extends Plug {
        @APlugFunc
        public String getProjectId() {
            // Gives "FirebasePlugin-project" for FirebasePlugin, the value the marketing
            // assertions expect.
            return getPlugName() + "-project";
        }

        @APlugFunc
        public void eventReport(String eventKey, String eventValue) {
            CALLS.add(getPlugName() + ".eventReport " + eventKey + " " + eventValue);
        }

        @APlugFunc
        public void gameReport(String eventKey, String eventValue) {
            CALLS.add(getPlugName() + ".gameReport " + eventKey + " " + eventValue);
        }

        @APlugFunc
        public void sdkReport(String eventKey, String eventValue) {
            CALLS.add(getPlugName() + ".sdkReport " + eventKey + " " + eventValue);
        }

        /**
         * The time stamp is left out of the record, so the expected text stays fixed, for example
         * "FlyingPayPerfPlugin.check u1 6.0 USD".
         */
        @APlugFunc
        public String check(String userId, String price, String currency, String timeStamp) {
            CALLS.add(getPlugName() + ".check " + userId + " " + price + " " + currency);
            return sPayPerfAnswer;
        }

        /**
         * Also leaves out the time stamp, and ends with the value JSON so that value can parse it.
         */
        @APlugFunc
        public void sendBackStart(String userId, String eventValue, String timeStamp) {
            CALLS.add(getPlugName() + ".sendBackStart " + userId + " " + eventValue);
        }
    }

    /**
     * The name must match the plugName in the reports, because the router finds plug-ins by that
     * name.
     */
    @APlug(category = "EVENT_CATEGORY", name = "FirebasePlugin")
    public static class Firebase extends Recorder {
    }

    @APlug(category = "EVENT_CATEGORY", name = "ShushuReportPlugin")
    public static class Shushu extends Recorder {
    }

    /**
     * The second FLYING_CATEGORY plug-in; with SendBack it makes the count of two that the
     * category test expects.
     */
    @APlug(category = "FLYING_CATEGORY", name = "FlyingPayPerfPlugin")
    public static class PayPerf extends Recorder {
    }

    @APlug(category = "FLYING_CATEGORY", name = "FlyingSendBackPlugin")
    public static class SendBack extends Recorder {
    }

    @Before
    public void setUp() {
        // Robolectric gives each test a fresh application context, so the ANDROID_ID is stored
        // again each time.
        mContext = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        // Sets u1 before each test, and the tests expect it to replace any userId the game sends.
        UserManager.getInstance().setLoginUser(new User("u1"));
        if (!sStarted) {
            OverseaSDK.start(mContext, CONFIG);
            sStarted = true;
        }
        // Restores the config after tests that load an altered one, because the loaded config is
        // static and outlives a test.
        ConfigService.load(CONFIG);
        // Cleared after start and the reload, so a test sees only the calls made by its own
        // reports.
        CALLS.clear();
        sPayPerfAnswer = "{\"status\":\"0\",\"message\":\"refused\"}";
    }

    private static void report(String category, String plugName, String eventKey, String eventValue)
            throws Exception {
        JSONObject params = new JSONObject().put("plugName", plugName).put("eventKey", eventKey)
                .put("eventValue", eventValue);
        MLog.record(3, category, new String[]{"report"}, new String[]{params.toString()});
        // The router posts its calls to the main looper, so CALLS stays empty until this runs
        // them; the last test shows that delay.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> calls(String prefix) {
        // Prefixes in the tests end with a space so that, for example, "…eventReport Purchase "
        // does not also match "Purchase_pp".
        return CALLS.stream().filter(call -> call.startsWith(prefix)).collect(Collectors.toList());
    }

    private static JSONObject value(String call) throws Exception {
        // Parses from the first '{' to the end, so it works only when the last argument is the
        // JSON object and no earlier argument contains a '{'.
        return new JSONObject(call.substring(call.indexOf('{')));
    }

    /** What the AppsFlyer stand-in took, as AppsflyerLog logs it. */
    private static String appsFlyerSent(String eventName) {
        // Returns the first matching message, or null when none is captured; the space after the
        // event name keeps "Purchase" from matching longer names.
        return ShadowLog.getLogs().stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("AppsFlyerEvent sent successfully , eventName:" + eventName + " "))
                .findFirst().orElse(null);
    }

    @Test
    public void startRegistersTheConfiguredPlugsByCategory() {
        Set<String> names = new HashSet<>();
        for (Plug plug : PlugRouter.getRouter().getPlugsByCategory("EVENT_CATEGORY")) {
            names.add(plug.getPlugName());
        }
        assertEquals(Set.of("AppsflyerLogPlugin", "FirebasePlugin", "ShushuReportPlugin"), names);
        assertEquals(2, PlugRouter.getRouter().getPlugsByCategory("FLYING_CATEGORY").size());
        assertNull(PlugRouter.getRouter().getPlugsByCategory("PAY_CATEGORY"));
    }

    @Test
    public void appsflyerInitKeepsTheKeyAndId_andNeitherWithoutItsConfig() throws Exception {
        // Expects AppsflyerLogPlugin's project id to be the authKey from the config.
        assertEquals("af-key", PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "getProjectId"));
        assertNotNull(PlugRouter.getRouter().executeSDKFuncSync("AppsflyerLogPlugin", "getAppsFlyerId"));

        // Removes the appsflyerConfig object together with its comma so the JSON stays valid; a
        // fresh, unregistered AppsflyerLog is then initialised against it.
        ConfigService.load(CONFIG.replace("\"appsflyerConfig\":{\"authKey\":\"af-key\",\"isSandbox\":\"1\"},", ""));
        AppsflyerLog plug = new AppsflyerLog();
        plug.init(mContext);
        assertNull(plug.getProjectId());
        assertNull(plug.getAppsFlyerId());
    }

    @Test
    public void sdkReportReachesShushuLaterAndAppsflyerDirectly() throws Exception {
        // Expects exactly one call: ShushuReportPlugin.sdkReport, with the key and value
        // unchanged.
        report("SDK-REPORT", "ShushuReportPlugin", "init_ltsdk", "{\"step\":\"1\"}");
        assertEquals(List.of("ShushuReportPlugin.sdkReport init_ltsdk {\"step\":\"1\"}"), CALLS);

        report("SDK-REPORT", "AppsflyerLogPlugin", "Purchase", "{\"type\":\"5\",\"price\":\"600\",\"currency\":\"USD\"}");
        String sent = appsFlyerSent("Purchase");
        // Expects price "600" to reach AppsflyerLog as af_revenue=6.0, together with gameCode and
        // Androidid taken from the config and the device.
        assertTrue(sent, sent.contains("af_revenue=6.0") && sent.contains("af_currency=USD")
                && sent.contains("gameCode=g1") && sent.contains("Androidid=android-1"));

        // Cleared so that only the copy caused by the ad report is found below.
        CALLS.clear();
        report("SDK-REPORT", "AppsflyerLogPlugin", "ad_revenue", "{\"type\":\"9998\",\"lt_ad_platform\":\"admob\","
                + "\"lt_ad_unit\":\"banner\",\"lt_ad_price\":\"0.0125\",\"lt_ad_currency\":\"USD\",\"raw\":\"x\"}");
        sent = appsFlyerSent("ad_revenue");
        // Expects lt_ad_platform, lt_ad_unit and lt_ad_price to map to AppsFlyer ad keys, and the
        // unknown "raw" key to be dropped.
        assertTrue(sent, sent.contains("af_adrev_network_name=admob") && sent.contains("af_adrev_ad_type=banner")
                && sent.contains("af_revenue=0.0125") && !sent.contains("raw="));
        // Expects the ad report to be copied to ShushuReportPlugin under log_ltsdk, carrying the
        // event name.
        JSONObject toShushu = value(calls("ShushuReportPlugin.sdkReport log_ltsdk").get(0));
        assertEquals("ad_revenue", toShushu.getString("reportEventName"));
    }

    @Test
    public void dataReportReachesItsPlugWithThePublicParameters() throws Exception {
        report("DATA-REPORT", "FirebasePlugin", "Register", "{\"level\":\"3\",\"userId\":\"game-user\"}");
        List<String> reports = calls("FirebasePlugin.eventReport Register ");
        assertEquals(1, reports.size());
        // Expects the game's own fields to be kept and the public ones added: type "2", login id
        // u1 in place of "game-user", and the gameInfo values.
        JSONObject sent = value(reports.get(0));
        assertEquals("3", sent.getString("level"));
        assertEquals("2", sent.getString("type"));
        assertEquals("u1", sent.getString("userId"));
        assertEquals("g1", sent.getString("gameCode"));
        assertEquals("android-1", sent.getString("Androidid"));
        assertEquals("310001", sent.getString("channel"));
        assertEquals("m1", sent.getString("media"));

        // Expects a marketing copy for ShushuReportPlugin with the target's project id and the
        // host package name.
        JSONObject marketing = value(calls("ShushuReportPlugin.sdkReport sdkMarketing ").get(0));
        assertEquals("FirebasePlugin-project", marketing.getString("marketProjectId"));
        assertEquals(mContext.getPackageName(), marketing.getString("marketPackageName"));
    }

    @Test
    public void flyingReportForwardsTheValueAsGiven() throws Exception {
        report("FLYING-REPORT", "FirebasePlugin", "Purchase", "{\"price\":\"600\"}");
        // Expects the value forwarded verbatim, with no added parameters and no other call.
        assertEquals(List.of("FirebasePlugin.eventReport Purchase {\"price\":\"600\"}"), CALLS);
    }

    @Test
    public void aBlankEventKeyOrValueIsNotReported() throws Exception {
        // Covers a blank key, an empty key and the value text "null"; none of them may cause any
        // call.
        report("SDK-REPORT", "FirebasePlugin", " ", "{}");
        report("FLYING-REPORT", "FirebasePlugin", "", "{}");
        report("FLYING-REPORT", "FirebasePlugin", "Register", "null");
        assertEquals(List.of(), CALLS);
        // The marketing copy to Shushu comes before the check.
        report("DATA-REPORT", "FirebasePlugin", "", "{}");
        // That single call is the marketing copy, so the blank key stops only the event itself.
        assertEquals(1, CALLS.size());
        assertEquals(1, calls("ShushuReportPlugin.sdkReport sdkMarketing ").size());
    }

    @Test
    public void allReachesOnlyAppsflyerAndFirebase() throws Exception {
        report("DATA-REPORT", "all", "CompleteTutorial", "{}");
        assertNotNull(appsFlyerSent("CompleteTutorial"));
        // Expects "all" to reach AppsflyerLogPlugin and FirebasePlugin only, not
        // ShushuReportPlugin's gameReport.
        assertEquals(1, calls("FirebasePlugin.eventReport CompleteTutorial ").size());
        assertEquals(List.of(), calls("ShushuReportPlugin.gameReport"));
        // For "all", marketProjectId is itself a JSON object keyed by plug name.
        JSONObject projects = new JSONObject(value(calls("ShushuReportPlugin.sdkReport sdkMarketing ").get(0))
                .getString("marketProjectId"));
        assertEquals("af-key", projects.getString("AppsflyerLogPlugin"));
        assertEquals("ShushuReportPlugin-project", projects.getString("ShushuReportPlugin"));
    }

    @Test
    public void aPurchaseIsCheckedForPayPerf() throws Exception {
        // A status "1" answer gives a new key and price; price "4.99" is expected to go out as
        // "499".
        sPayPerfAnswer = "{\"status\":\"1\",\"eventKey\":\"Purchase_pp\",\"price\":\"4.99\",\"message\":\"ok\"}";
        report("DATA-REPORT", "FirebasePlugin", "Purchase", "{\"price\":\"600\",\"currency\":\"USD\"}");
        // Expects the check to receive u1 and price "600" as 6.0.
        assertEquals(List.of("FlyingPayPerfPlugin.check u1 6.0 USD"), calls("FlyingPayPerfPlugin"));
        JSONObject sent = value(calls("FirebasePlugin.eventReport Purchase_pp ").get(0));
        assertEquals("499", sent.getString("price"));
        // Expects the game's price "600" to be kept in ltOriginalPrice next to the new price
        // "499".
        assertEquals("600", sent.getString("ltOriginalPrice"));
        assertEquals("googlePlay", sent.getString("payChannel"));
        assertEquals("Purchase", value(calls("ShushuReportPlugin.sdkReport recharge_ltsdk ").get(0))
                .getString("originalEventKey"));

        CALLS.clear();
        // A refusal is expected to leave key and price as the game sent them, for both
        // AppsflyerLog and FirebasePlugin.
        sPayPerfAnswer = "{\"status\":\"0\",\"message\":\"refused\"}";
        report("DATA-REPORT", "all", "Purchase", "{\"price\":\"600\",\"currency\":\"USD\"}");
        assertEquals("600", value(calls("FirebasePlugin.eventReport Purchase ").get(0)).getString("price"));
        assertTrue(appsFlyerSent("Purchase").contains("af_revenue=6.0"));
        assertEquals(List.of(), calls("ShushuReportPlugin.gameReport"));
    }

    @Test
    public void theMarketingSwitchZeroStopsTheCopyToShushu() throws Exception {
        // Loaded after setUp's reload, so it holds for this test only; setUp restores the switch
        // for the next one.
        ConfigService.load(CONFIG.replace("\"reportToShushuSwitch\":\"1\"", "\"reportToShushuSwitch\":\"0\""));
        report("DATA-REPORT", "FirebasePlugin", "Register", "{}");
        assertEquals(1, calls("FirebasePlugin.eventReport Register ").size());
        // Expects nothing at all to reach ShushuReportPlugin, while the event itself is still
        // sent.
        assertEquals(List.of(), calls("ShushuReportPlugin"));
    }

    @Test
    public void aLoginIsSentBackAndReported() throws Exception {
        report("DATA-REPORT", "FirebasePlugin", "login", "{}");
        // Expects a login to be sent back with u1 and a value of type "4", and to be reported as
        // well.
        List<String> sentBack = calls("FlyingSendBackPlugin.sendBackStart u1 ");
        assertEquals(1, sentBack.size());
        assertEquals("4", value(sentBack.get(0)).getString("type"));
        assertEquals(1, calls("FirebasePlugin.eventReport login ").size());
    }

    @Test
    public void anAsyncCallToAnUnknownPlugReachesOnError() {
        List<Throwable> errors = new ArrayList<>();
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... params) {
                // Throws so that a success, which should never happen here, fails the test.
                throw new AssertionError("completed");
            }

            @Override
            public void onError(Throwable ex) {
                errors.add(ex);
            }
        }, "NoSuchPlugin", "check");
        // Nothing has run yet because the call was only posted; executeSDKFuncSync throws for the
        // unknown plug-in only once the looper drains.
        assertTrue(errors.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, errors.size());
    }
}
