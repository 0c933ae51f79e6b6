/*
 * Plugs AppsFlyer into the SDK's event category: init reads game info and config, then starts the
 * AppsFlyer SDK and caches its UID, and eventReport forwards game events to AppsFlyer's logEvent.
 * eventReport reads the JSON value's type. The three ad-revenue codes are mapped to af_adrev
 * fields and also mirrored to ShushuLogHelper through reportShuShuAd. Other types copy every key,
 * and purchases add af_revenue and af_currency. The fields set in init are read by eventReport,
 * getProjectId and getAppsFlyerId, so those calls depend on init having run. The lifecycle hooks
 * are empty.
 */
package com.melleria.sdk.plug;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.appsflyer.attribution.AppsFlyerRequestListener;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.AppsflyerConfig;
import com.melleria.sdk.constant.OverseaBaseConstant.ReportEventType;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.annotation.APlug;
import com.mtl.framework.plug.annotation.APlugFunc;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

@APlug(category = "EVENT_CATEGORY", name = "AppsflyerLogPlugin")
public class AppsflyerLog extends Plug {
    private final String TAG = "com.melleria.sdk.plug.AppsflyerLog";
    /**
     * Until init runs these are null; mAuthKey and mAppsFlyerId also stay null when init returns
     * early for a missing config or key, or throws.
     */
    private String mGameCode;
    private String mAndroidId;
    private String mAuthKey;
    private String mAppsFlyerId;
    private String mGameChannel;
    private Context mContext;

    public AppsflyerLog() {
    }

    @Override
    public void init(final Context context) {
        mContext = context;
        try {
            // Game code, channel and Android ID are read before the config checks, so they are set
            // even when AppsFlyer itself is never started.
            mGameCode = ConfigService.getService().getGameInfo().getGame();
            mGameChannel = ConfigService.getService().getGameInfo().getChannel();
            mAndroidId = PhoneUtil.getAndroidId(context);
            AppsflyerConfig appsflyerConfig = ConfigService.getService().getConfigInfo().getAppsflyerConfig();

            // Returning here skips init and start, yet eventReport still calls logEvent later and
            // getProjectId returns null.
            if (appsflyerConfig == null) {
                MLog.e(TAG, "Appsflyer params 未配置!");
                return;
            }

            if (appsflyerConfig.getAuthKey() == null || appsflyerConfig.getAuthKey().equals("")) {
                MLog.d(TAG, "appsflyer key is null !!!");
                return;
            }
            // Only the exact string "1" turns on debug logging; any other value, including null,
            // leaves it untouched.
            if ("1".equals(appsflyerConfig.getIsSandbox())) {
                AppsFlyerLib.getInstance().setDebugLog(true);
            }
            // The listener only logs; conversion and attribution data are neither stored nor
            // passed on, and a failed Gson conversion just logs an empty string.
            AppsFlyerConversionListener conversionListener = new AppsFlyerConversionListener() {
                @Override
                public void onConversionDataSuccess(Map<String, Object> conversionData) {
                    String data = "";
                    if (conversionData != null) {
                        try {
                            data = GsonUtil.toJson(conversionData);
                        } catch (Exception e) {
                        }
                    }
                    MLog.d(TAG, "Appsflyer onConversionDataSuccess conversionData: " + data);
                }

                @Override
                public void onConversionDataFail(String errorMessage) {
                    MLog.d(TAG, "Appsflyer error getting conversion data: " + errorMessage);
                }

                @Override
                public void onAppOpenAttribution(Map<String, String> attributionData) {
                    String data = "";
                    if (attributionData != null) {
                        try {
                            data = GsonUtil.toJson(attributionData);
                        } catch (Exception e) {
                        }
                    }
                    MLog.d(TAG, "Appsflyer attributionData: " + data);
                }

                @Override
                public void onAttributionFailure(String errorMessage) {
                    MLog.d(TAG, "Appsflyer error onAttributionFailure : " + errorMessage);
                }
            };
            mAuthKey = appsflyerConfig.getAuthKey();
            // init registers the key and listener before start, and the UID is read only after
            // start.
            AppsFlyerLib.getInstance().init(mAuthKey, conversionListener, context);
            AppsFlyerLib.getInstance().start(context);
            mAppsFlyerId = AppsFlyerLib.getInstance().getAppsFlyerUID(context);
        } catch (Exception e) {
            // Any exception in config access or SDK setup ends up here; fields assigned before the
            // throw keep their values.
            MLog.e(e);
        }

    }

    @Override
    public void onStart() {

    }

    @Override
    public void onRestart() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDestroy() {

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {


    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onNewIntent(Intent intent) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }

    @Override
    public void initOnApplication(Application application) {

    }

    @APlugFunc
    public String getProjectId() {
        return mAuthKey;
    }

    @APlugFunc(value = "eventReport")
    public void eventReport(String eventName, String eventValue) {
        try {
            MLog.d("游戏上报 Appsflyer key：" + eventName + "，value：" + eventValue);
            Map<String, Object> eventValues = new HashMap<>();
            eventValues.put("gameCode", mGameCode);
            eventValues.put("channel", mGameChannel);
            eventValues.put("Androidid", mAndroidId);

            // A null or empty value sends only gameCode, channel and Androidid.
            if (!TextUtils.isEmpty(eventValue)) {
                try {
                    JSONObject object = new JSONObject(eventValue);
                    // getString throws when "type" is missing, and a non-object value throws
                    // earlier; both fall to the catch, which stores the whole raw text under the
                    // eventName key.
                    String type = object.getString("type");
                    // In this branch the other raw JSON keys are not copied; only type and the
                    // mapped ad fields are sent.
                    if (isTaichiOrAro(type)) {//侦听广告变现事件
                        eventValues.put("type", type);
                        dealAdRevenueEvent(eventValues, object);
                        Map<String, Object> transData = new HashMap<>();
                        transData.put("impressionData", object.optString("lt_ad_impression_data", "{}"));
                        // The helper receives a JSON snapshot taken here; the same map then also
                        // goes to AppsFlyer below.
                        reportShuShuAd("上报广告变现(Taichi或ARO)事件", eventName, GsonUtil.gson().toJson(eventValues), transData);
                    } else {
                        Iterator<String> iterator = object.keys();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            String value = object.optString(key);
                            eventValues.put(key, value);
                        }
                        // By this point every raw key, including price and type, has already been
                        // copied as a string.
                        if (ReportEventType.GAME_PURCHASE.equals(type) ||
                                ReportEventType.FLYING_PURCHASE.equals(type)) {
                            // A missing or non-numeric price throws after the raw keys were
                            // copied, so the map then holds both those keys and the raw fallback
                            // entry.
                            String price = object.getString("price");
                            String currency = object.getString("currency");
                            // 上报时单位为 分  af 需要 元
                            eventValues.put("af_revenue", Double.parseDouble(price) / 100);
                            eventValues.put("af_currency", currency);
                        }
                    }
                } catch (Exception e) {
                    MLog.e("游戏上报 AppsFlyer 解析参数失败: ", e);
                    eventValues.put(eventName, eventValue);
                }

            }

            // Runs whether or not init started the SDK or parsing succeeded; both callbacks only
            // log the outcome.
            AppsFlyerLib.getInstance().logEvent(mContext, eventName, eventValues, new AppsFlyerRequestListener() {
                @Override
                public void onSuccess() {
                    MLog.d(String.format("AppsFlyerEvent sent successfully , eventName:%s \n eventValues:%s", eventName, eventValues));
                }

                @Override
                public void onError(int errorCode, String errorDescription) {
                    MLog.d(String.format("AppsFlyerEvent failed to be sent: , eventName:%s \n eventValues:%s\nError code:%s\nError description: %s", eventName, eventValues, errorCode, errorDescription));
                }
            });
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @APlugFunc(value = "getAppsFlyerId")
    public String getAppsFlyerId() {
        // Null until init reaches the UID lookup after start.
        return mAppsFlyerId;
    }

    // 是否是 Taichi 或者 ARO 事件
    private boolean isTaichiOrAro(String eventType) {
        // A type outside these three codes, purchase codes included, returns false.
        if (ReportEventType.AD_REVENUE_ARO.equals(eventType)) {
            return true;
        } else if (ReportEventType.AD_REVENUE_TAICHI.equals(eventType)) {
            return true;
        } else if (ReportEventType.AD_REVENUE_TROAS.equals(eventType)) {
            return true;
        }
        return false;
    }


    /**
     * 处理上报变现事件 普通参数都按照字符串上报
     * 广告ID lt_ad_instance_name 	af_adrev_placement_id
     * 广告展示平台 lt_ad_platform 	af_adrev_network_name
     * 广告当的展示类型 lt_ad_unit 	af_adrev_ad_type
     * 中介展示平台 lt_ad_network  af_adrev_mediated_network_name
     * 货币详细 lt_ad_currency af_currency
     * 价格 lt_ad_price af_revenue(按 Double 上报)
     */
    private Map<String, Object> dealAdRevenueEvent(Map<String, Object> eventValues, JSONObject object) {
        // optString yields "" for absent keys, so missing ad fields are sent as empty strings.
        eventValues.put("af_adrev_network_name", object.optString("lt_ad_platform"));
        eventValues.put("af_adrev_mediated_network_name", object.optString("lt_ad_network"));
        eventValues.put("af_adrev_ad_type", object.optString("lt_ad_unit"));
        eventValues.put("af_adrev_placement_id", object.optString("lt_ad_instance_name"));
        eventValues.put("af_currency", object.optString("lt_ad_currency"));
        try {
            // Unlike purchase prices, the ad price is used as given, not divided by 100; an empty
            // or non-numeric price drops af_revenue and adds extendMsg instead.
            eventValues.put("af_revenue", Double.parseDouble(object.optString("lt_ad_price")));
        } catch (Exception e) {
            MLog.e(e);
            eventValues.put("extendMsg", "价格解析异常:" + e.getMessage());
        }

        // The map is changed in place, and eventReport ignores this return value.
        return eventValues;
    }

    /**
     * 上报数数
     */
    private void reportShuShuAd(String extendMsg, String eventName, String rawValue, Map<String, Object> transData) {
        // reportChannel is fixed to "1", and params holds transData as JSON, so impressionData,
        // itself a JSON string, is encoded a second time.
        Map<String, Object> value = new HashMap<>();
        value.put("extendMsg", extendMsg);
        value.put("reportChannel", "1");
        value.put("reportEventName", eventName);
        value.put("reportEventData", rawValue);
        value.put("params", GsonUtil.gson().toJson(transData));
        ShushuLogHelper.getInstance().seaIsAdRevenueEvent(value);
    }
}
