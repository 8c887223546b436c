package com.cyvalio.sdk.core.appconfig;

/**
 * Key of the saved value telling that the device has a phone radio (non-empty = yes).
 */
public final class ConfigKeys {

    public static final String mobileKey = "mobile";
}
