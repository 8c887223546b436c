package com.cyvalio.sdk.core.appconfig;

/**
 * Keys of the values SdkConfig saves. The server-config keys are the names the init reply's
 * values are saved under.
 */
public final class AppConfigKeys {

    /** "1" once the user got past the privacy step. */
    public static final String KEY_INIT_STATE = "init_state";
    /** "true"/"false": whether TapTap features are on. */
    public static final String KEY_TAP_APP_SWITCH = "tap_app_switch";

    public static final String KEY_PRIVACY_URL = "privacy_url";
    public static final String KEY_TERMS_URL = "terms_url";
    public static final String KEY_TRY_PLAY = "try_play";
    public static final String KEY_REGISTER_MODE = "register_mode";
    public static final String KEY_AUTO_AGREE = "auto_agree";
    public static final String KEY_GIFT_BAG_STATE = "gift_bag_state";
    public static final String KEY_QQ_HTML = "qq_html";
    public static final String KEY_HOTLINE_HTML = "hotline_html";
}
