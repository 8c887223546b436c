package com.cyvalio.sdk.core.util;

import android.content.Context;

import java.util.Locale;

public class MiscInfoUtil {

    /** The device's language and region, e.g. "zh-CN". */
    public static String getMiscInfo(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        return locale == null ? "" : locale.toLanguageTag();
    }
}
