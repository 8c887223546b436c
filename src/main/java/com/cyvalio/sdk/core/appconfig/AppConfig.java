/*
 * Holds the app's SDK settings in static fields, filled by load from the manifest meta-data
 * through ChannelUtil and from the app_id key of an assets config.json. load also pushes two
 * values outward: a non-empty base URL goes into ApiConfig.baseUrl and a parsed Region goes into
 * Config.region. Fields keep their empty or zero defaults until load runs, so readers need it to
 * have run first. isVersionAtLeast compares dotted version strings segment by segment, and uses
 * parseInt so that a segment that is not a number counts as 0.
 */
package com.cyvalio.sdk.core.appconfig;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.core.util.AssetFileReader;
import com.cyvalio.sdk.core.config.ApiConfig;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.util.ChannelUtil;

import org.json.JSONObject;

/**
 * App业务配置，从 meta-data 及 config.json 解析
 */
public class AppConfig {
    //app初始化
    public static boolean initialized;
    public static String channelPlatform = "";
    public static String tapAppId = "";
    public static String tapAppKey = "";
    public static String tapServerUrl = "";
    public static String facebookAppId = "";
    public static String wxAppId = "";

    // ===============================应用信息
    public static String appId = "";
    public static int debugMode = 0;
    //=================================Google 信息
    public static String googleClientId = "";

    //=================================Adjust
    public static String adjustAppId = "";
    public static String adjustTokenReg = "";
    public static String adjustTokenLogin = "";
    public static String adjustTokenPay = "";

    //=================================云游戏开关
    public static boolean cloudGame = false;


    //=================================今日头条开关
    public static String jrttParamsAppId = "";

    /**
     * Returns the decimal value of str, or 0 when Integer.parseInt rejects it, such as null,
     * empty, non-numeric or out-of-int-range text; the exception is printed, not thrown.
     */
    public static int parseInt(String str) {
        int num = 0;
        try {
            num = Integer.parseInt(str);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return num;
    }

    public static boolean loaded = false;

    public static void load(Context mContext) {

        try {
            // This is set first, so it reads true even when a later step throws and the outer
            // catch ends load early; every field assigned before that failure keeps its new value.
            initialized = true;
            channelPlatform = ChannelUtil.getMetaString(mContext, "com.cyvalio.channel_platform");
            debugMode = ChannelUtil.getMetaInt(mContext, "com.cyvalio.mqaw_is_debug");
            tapAppId = ChannelUtil.getMetaString(mContext, "tap_appid");
            tapAppKey = ChannelUtil.getMetaString(mContext, "tap_appkey");
            tapServerUrl = ChannelUtil.getMetaString(mContext, "tap_server_url");
            facebookAppId = ChannelUtil.getMetaString(mContext, "com.facebook.sdk.ApplicationId");
            googleClientId = ChannelUtil.getMetaString(mContext, "google.signin.client.id");
            adjustAppId = ChannelUtil.getMetaString(mContext, "adjust_appid");
            adjustTokenReg = ChannelUtil.getMetaString(mContext, "adjust_event_token_reg");
            adjustTokenLogin = ChannelUtil.getMetaString(mContext, "adjust_event_token_login");
            adjustTokenPay = ChannelUtil.getMetaString(mContext, "adjust_event_token_pay");
            adjustAppId = ChannelUtil.getMetaString(mContext, "adjust_appid");
            adjustAppId = ChannelUtil.getMetaString(mContext, "adjust_appid");
            jrttParamsAppId = ChannelUtil.getMetaString(mContext, "jrtt_params_appid");
            wxAppId = ChannelUtil.getMetaString(mContext, "wx_appid");
            // the backend's base URL, e.g. "https://host:port/api"; kept when not set
            String baseUrl = ChannelUtil.getMetaString(mContext, "com.cyvalio.base_url");
            if (!StringUtils.isEmpty(baseUrl)) {
                ApiConfig.baseUrl = baseUrl;
            }
            // the region by its name (HONG_KONG, TAIWAN, ...); absent or unknown is INLAND
            try {
                // Enum.valueOf matches the constant name exactly and is case-sensitive, so a
                // lower-case name such as "taiwan" also lands in the INLAND fallback.
                Config.region = Region.valueOf(ChannelUtil.getMetaString(mContext, "com.cyvalio.region"));
            } catch (IllegalArgumentException e) {
                Config.region = Region.INLAND;
            }
            String tempCloudGame = ChannelUtil.getMetaString(mContext, "mqw_cloud_game");
            // Only the exact string "1" turns cloud gaming on; nothing here sets it back to false,
            // so a later load keeps an earlier true.
            if (!StringUtils.isEmpty(tempCloudGame) && tempCloudGame.equals("1")){
                cloudGame = true;
            }

            String configValue = AssetFileReader.readAssetText(mContext,"config.json");
            if(!StringUtils.isEmpty(configValue)) {
                // A malformed config.json makes this constructor throw JSONException, which the
                // outer catch logs; appId then keeps its previous value, as it also does when the
                // app_id key is absent.
                JSONObject configObject = new JSONObject(configValue);
                if(configObject.has("app_id"))
                    appId = configObject.optString("app_id");
            }
        }catch (Exception e) {e.printStackTrace();}


    }

    /**
     * 以点号“.”为分隔符的版本号大小比较
     *
     * @param version1
     * @param version2
     * @return 如果version2大于或者等于version1，则返回true，否则返回false
     */
    public static boolean isVersionAtLeast(String version1, String version2) {
        // Returns true when version2 is equal to or newer than version1; version1 must be
        // non-null, or the equals call throws NullPointerException.
        if (version1.equals(version2)) {
            return true;
        }
        String[] arr1 = version1.split("\\.");
        String[] arr2 = version2.split("\\.");
        // Only the shared leading segments are compared, so extra trailing segments are ignored:
        // "1.2" against "1.2.5" ties on every shared segment and returns true, whichever argument
        // is longer.
        int minLength = arr1.length < arr2.length ? arr1.length : arr2.length;
        for (int i = 0; i < minLength; i++) {
            // Segments compare as numbers, not as text. For example, with version1 "1.10" and
            // version2 "1.9", the first segments tie at 1, then 9 < 10 returns false.
            if (parseInt(arr2[i]) > parseInt(arr1[i])) {
                return true;
            } else if (parseInt(arr2[i]) < parseInt(arr1[i])) {
                return false;
            }
        }
        // This is reached when every shared segment is equal, for example "1.0" against "1.00", or
        // "1.x" against "1.0", because x parses to 0.
        return true;
    }
}
