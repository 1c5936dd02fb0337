/*
 * Collects the constants that the command classes and their counterpart share: the parts of the
 * open-jump URI, integer codes that pick a page to open, string keys for parameter entries, and
 * the numeric ids each command or callback passes to its superclass constructor. The class has no
 * state or methods; callers only read these values. The callbacks below each pick one COMMAND_*
 * id, and the receiving side matches on the number, not the constant's name. Renaming a constant
 * is therefore harmless, but changing a number changes which command it stands for.
 */
package com.vivo.unionsdk.cmd;

public class CommandParams {
    public static final String OPEN_JUMP_SCHEME = "vivounion";
    public static final String OPEN_JUMP_HOST = "union.vivo.com";
    public static final String OPEN_JUMP_PATH = "/openjump";
    /**
     * Built by joining the scheme, "://", the host and the path, so editing any one of the three
     * constants above changes this URL as well.
     */
    public static final String OPEN_JUMP_URL = OPEN_JUMP_SCHEME + "://" + OPEN_JUMP_HOST + OPEN_JUMP_PATH;
    /**
     * Written out as a single literal rather than built from parts, so the OPEN_JUMP_* constants
     * above have no effect on it.
     */
    public static final String GAME_OPEN_JUMP_URL = "vivogame://game.vivo.com/openjump";

    /**
     * The page codes are sparse and not grouped by value; for example, 4 to 12 are unused. Because
     * they are plain ints, two names given the same number could not be told apart, so a new code
     * needs a number not yet taken.
     */
    public static final int FAKE_DEFAULT = 0;
    public static final int FAKE_WEB = 1;
    public static final int FAKE_ACCOUNT_LOGIN = 2;
    public static final int FAKE_PAYMENT_SELECT = 3;
    public static final int FAKE_PAYMENT_SELECT_CHANNEL = 13;
    public static final int FAKE_PAYMENT_RECHARGE = 14;
    public static final int FAKE_APP_CHECKER = 25;
    public static final int FAKE_APP_CHECK_INSTALL = 26;
    public static final int FAKE_PAYMENT_SINGLE = 27;
    public static final int FAKE_ACTIVITIES_LOGIN = 30;
    public static final int FAKE_ACTIVITIES_EXIT = 31;
    public static final int FAKE_NO_VCOIN_PAYMENT = 39;
    public static final int FAKE_PAYMENT_DIRECT = 40;
    public static final int FAKE_PAYMENT_WITHHOLD = 45;
    public static final int FAKE_PAYMENT_SIGN = 49;

    // UnionSDK内部隐私政策授权、登录、Webview 跳转接口
    public static final int FAKE_PERMISSION_ACTIVITY = 1000;
    /**
     * These activity codes continue the 1000 block started by FAKE_PERMISSION_ACTIVITY and run up
     * to 1006.
     */
    public static final int FAKE_SDK_WEB_ACTIVITY = 1001;
    public static final int FAKE_AUTH_DIALOG_ACTIVITY = 1002;
    public static final int FAKE_NON_VIVO_PERMISSION_ACTIVITY = 1003;
    public static final int FAKE_ANTI_ADDICTION_ACTIVITY = 1004;
    public static final int FAKE_ACCOUNT_FREEZE_ACTIVITY = 1005;
    public static final int FAKE_UPGRADE_VERSION_ACTIVITY = 1006;

    /**
     * At 53, this code belongs numerically with the low codes above, even though it is declared
     * after the 1000 block.
     */
    public static final int FAKE_FILL_REAL_NAME = 53;

    /**
     * What travels between the two sides is each key's string value, not the constant's name; for
     * example, KEY_JUMP_TYPE is sent as "j_type".
     */
    public static final String KEY_JUMP_TYPE = "j_type";
    public static final String KEY_JUMP_URI = "jumpuri";//跳转的Uri
    public static final String KEY_SCREEN_ORIENTATION = "orientation";
    public static final String KEY_CLIENT_PKG = "clientPkg";
    public static final String KEY_FULL_SCREEN = "fullscreen";//全屏标记
    public static final String KEY_SDK_VERSION = "sdkVersion";
    public static final String KEY_PAGE_SIZE = "pageSize";
    public static final String KEY_WEB_TYPE_HIDE_NAV_BAR = "hideNavBar";
    public static final String KEY_IS_ACTIVATE = "isActivate";
    public static final String KEY_LAST_LOGIN_OPEN_ID = "lastLoginOpenId";
    // 是否是辅助页面登陆的
    public static final String KEY_IS_LOGIN_FROM_ASSIST = "loginFromAssist";
    public static final String JUMP_FROM = "from";
    /**
     * A String "7", not an int, meant to be used as a value alongside the JUMP_FROM key.
     */
    public static final String REAL_NAME_FROM_SDK = "7";

    //产品侧commands
    public static final int COMMAND_CONFIGURATION_CHANGED = 0x1;
    /**
     * In decimal these ids run 1 to 22 (0x16). 0x5 is unused. COMMAND_APK_DEGRADE (0x13, which is
     * 19) is the id that DegradeCallback registers with.
     */
    public static final int COMMAND_CLIENT_LAUNCH = 0x2;

    public static final int COMMAND_CLIENT_LOGIN = 0x3;
    public static final int COMMAND_APP_CHECKED_CALLBACK = 0x4;
    public static final int COMMAND_CLIENT_REQUEST_LOGOUT = 0x6;
    public static final int COMMAND_PREFS_WRITE_CALLBACK = 0x7;
    public static final int COMMAND_ROLE_INFO_REPORT = 0x8;
    public static final int COMMAND_RESTORE_LOGIN_STATE = 0x9;
    public static final int COMMAND_JUMP_TO_ACTIVITY = 0xa;
    public static final int COMMAND_CLIENT_RECONNECT_REMOTE = 0xb;
    public static final int COMMAND_TRACK_CONFIG_CHANGED = 0xc;
    public static final int COMMAND_REQUEST_COMMUNITY_INFO = 0xd;
    public static final int COMMAND_REQUEST_REAL_NAME_INFO = 0xe;
    public static final int COMMAND_COMMON_COMMAND = 0xf;
    public static final int COMMAND_REGISTER_ACCOUNT_INFO = 0x10;
    public static final int COMMAND_SEND_CHANNEL_INFO_COMMAND   = 0x11;
    public static final int COMMAND_JUMP_PAGE_INDIRECTLY = 0x12;
    public static final int COMMAND_APK_DEGRADE = 0x13;
    public static final int COMMAND_QUERY_FACE_VERIFY = 0x14;
    public static final int COMMAND_QUERY_MS_CHANNEL = 0x15;
    public static final int COMMAND_QUERY_PHONE_NUM = 0x16;

    //悬浮窗产品侧commands
    public static final int COMMAND_SHOW_ASSIT_VIEW = 0x2711;
    /**
     * In decimal this block runs from 10001 (0x2711, declared just above) to 10007 (0x2717), well
     * clear of the 1 to 22 range.
     */
    public static final int COMMAND_HIDE_ASSIT_VIEW = 0x2712;
    public static final int COMMAND_ASSIT_CLICK_CALLBACK = 0x2713;
    public static final int COMMAND_ASSIT_POS_CHANGE_CALLBACK = 0x2714;
    public static final int COMMAND_ASSIT_VIEW_RELEASED_CALLBACK = 0x2715;
    public static final int COMMAND_ASSIT_SETTINGS_REQUEST_CALLBACK = 0x2716;
    public static final int COMMAND_ASSIT_NOTIFY_CLICK = 0x2717;

    //SDK侧Commands
    public static final int COMMAND_ACCOUNT_LOGIN_CALLBACK = 20001; //登入回调
    /**
     * The SDK-side ids are grouped by ten-thousands: 2000x for account and query replies, 3000x
     * for payment, 4000x for common replies, 5xxxx for secretary, vibration and authentication,
     * and 6000x for game tasks.
     */
    public static final int COMMAND_ACCOUNT_LOGOUT_CALLBACK = 20002; //登出回调
    public static final int COMMAND_ACCOUNT_LOGIN_CANCEL_CALLBACK = 20003; //登录取消回调
    public static final int COMMAND_ACTS_LOGIN_CALLBACK = 20004;
    public static final int COMMAND_UNION_EXIT_CALLBACK = 20005; //退出回调
    public static final int COMMAND_REQUEST_COMMUNITY_INFO_CALLBACK = 20006;
    public static final int COMMAND_REQUEST_REAL_NAME_INFO_CALLBACK = 20007;
    public static final int COMMAND_FILL_REAL_NAME_CALLBACK = 20008;
    public static final int COMMAND_QUERY_FACE_VERIFY_CALLBACK = 20009;
    public static final int COMMAND_QUERY_MS_CHANNEL_CALLBACK = 20010;
    public static final int COMMAND_QUERY_PHONE_NUM_CALLBACK = 20011;

    /**
     * Payment ids run 30001 to 30008. The request COMMAND_QUERY_ORDER (30004) and its reply
     * (30005) sit next to each other in the same group.
     */
    public static final int COMMAND_PAY_SUCCESS_CALLBACK = 30001;
    public static final int COMMAND_PAY_CANCEL_CALLBACK = 30002;
    public static final int COMMAND_PAY_FAILED_CALLBACK = 30003;
    public static final int COMMAND_QUERY_ORDER = 30004;
    public static final int COMMAND_QUERY_ORDER_CALLBACK = 30005;
    public static final int COMMAND_SIGN_PAY_CALLBACK = 30006;
    public static final int COMMAND_SEND_COMPLETE_ORDER = 30007;
    public static final int COMMAND_MISS_ORDER_HANDLER = 30008;


    public static final int COMMAND_COMMON_CALLBACK = 40001;
    public static final int COMMAND_APPID_CALLBACK = 40002;
    public static final int COMMAND_FINGER_CODE_CALLBACK = 40003;

    /**
     * Within 5xxxx the hundreds digit marks a sub-group: 500xx for secretary, 501xx for light and
     * vibration, 502xx for authentication and game orders.
     */
    public static final int COMMAND_REG_SECRETARY = 50001;
    public static final int COMMAND_REQUEST_SECRETARY_INFO_CALLBACK = 50002;
    public static final int COMMAND_SECRETARY_UNREAD_CALLBACK = 50003;
    public static final int COMMAND_SHOW_SECRETARY = 50004;

    public static final int COMMAND_SHOW_COOL_LIGHT = 50101;
    public static final int COMMAND_QUERY_VIBRATE_ENABLE_STATUS = 50102;
    public static final int COMMAND_VIBRATE_ENABLE_STATUS_CALLBACK = 50103;
    public static final int COMMAND_GAME_VIBRATE = 50104;
    public static final int COMMAND_CANCEL_VIBRATE = 50105;

    public static final int COMMAND_AUTHENTIC = 50201;
    public static final int COMMAND_AUTHENTIC_CALLBACK = 50202;
    public static final int COMMAND_PAY_GAME_ORDER_INFO = 50203;
    public static final int COMMAND_PAY_GAME_ORDER_INFO_CALLBACK = 50204;

    /**
     * 60002 is the id that GameTaskNotifyCommand passes to its constructor.
     */
    public static final int COMMAND_UNION_GAME_TASK_CALLBACK = 60001;
    public static final int COMMAND_ON_GAME_TASK_NOTIFY = 60002;
}
