package com.cyvalio.sdk.core.config;

import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide settings and state that the SDK's parts read and write: the region, the
 * server-driven switches and lists, and the init flags.
 */
public class Config {

    public static Region region = Region.INLAND;
    public static String channel = "";
    public static String deviceId = "";
    public static String loginChannel = "";
    public static String mobileAccountName = "";

    /** Set once the init request succeeded. */
    public static boolean initDone;
    /** Set once the game asked for the login page. */
    public static boolean initRequested;

    public static boolean collectDeviceIds;
    public static String configValue = "";
    public static String configExtra = "";

    /** Pause between background polls, in ms; 0 or less means no polling. */
    public static long pollInterval;
    /** Login ways the server offers, by type code. */
    public static Map<String, String> loginWays = new HashMap<>();
    /** Third-party SDK settings the server sent, by type code ("4" carrier login, "5" WeChat). */
    public static Map<String, ThirdSdkStatus> thirdSdkMap = new HashMap<>();
    public static boolean oneKeyLoginReady;

    public static int RED_BAG_SWITCH;
    public static int NOTICE_SWITCH;
    public static int mbagSwitch;
    public static int middleLayoutFlag;
    public static boolean floatSwitch = true;
    /** The gift-bag balance: set from the balance reply, read by the exchange dialog. */
    public static double amount;
}
