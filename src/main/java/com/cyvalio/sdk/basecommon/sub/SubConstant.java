package com.cyvalio.sdk.basecommon.sub;

/**
 * TapTap settings handed over at run time. Empty values make TapImpl read the manifest's
 * meta-data instead. TAP_APP_SWITCH: whether TapTap features are on (saved under
 * AppConfigKeys.KEY_TAP_APP_SWITCH).
 */
public class SubConstant {

    public static boolean TAP_APP_SWITCH = true;
    public static String TAP_APP_ID = "";
    public static String TAP_APP_KEY = "";
    public static String TAP_APP_URL = "";
    public static String TAP_APP_CONNECT = "";
    public static String TAP_APP_STORE_ID = "";
}
