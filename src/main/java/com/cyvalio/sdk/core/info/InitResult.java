package com.cyvalio.sdk.core.info;

import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.request.LoginExtra;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

/**
 * The init reply: the envelope's code (0 = ok) and message, and the backend's app-update offer
 * ("Extra", a LoginExtra) when it makes one. The third-party SDK settings ("ThirdSdkStatus", a
 * list keyed by status code) and the offered login ways ("LoginWays") go into Config.
 */
public class InitResult extends AccountInfo {

    public LoginExtra appUpdateInfo;
    /** How often to ask for dialogs after login (Config.pollInterval), in ms. */
    public long pollInterval;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        if (json == null) {
            return;
        }
        pollInterval = json.optLong("pollInterval");
        if (json.optJSONObject("Extra") != null) {
            appUpdateInfo = new LoginExtra();
            appUpdateInfo.fromJson(json);
        }
        JSONArray sdks = json.optJSONArray("ThirdSdkStatus");
        for (int i = 0; sdks != null && i < sdks.length(); i++) {
            ThirdSdkStatus status = new ThirdSdkStatus();
            status.fromJson(sdks.optJSONObject(i));
            Config.thirdSdkMap.put(status.statusCode, status);
        }
        // The user centre's pages the backend turns on ("Switches": 1 on): the red-bag, notice and wallet
        // switches in Config, the gift-bag state in SdkConfig.
        JSONObject switches = json.optJSONObject("Switches");
        if (switches != null) {
            Config.RED_BAG_SWITCH = switches.optInt("redBag");
            Config.NOTICE_SWITCH = switches.optInt("notice");
            Config.mbagSwitch = switches.optInt("mbag");
            SdkConfig.save(com.cyvalio.sdk.core.api.ApiClient.appContext, com.cyvalio.sdk.core.appconfig.AppConfigKeys.KEY_GIFT_BAG_STATE,
                    switches.optString("giftBag", "0"));
        }
        JSONObject ways = json.optJSONObject("LoginWays");
        if (ways != null) {
            Iterator<String> it = ways.keys();
            while (it.hasNext()) {
                String way = it.next();
                Config.loginWays.put(way, ways.optString(way));
            }
        }
    }
}
