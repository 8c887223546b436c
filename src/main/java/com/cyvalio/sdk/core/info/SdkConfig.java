package com.cyvalio.sdk.core.info;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyvalio.sdk.core.appconfig.AppConfigKeys;
import com.cyvalio.sdk.core.util.ChannelUtil;

/**
 * The SDK's saved settings, kept in shared preferences: values written by the SDK (init state,
 * TAP switch, oaId ...) and the server config saved from the init reply under AppConfigKeys.
 * current holds the pay switches read back from them.
 */
public class SdkConfig {

    private static final String PREFS_NAME = "mqaw_sdk_config";

    /** The SDK version as a number; its last three digits read "x.y.z". */
    public static int version = 1100;
    public static String sdkVersionName = "1.1.0";

    /** Set while a login request is on its way. */
    public static boolean loginPending;

    /** The pay switches in force; non-zero enables the pay code. */
    public static SdkConfig current = new SdkConfig();
    private static boolean loaded;

    public int code10Switch;
    public int code11Switch;
    public int code13Switch;
    public int code14Switch;
    public int code20Switch;
    public int code21Switch;
    public int code22Switch;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void save(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return prefs(context).getString(key, "");
    }

    private static int getInt(Context context, String key) {
        try {
            return Integer.parseInt(getString(context, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Reads the saved pay switches into current once. */
    public static void init(Context context) {
        if (!loaded) {
            refresh(context);
        }
    }

    /** Reads the saved pay switches into current again. */
    public static void refresh(Context context) {
        SdkConfig config = new SdkConfig();
        config.code10Switch = getInt(context, "code10Switch");
        config.code11Switch = getInt(context, "code11Switch");
        config.code13Switch = getInt(context, "code13Switch");
        config.code14Switch = getInt(context, "code14Switch");
        config.code20Switch = getInt(context, "code20Switch");
        config.code21Switch = getInt(context, "code21Switch");
        config.code22Switch = getInt(context, "code22Switch");
        current = config;
        loaded = true;
    }

    /** The init state "1" is saved once the user got past the privacy step. */
    public static boolean isPrivacyAccepted(Context context) {
        return "1".equals(getString(context, AppConfigKeys.KEY_INIT_STATE));
    }

    public static String getAppKey(Context context) {
        return ChannelUtil.getMetaString(context, "com.cyvalio.app_key");
    }

    /** The server's URL, else the manifest's (the meta-data that PrivacyDialogs reads). */
    public static String getPrivacyUrl(Context context) {
        String url = getString(context, AppConfigKeys.KEY_PRIVACY_URL);
        return url.isEmpty() ? ChannelUtil.getMetaString(context, "com.mqw.privacy_url") : url;
    }

    /** The user agreement's URL: the server's, else the manifest's. */
    public static String getTermsUrl(Context context) {
        String url = getString(context, AppConfigKeys.KEY_TERMS_URL);
        return url.isEmpty() ? ChannelUtil.getMetaString(context, "com.mqw.agreement_url") : url;
    }

    public static String getTryPlayConfig(Context context) {
        return getString(context, AppConfigKeys.KEY_TRY_PLAY);
    }

    public static String getRegisterMode(Context context) {
        return getString(context, AppConfigKeys.KEY_REGISTER_MODE);
    }

    /** 1: the agreement box starts checked when accounts are saved. */
    public static int getAutoAgree(Context context) {
        return getInt(context, AppConfigKeys.KEY_AUTO_AGREE);
    }

    /** 1: the gift-bag tab is shown. */
    public static int getGiftBagState(Context context) {
        return getInt(context, AppConfigKeys.KEY_GIFT_BAG_STATE);
    }

    public static String getQqHtml(Context context) {
        return getString(context, AppConfigKeys.KEY_QQ_HTML);
    }

    public static String getHotlineHtml(Context context) {
        return getString(context, AppConfigKeys.KEY_HOTLINE_HTML);
    }
}
