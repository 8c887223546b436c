package com.cyvalio.sdk.core.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.SystemClock;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.core.info.SdkConfig;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.UUID;

/**
 * Channel settings the game puts in its manifest as application meta-data, the device id, and a
 * guard against repeated clicks.
 */
public class ChannelUtil {

    private static final long CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /** Application meta-data value as text, "" when absent. */
    public static String getMetaString(Context context, String key) {
        Object value = getMeta(context, key);
        return value == null ? "" : String.valueOf(value);
    }

    /** Application meta-data value as a number, 0 when absent or not a number. */
    public static int getMetaInt(Context context, String key) {
        Object value = getMeta(context, key);
        if (value instanceof Integer) {
            return (Integer) value;
        }
        try {
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static Object getMeta(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            return metaData == null ? null : metaData.get(key);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static String getChannelId(Context context) {
        return getMetaString(context, "com.cyvalio.channel_id");
    }

    public static String getChannelName(Context context) {
        return getMetaString(context, "com.cyvalio.channel_name");
    }

    public static String getProductId(Context context) {
        return getMetaString(context, "com.cyvalio.product_id");
    }

    public static String getChannelExtra(Context context) {
        return getMetaString(context, "com.cyvalio.channel_extra");
    }

    /** "true" when the game runs through the sub SDK. */
    public static String getSubSdkFlag(Context context) {
        return getMetaString(context, "com.cyvalio.sub_sdk");
    }

    /** The device id: a UUID made on first use and kept in the SDK settings. */
    public static String getDeviceInfo(Context context) {
        String id = SdkConfig.getString(context, "dev_id_uuid");
        if (StringUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            SdkConfig.save(context, "dev_id_uuid", id);
        }
        return id;
    }

    /** MD5 of the text, 32 lower-case hex digits. */
    public static String hash(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
            return String.format("%032x", new BigInteger(1, digest));
        } catch (Exception e) {
            return "";
        }
    }

    /** False for a click that comes within CLICK_INTERVAL ms of the last one let through. */
    public static synchronized boolean canClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < CLICK_INTERVAL) {
            return false;
        }
        lastClickTime = now;
        return true;
    }

    public static boolean isNetworkAvailable() {
        return NetworkUtil.isNetworkAvailable(UiManager.getContext());
    }
}
