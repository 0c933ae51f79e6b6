/*
 * Receives log records and forwards the JSON payload in params[0] to event-reporting plug-ins
 * through PlugRouter. Each payload carries plugName, eventKey and eventValue. Reports then pass
 * through doGameReport to sendEventToChannel, which calls ShushuReportPlugin asynchronously and
 * every other plug-in synchronously. Purchase events bound for non-Shushu plug-ins first go to
 * FlyingPayPerfPlugin "check". Its asynchronous callback may rewrite the key and price before
 * reporting with the Shushu call suppressed, then records the outcome through payPerfReport. The
 * plug-in set in mPlugs is looked up lazily and shared by all paths.
 */
package com.melleria.overseas;

import android.text.TextUtils;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.melleria.base.utils.PreCheck;
import com.melleria.config.ConfigService;
import com.melleria.config.entity.MarketingConfig;
import com.melleria.sdk.base.account.UserManager;
import com.melleria.sdk.constant.OverseaBaseConstant.ReportEventType;
import com.melleria.sdk.utils.PhoneUtil;
import com.melleria.sdk.utils.ShushuLogHelper;
import com.mtl.framework.M;
import com.mtl.framework.base.GsonUtil;
import com.mtl.framework.callback.OptCallBack;
import com.mtl.framework.log.Exporter;
import com.mtl.framework.log.MLog;
import com.mtl.framework.plug.Plug;
import com.mtl.framework.plug.PlugRouter;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Routes log records to event plug-ins by category, DATA-REPORT, SDK-REPORT or FLYING-REPORT;
 * other categories are ignored. Only params[0] is read, and any exception, such as an empty params
 * array, is logged.
 */
public class DataReportExporter extends Exporter {

    /**
     * Plug-ins registered under EVENT_CATEGORY. The "all" branches in doGameReport and
     * trackMarketingToShushu iterate it directly, so they rely on canPass having filled it before
     * any report method runs, as log does.
     */
    volatile Set<Plug> mPlugs;

    @Override
    public void log(int priority, String category, String[] keys, String[] params, long time) {
        try {
            if ("DATA-REPORT".equals(category)) {
                if (canPass()) {
                    gameReport(params[0]);
                }
            } else if ("SDK-REPORT".equals(category)) {
                if (canPass()) {
                    sdkReport(params[0]);
                }
            } else if ("FLYING-REPORT".equals(category)) {
                if (canPass()) {
                    flyingReport(params[0]);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    private boolean canPass() {
        if (mPlugs == null) {
            // The lookup repeats only while the field is null. A non-null empty set stays cached,
            // so from then on canPass returns false without asking the router again.
            mPlugs = PlugRouter.getRouter().getPlugsByCategory("EVENT_CATEGORY");
        }
        return mPlugs != null && mPlugs.size() >= 1;
    }

    private void sdkReport(String params) {
        try {
            MLog.d("SDK传入上报数据：" + params);
            // A params[0] that is not valid JSON throws here and is only logged. Missing keys come
            // back from optString as "", not null.
            JSONObject jsonObject = new JSONObject(params);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("SDK数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = jsonObject.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("SDK数据上报异常：eventValue 为空！");
                return;
            }
            // SDK reports skip doGameReport. So "all" is not expanded, a blank plugName is not
            // filtered out, and Shushu receives its "sdkReport" method rather than "gameReport".
            if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                PlugRouter.getRouter().executeSDKFuncAsync(null, plugName, "sdkReport",
                        eventKey, eventValue);
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugName, "eventReport",
                        eventKey, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }


    /**
     * 上报数据
     */
    private void gameReport(String params) {

        // Unlike sdkReport, a blank or malformed eventValue is not fatal here. The event is still
        // reported with only the public parameters added below.
        try {
            MLog.d("游戏传入上报数据：" + params);
            JSONObject jsonObject = new JSONObject(params);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");
            String eventValue = jsonObject.optString("eventValue");

            //专属于 market 是否需要上报数舒上报事件
            trackMarketingToShushu(plugName, eventKey, eventValue);

            // The marketing copy sent to Shushu just above runs before this check, so events with
            // a blank eventKey are still tracked there.
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("数据上报异常：eventKey 为空！");
                return;
            }

            // Starts as an empty object so gameReportAddPublicParams always has a target. Parse
            // errors leave it empty rather than aborting the report.
            JSONObject eventValueObj = new JSONObject();
            try {
                if (!PreCheck.isAnyBlankOrNull(eventValue)) {
                    eventValueObj = new JSONObject(eventValue);
                }
            } catch (JSONException e) {
                MLog.e("数据上报异常：游戏传入参数创建JSONObject异常：" + e);
            }

            //补充公共埋点属性
            gameReportAddPublicParams(plugName, eventKey, eventValueObj);
            // The string is taken after the public parameters are added, so every report path
            // below sends the enriched value.
            String eventValueStr = eventValueObj.toString();
            MLog.d("游戏传入上报数据：添加完公共参数后》" + eventValueObj);

            // For non-Shushu plug-ins, type and userId were just set by gameReportAddPublicParams:
            // type from eventKey, and userId from the login user, which overwrites the game's
            // value.
            String type = eventValueObj.optString("type", "");
            String userId = eventValueObj.optString("userId", "");

            // Only purchase events for non-Shushu plug-ins reach this branch. For Shushu, type
            // comes only from the game's own value, because public params never set it.
            if (isNeedFlyingPayPerf(type, plugName)) {
                try {
                    // The game's price is divided by 100 before the check. For example, "499"
                    // becomes 4.99 and is passed on as "4.99". A missing price or currency throws
                    // and falls into the catch below.
                    double price = Double.parseDouble(eventValueObj.getString("price")) / 100;
                    String currency = eventValueObj.getString("currency");
                    long time = System.currentTimeMillis();
                    checkPay(plugName, eventKey, eventValueStr, userId, String.valueOf(price), currency, String.valueOf(time));
                } catch (Exception e) {
                    MLog.e(e);
                    // If parsing fails, the event is reported unchanged with Shushu skipped. The
                    // failure is recorded with empty flying result and the exception text as
                    // message.
                    doGameReport(plugName, eventKey, eventValueStr, true);

                    ShushuLogHelper.getInstance().payPerfReport(plugName, eventKey, eventValueStr, "",
                            "解析参数发生异常：" + e.getMessage(), eventKey, eventValueStr, null);

                }
            } else {
                //透传打点服务器
                if (ReportEventType.GAME_LOGIN_LOGOUT.equals(type)) {
                    // Login events are also sent back through FlyingSendBackPlugin, then reported
                    // normally on the next line.
                    flyingKeyEventSendBack(plugName, eventKey, eventValueStr, userId, String.valueOf(System.currentTimeMillis()));
                }
                doGameReport(plugName, eventKey, eventValueStr);
            }
        } catch (Exception e) {
            // Any other failure, including a bad params JSON, is logged and reported to Shushu
            // together with the raw params string.
            MLog.e("数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("gameReport",
                    params, "数据上报异常gameReport：" + e.getMessage());
        }
    }

    /**
     * Adds shared fields to the game's event value in place. put replaces any same-named key the
     * game already supplied. A JSONException partway through leaves the fields written before it
     * and is only logged.
     */
    private void gameReportAddPublicParams(String plugName, String eventKey, JSONObject eventValueObj) {
        if (eventValueObj == null) {
            return;
        }
        try {
            String type = "";
            String channel = ConfigService.getService().getGameInfo().getChannel();
            String payChannel;
            // Channel "310001" is reported as "googlePlay"; any other channel is used as is. A
            // null channel becomes the string "null" through concatenation.
            if (TextUtils.equals(channel, "310001")) {
                payChannel = "googlePlay";
            } else {
                payChannel = "" + channel;
            }

            // eventKey is never null here, since it comes from optString and gameReport has
            // already rejected blank keys. Unknown keys leave type empty, so no "type" field is
            // written.
            switch (eventKey) {
                case "Register":
                    type = ReportEventType.GAME_REGISTER;
                    break;
                case "Character":
                case "Charactar":
                    type = ReportEventType.GAME_CHARACTER;
                    break;
                case "login":
                    type = ReportEventType.GAME_LOGIN_LOGOUT;
                    break;
                case "Purchase":
                    type = ReportEventType.GAME_PURCHASE;
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        eventValueObj.put("pay_channel", payChannel);
                    } else {
                        eventValueObj.put("payChannel", payChannel);
                    }
                    break;
                case "CompleteTutorial":
                    type = ReportEventType.GAME_COMPLETE_TUTORIAL;
                    break;
                case "AddCart":
                    type = ReportEventType.GAME_ADD_CART;
                    if ("ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                        eventValueObj.put("pay_channel", payChannel);
                    } else {
                        eventValueObj.put("payChannel", payChannel);
                    }
                    break;
                default:
                    MLog.d("游戏传入上报数据：自定义事件>" + eventKey);
                    break;
            }
            // media and channel are added for every plug-in. The Shushu plug-in gets nothing more,
            // and its purchase fields use the snake_case name pay_channel.
            eventValueObj.put("media", "" + ConfigService.getService().getGameInfo().getMedia());
            eventValueObj.put("channel", "" + channel);
            // Non-Shushu plug-ins also get device id, game code and login user id. The login user
            // id replaces any userId the game sent.
            if (!"ShushuReportPlugin".equalsIgnoreCase(plugName)) {
                String androidId = PhoneUtil.getAndroidId(M.getInstance().getHostContext());
                String gameCode = ConfigService.getService().getGameInfo().getGame();
                String userId = UserManager.getInstance().getLoginUser().getUserId();
                //补充游戏的gameCode
                eventValueObj.put("gameCode", "" + gameCode);
                eventValueObj.put("Androidid", androidId);
                eventValueObj.put("userId", "" + userId);
                if (!TextUtils.isEmpty(type)) {
                    eventValueObj.put("type", type);
                }
            }
        } catch (JSONException e) {
            MLog.e("数据上报异常 gameReport添加公共参数异常：", e);
        }

    }

    /**
     * 飞天关键事件 埋点
     */
    private void flyingReport(String params) {
        try {
            MLog.d("飞天关键事件传入上报数据：" + params);
            JSONObject jsonObject = new JSONObject(params);
            String plugName = jsonObject.optString("plugName");
            String eventKey = jsonObject.optString("eventKey");
            if (PreCheck.isAnyBlank(eventKey)) {
                MLog.e("飞天关键事件 数据上报异常：eventKey 为空！");
                return;
            }
            String eventValue = jsonObject.optString("eventValue");
            if (PreCheck.isAnyBlankOrNull(eventValue)) {
                MLog.e("飞天关键事件 数据上报异常：eventValue 为空！");
                return;
            }
            doGameReport(plugName, eventKey, eventValue);
        } catch (Exception e) {
            MLog.e("飞天关键事件 数据上报异常 gameReport：", e);
            ShushuLogHelper.getInstance().logDataReportError("flyingReport",
                    params, "飞天关键事件 数据上报异常flyingReport：" + e.getMessage());
        }
    }

    private void doGameReport(String plugName, String eventKey, String eventValue) {
        //默认false不跳过舒数上报
        doGameReport(plugName, eventKey, eventValue, false);
    }

    /**
     * A null or blank plugName drops the event silently at debug level. This covers a payload that
     * had no plugName at all.
     */
    private void doGameReport(String plugName, String eventKey, String eventValue, boolean skipShushuReport) {
        if (PreCheck.isAnyBlankOrNull(plugName)) {
            MLog.d("传入上报渠道为空，不执行上报");
            return;
        }
        // Names are matched exactly here, while the Shushu check elsewhere ignores case. If
        // neither plug-in is registered, nothing is sent.
        if ("all".equals(plugName)) {
            //all 时只上报 firebase 和 appsflyer
            MLog.d("firebase和appsflyer渠道上报: " + mPlugs.size());
            for (Plug plug : mPlugs) {
                if ("AppsflyerLogPlugin".equals(plug.getPlugName()) || "FirebasePlugin".equals(plug.getPlugName())) {
                    sendEventToChannel(plug.getPlugName(), eventKey, eventValue, skipShushuReport);
                }
            }
        } else {
            sendEventToChannel(plugName, eventKey, eventValue, skipShushuReport);
        }
    }

    /**
     * skipShushu affects only the Shushu plug-in, which is then not called at all. Every
     * purchase-path report passes true. Plug-in call failures are logged and not rethrown.
     */
    private void sendEventToChannel(String plugin, String eventKey,
                                    String eventValue, boolean skipShushu) {
        try {
            //舒数走异步
            if ("ShushuReportPlugin".equalsIgnoreCase(plugin)) {
                if (!skipShushu) {
                    PlugRouter.getRouter().executeSDKFuncAsync(null, plugin, "gameReport",
                            eventKey, eventValue);
                }
            } else {
                PlugRouter.getRouter().executeSDKFuncSync(plugin, "eventReport",
                        eventKey, eventValue);
            }
        } catch (Exception e) {
            MLog.e(e);
        }
    }

    @SuppressWarnings("All")
    private void trackMarketingToShushu(String plugin, String eventKey, String eventValue) {
        try {
            MarketingConfig config = ConfigService.getService().getConfigInfo().getMarketingConfig();
            // Tracking is skipped only when a config exists and its switch is exactly "0". A
            // missing config means tracking goes ahead.
            if (config != null ? "0".equals(config.getReportToShushuSwitch()) : false) return;
            String projectId = null;
            // For "all", the project id is a JSON object mapping each cached plug-in name to its
            // project id, covering every plug-in, not just the two that doGameReport reports to.
            // With an empty set it stays null.
            if ("all".equals(plugin)) {
                Map<String, Object> projectIdMap = new HashMap<String, Object>();
                for (Plug plug : mPlugs) {
                    String plugName = plug.getPlugName();
                    Object projectIdObj = PlugRouter.getRouter().executeSDKFuncSync(plugName, "getProjectId");
                    projectIdMap.put(plugName, projectIdObj);
                    projectId = GsonUtil.toJson(projectIdMap);
                }
            } else {
                // A null result becomes the string "null" through concatenation.
                Object projectIdObj = PlugRouter.getRouter().executeSDKFuncSync(plugin, "getProjectId");
                projectId = projectIdObj + "";
            }
            Map<String, String> marketValue = new HashMap<String, String>();
            marketValue.put("marketPluginName", plugin);
            marketValue.put("marketEventName", eventKey);
            marketValue.put("marketEventValue", eventValue);
            marketValue.put("marketProjectId", projectId);
            marketValue.put("marketPackageName", M.getInstance().getHostContext().getPackageName());
            String marketValueJson = GsonUtil.toJson(marketValue);

            // Catching Throwable keeps a failure here from stopping the game report that follows.
            PlugRouter.getRouter().executeSDKFuncAsync(null, "ShushuReportPlugin", "sdkReport",
                    "sdkMarketing", marketValueJson);
        } catch (Throwable e) {
            MLog.e("trackMarketingToShushu failed ", e);
        }
    }

    private boolean isNeedFlyingPayPerf(String type, String plugin) {
        if (!ReportEventType.GAME_PURCHASE.equals(type)) {
            //非付费事件，不需要付费优化
            return false;
        }
        //舒数当前不需要参数优化
        return !"ShushuReportPlugin".equalsIgnoreCase(plugin);
    }

    private void checkPay(String plugName, String eventKey, String eventValue, String userId,
                          String price, String currency, String timeStamp) {
        // Reporting happens only in this callback, after the plug-in answers. gameReport has
        // already returned by then.
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... params) {

                Map<String, String> map = null;
                try {
                    // The result is read as a flat string map. A JsonSyntaxException leaves map
                    // null, and dealCheckPayResult treats that as a failed check.
                    map = GsonUtil.gson().fromJson(String.valueOf(result),
                            new TypeToken<Map<String, String>>() {
                            }.getType());
                } catch (JsonSyntaxException e) {
                    MLog.e(e);
                }
                dealCheckPayResult(map, plugName, eventKey, eventValue);
            }

            @Override
            public void onError(Throwable ex) {
                // On error the original event is reported with Shushu skipped. Unlike the other
                // fallbacks, no payPerfReport is sent.
                doGameReport(plugName, eventKey, eventValue, true);
            }
        }, "FlyingPayPerfPlugin", "check", userId, price, currency, timeStamp);
    }

    /**
     * 调用透传打点插件 回传飞天关键事件
     */
    private void flyingKeyEventSendBack(String plugin, String eventKey, String eventValue, String userIdSDK, String timeStamp) {

        // A blank user id from the event value falls back to the current login user.
        String userId = PreCheck.isAnyBlankOrNull(userIdSDK) ? UserManager.getInstance().getLoginUser().getUserId()
                : userIdSDK;
        PlugRouter.getRouter().executeSDKFuncAsync(new OptCallBack() {
            @Override
            public void onComplete(Object result, Object... params) {
                MLog.e("FlyingSendBackPlugin:" + result);
            }

            @Override
            public void onError(Throwable ex) {
                MLog.e(ex);
            }
        }, "FlyingSendBackPlugin", "sendBackStart", userId, eventValue, timeStamp);
    }

    private void dealCheckPayResult(Map<String, String> map, String plugName, String eventKey, String eventValue) {
        String newEventKey = eventKey;
        String newEventValue = eventValue;
        String flyingResult = "";
        String pvbMessage = "";
        try {
            // A missing or empty result reports the original event. payPerfReport at the end still
            // runs with the unchanged key and value.
            if (map == null || map.isEmpty()) {
                doGameReport(plugName, eventKey, eventValue, true);
            } else {
                String status = map.get("status");
                String message = map.get("message");
                pvbMessage = message;
                flyingResult = map.get("flyingResult");

                // Only status "1" rewrites the event; any other status reports the original.
                if ("1".equals(status)) {
                    //成功 处理eventValue
                    Map<String, String> mapEventValue = new HashMap<>();
                    // Top-level fields are copied as strings, so numbers and nested objects become
                    // their text. The rewritten value is therefore a flat string map.
                    JSONObject jsonObj = new JSONObject(eventValue);
                    Iterator<String> keys = jsonObj.keys();
                    String key;
                    while (keys.hasNext()) {
                        key = keys.next();
                        mapEventValue.put(key, jsonObj.optString(key));
                    }
                    // The plug-in's eventKey replaces the game's key, even when that makes it null
                    // or blank.
                    newEventKey = map.get("eventKey");

                    String priceResult = "";
                    if (!PreCheck.isAnyBlankOrNull(map.get("price"))) {
                        try {
                            String priceFly = map.get("price");
                            BigDecimal bigDecimal = new BigDecimal(priceFly);
                            // The returned price is in major units and goes back to minor units,
                            // truncated. For example, "4.99" becomes 499 and "4.995" also becomes
                            // 499. A non-numeric price leaves priceResult empty, so the price
                            // field is untouched.
                            int priceInt = bigDecimal.multiply(new BigDecimal(100)).intValue();
                            MLog.d("付费优化价格处理 priceFly=" + priceFly + " , priceInt=" + priceInt);
                            priceResult = String.valueOf(priceInt);
                        } catch (NumberFormatException e) {
                            MLog.e(e);
                        }
                    }

                    //参数优化价格处理
                    if (!PreCheck.isAnyBlankOrNull(priceResult)) {
                        // The price from the event value, already enriched, is kept under
                        // ltOriginalPrice before being replaced.
                        mapEventValue.put("ltOriginalPrice", String.valueOf(mapEventValue.get("price")));
                        mapEventValue.put("price", priceResult);
                    }

                    newEventValue = GsonUtil.toJson(mapEventValue);

                    // If the returned eventKey is blank, nothing is reported. Only the message
                    // passed to payPerfReport below notes it.
                    if (!PreCheck.isAnyBlankOrNull(newEventKey)) {
                        doGameReport(plugName, newEventKey, newEventValue, true);
                    } else {
                        pvbMessage += "：eventKey为空";
                    }
                } else {
                    doGameReport(plugName, eventKey, eventValue, true);
                }
            }
        } catch (Exception e) {
            MLog.e(e);
            // Any exception reports the original event.
            doGameReport(plugName, eventKey, eventValue, true);
        }
        // Runs on every path through this method. It receives both the possibly rewritten key and
        // value and the originals.
        ShushuLogHelper.getInstance().payPerfReport(plugName, newEventKey,
                newEventValue, flyingResult, pvbMessage, eventKey, eventValue, null);
    }
}
