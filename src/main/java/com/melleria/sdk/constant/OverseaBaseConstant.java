/*
 * Holds the string codes and keys that the overseas SDK shares between its login, reporting,
 * policy and local-storage code, grouped by topic as top-level constants and nested classes. Every
 * value is a String, so callers compare with equals rather than ==. Several groups reuse the same
 * digits: "0" means a non-guest account, closed silent login, direct login, guest login type, a
 * closed check and mainland. A raw code therefore only has meaning inside the group it came from.
 */
package com.melleria.sdk.constant;

public class OverseaBaseConstant {
    /**
     * 注册登陆时 账号绑定的操作 ACCOUNT_ACTION_BIND绑定  ACCOUNT_ACTION_SWITCH切换
     */
    public static final String ACCOUNT_ACTION_BIND = "bind";
    /**
     * Held as lowercase words, so a case-sensitive equals test means "Bind" matches neither
     * action.
     */
    public static final String ACCOUNT_ACTION_SWITCH = "switch";
    /**
     * 是否是游客账号
     */
    public static final String ACCOUNT_IS_GUEST = "1";
    /**
     * 不是游客登陆 ，是绑定的账号
     */
    public static final String ACCOUNT_NOT_GUEST = "0";
    /**
     * Silent login has three states, not a boolean: "2" marks a game server with no setting, so a
     * check for "1" alone treats it the same as closed.
     */
    public static final String SILENT_LOGIN_OPEN = "1";//开启静默登录
    public static final String SILENT_LOGIN_CLOSE = "0";//关闭静默登录
    public static final String SILENT_LOGIN_GAME_NOT_SET = "2";//游戏服没有配置
    /**
     * These reuse the "1"/"0" digits of the silent-login flags above but form a separate setting.
     */
    public static final String LOGIN_AUTO_YES = "1";//默认显示授权界面
    public static final String LOGIN_AUTO_NO = "0";//默认直接登录

    /**
     * 切换账号
     */
    public static final String EVENT_LOGIN_OUT = "Login_Out";
    /**
     * 区域限制事件名称
     */
    public static final String EVENT_AREA_STINT = "Event_Area_Stint";
    /**
     * 登录成功事件
     */
    public static final String EVENT_LOGIN_SUCCESS = "Login_Success";

    /**
     * The SHUSHU_REPORT_KEY values are CamelCase event names, while the SHUSHU_SDK_REPORT group
     * below uses lowercase names ending in _ltsdk; no value appears in both groups.
     */
    public static final String SHUSHU_REPORT_KEY_AGE_CONFIRM = "AgeConfirmation";//初次年龄确认
    public static final String SHUSHU_REPORT_KEY_AGE_RECONFIRM = "AgeSecondConfirmation";//年龄二次确认
    public static final String SHUSHU_REPORT_KEY_TIP_SWITCH_ACCOUNT = "TipSwitchAccount";//游客登陆时 切换账号用户选择点击
    public static final String SHUSHU_REPORT_KEY_SWITCH_ACCOUNT = "SwitchAccount";//游客登陆时 切换账号用户选择点击
    public static final String SHUSHU_REPORT_KEY_BIND_ACCOUNT = "BindAccount";//游客登陆时 绑定账号用户选择点击点击

    public static final String SHUSHU_REPORT_KEY_RECHARGE_AMOUNT_LIMIT = "RechargeLimit";//超过充值额度限制上报

    public static final String SHUSHU_SDK_REPORT_KEY_VIEW = "view_ltsdk";//SDK页面拉起
    public static final String SHUSHU_SDK_REPORT_KEY_LOG = "log_ltsdk";//SDK相关逻辑
    public static final String SHUSHU_SDK_REPORT_KEY_CLICK = "click_ltsdk";//SDK点击事件
    public static final String SHUSHU_SDK_REPORT_KEY_LOGIN = "login_ltsdk";//SDK登陆指标
    public static final String SHUSHU_SDK_REPORT_KEY_RECHARGE = "recharge_ltsdk";//SDK充值指标
    public static final String SHUSHU_SDK_REPORT_KEY_INIT = "init_ltsdk";//SDK初始化指标
    public static final String SHUSHU_SDK_REPORT_SWITCH_ACCOUNT = "switch_account_ltsdk";//游客登录 无弹框 切换到google登陆

    /**
     * Codes are strings compared with equals.
     */
    public static class ReportEventType {
        /**
         * Listed out of numeric order; the game codes here run from 2 to 7, and the ad-revenue and
         * late-purchase codes sit apart at 9997 to 10000.
         */
        public static final String GAME_REGISTER = "2";//注册事件
        public static final String GAME_COMPLETE_TUTORIAL = "6";//完成教程上报
        public static final String GAME_LOGIN_LOGOUT = "4";//登陆 和 切换账号 上报
        public static final String GAME_CHARACTER = "3";//创建角色上报
        public static final String GAME_PURCHASE = "5";//充值成功上报
        public static final String GAME_ADD_CART = "7";//点击弹出支付弹框就上报

        /**
         * AppsflyerLog treats all three of these as ad-revenue events and sends them down a path
         * separate from game events.
         */
        public static final String AD_REVENUE_ARO = "9997";//广告变现事件
        public static final String AD_REVENUE_TAICHI = "9998";//广告变现事件
        public static final String AD_REVENUE_TROAS = "9999";//广告变现事件
        /**
         * AppsflyerLog handles this code exactly like GAME_PURCHASE, converting its price in cents
         * into af_revenue.
         */
        public static final String FLYING_PURCHASE = "10000";//超时充值成功上报
    }

    public static class ReportEventName {
        public static final String REGISTER_EVENT_KEY = "Register";//注册事件
        public static final String COMPLETE_TUTORIAL_EVENT_KEY = "CompleteTutorial";//完成教程上报
        public static final String LOGIN_EVENT_KEY = "login";//登陆 和 切换账号 上报
        /**
         * The CHARACTAR and CHARACTER spellings are separate values, so matching a
         * create-character name means testing both.
         */
        public static final String CHARACTAR_EVENT_OLD_KEY = "Charactar";//创建角色上报
        public static final String CHARACTER_EVENT_KEY = "Character";//创建角色上报
        public static final String PURCHASE_EVENT_KEY = "Purchase";//充值成功上报
        public static final String ADD_CART_EVENT_KEY = "AddCart";//点击弹出支付弹框就上报
    }

    public static class SeaUserInfoFileNameType {
        public static final String SEA_AUTO_USERINFO_FILE_NAME = "melleria_user_info";//账号用户数据文件名称
        public static final String SEA_LOCAL_USERINFO_FILE_NAME = "melleria_guest_user_info";//游客用户数据文件名称
    }

    public static class SeaUserInfoType {
        public static final String SEA_LOCAL_USERINFO_SAVE_KEY = "guest_user_info";//游客账号数据 key
        public static final String SEA_AUTO_USERINFO_SAVE_KEY = "user_info";//账号用户数据 key
    }

    public static class ReportEventDataCache {
        public static final String AD_REVENUE_TAICHI_KEY = "TaichiTroasCache";//广告变现troas类型本地文件key
        public static final String AD_REVENUE_TAICHI_FILE = "taichi_troas_file";//广告变现本地缓存文件名
    }

    /**
     * 登陆类型,0游客登录 1gmail登录 2facebook登录 4 twitter
     */
    public static class LoginType {
        /**
         * 0游客登录
         */
        public static final String GUEST = "0";
        /**
         * 1gmail登录
         */
        public static final String GOOGLE = "1";
        /**
         * 2 facebook登录
         */
        public static final String FACEBOOK = "2";
        /**
         * 4 twitter登录
         */
        public static final String TWITTER = "4";
    }


    /**
     * 大陆海外检测参数 0 大陆 1 海外 3 未知（联网请求不到）
     */
    public static class MainlandIntercept {
        /**
         * Check switches and area results share the digits "0" and "1", so a value must be read
         * against the field it came from; the unknown area is "3", not "2".
         */
        public static final String CHECK_CLOSE = "0";//关闭检测
        public static final String CHECK_OPEN = "1";//开启检测
        public static final String AREA_MAINLAND = "0";//大陆
        public static final String AREA_OVERSEAS = "1";//海外
        public static final String AREA_UNKNOWN = "3";//(联网请求不到)-- 可以登陆但是要限制充值

        public static final String CHECK_URL = "https://zh.wikipedia.org";//大陆海外检测url
    }

    /**
     * Ends with an underscore because it is a prefix; the full key is this text followed by a part
     * the caller appends.
     */
    public static final String OVERSEA_POLICY_EXIST_KEY = "policy_exist_type_";//前缀

    public static final String OVERSEA_POLICY_REPORT_RECORD_PREFIX = "policyReport_";//hashKey前缀
    public static final String OVERSEA_POLICY_AGREE_REPORT_FAIL_KEY = "fail_report_data";//同意接口缓存报文
    public static final String OVERSEA_POLICY_WITHDRAW_REPORT_FAIL_KEY = "fail_report_withdraw_data";//撤销接口缓存报文
    /**
     * The dialog types are uppercase words rather than digits, so they cannot equal any of the
     * numeric codes in this class.
     */
    public static final String POLICY_DIALOG_TYPE_FIRST = "DIALOG_TYPE_FIRST";//首次登陆进来的弹框
    public static final String POLICY_DIALOG_TYPE_AFTER_LOGIN = "DIALOG_TYPE_AFTER_LOGIN";//第一次弹框出来 点击游客登陆 或者google登陆成功之后的弹框
    public static final String POLICY_DIALOG_TYPE_ACCOUNT_CENTER = "DIALOG_TYPE_ACCOUNT_CENTER";//在账号中心弹出的弹框
    public static final String OVERSEA_POLICY_TAGS_FILE = "oversea_policy_tags_file";//政策收取各种状态变量sp

    public static final String OVERSEA_FIRST_POLICY_IS_DIALOG_EXIST = "oversea_first_policy_is_dialog_exist";
    public static final String OVERSEA_BIRTH_YEAR_CHOOSE_FILE = "oversea_birth_year_choose_file";
    public static final String OVERSEA_BIRTH_YEAR_CHOOSE = "birth_year_";

    public static class ShushuReportEventName {
        /**
         * 上报服务器（游戏存活）
         */
        public static final String REPORT_FIREBASE = "ReportFirebase";
        /**
         * 上报服务器（登陆流程）
         */
        public static final String SET_REPORT_TIME_ZONE = "SetReportTimeZone";
    }


    /**
     * Delete-account report names join a page or area with an action using underscores, e.g.
     * DeleteTips with switchAccount_btn for the switch button on the delete tips page.
     */
    public static final String OVERSEA_REPORT_PERSONAL_CENTER_DELETE_ACCOUNT_BTN = "PersonalCenter_deleteAccount_btn";
    public static final String OVERSEA_REPORT_DELETETIPS_SHOW_PAGE = "DeleteTips_show_page";
    public static final String OVERSEA_REPORT_DELETETIPS_SWITCH_ACCOUNT_BTN = "DeleteTips_switchAccount_btn";
    public static final String OVERSEA_REPORT_DELETETIPS_CANCEL_BTN = "DeleteTips_cancel_btn";
    public static final String OVERSEA_REPORT_DELETETIPS_CUSTOMER_SERVICE_BTN = "DeleteTips_customerService_btn";
}
