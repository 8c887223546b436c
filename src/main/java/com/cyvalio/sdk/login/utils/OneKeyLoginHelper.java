/*
 * Sets up and starts the mobile one-key login channel. init takes the appId and appKey stored
 * under key "4" in Config.thirdSdkMap, adds privacy and agreement URLs, and passes this JSON to
 * the ThirdPartyLogin that LoginRouter returns for MOBILE_ONE_KEY. The init callback sets the global
 * Config.oneKeyLoginReady flag, and login runs only when that flag is true, so init must succeed
 * before login does anything. Both methods do nothing when the map entry or the router's login
 * object is missing.
 */
package com.cyvalio.sdk.login.utils;

import android.app.Activity;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.ThirdSdkStatus;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class OneKeyLoginHelper {

    /**
     * Lazily created singleton; getInstance is synchronized so concurrent first calls still create
     * only one instance.
     */
    private static OneKeyLoginHelper mInstance;

    /**
     * Holds the last listener given to login; it is stored even when login then returns without
     * starting the flow.
     */
    private LoginListener2 authListener;

    public synchronized static OneKeyLoginHelper getInstance() {
        if (mInstance == null) {
            mInstance = new OneKeyLoginHelper();
        }
        return mInstance;
    }

    public void init(Activity activity) {
        if (Config.thirdSdkMap.containsKey("4")) {
            ThirdSdkStatus thirdSdkStatus = Config.thirdSdkMap.get("4");
            ThirdPartyLogin thirdPartyLogin = LoginRouter.getInstance().getLogin(LoginType.MOBILE_ONE_KEY);
            if (thirdPartyLogin != null) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("appId", thirdSdkStatus.getAppId());
                    extra.put("appKey", thirdSdkStatus.getAppKey());
                    // 隐私政策地址
                    String privacyUrl = ChannelUtil.getMetaString(activity, "com.mqw.privacy_url");
                    // 用户协议地址
                    String agreementUrl = ChannelUtil.getMetaString(activity, "com.mqw.agreement_url");
                    // A manifest meta-data value takes priority, and SdkConfig supplies the URL
                    // only when that value is empty; the agreement URL below follows the same
                    // rule.
                    if (StringUtils.isEmpty(privacyUrl)) {
                        privacyUrl = SdkConfig.getPrivacyUrl(activity);
                    }
                    if (StringUtils.isEmpty(agreementUrl)) {
                        agreementUrl = SdkConfig.getTermsUrl(activity);
                    }
                    extra.put("privacy_url", privacyUrl);
                    extra.put("agreement_url", agreementUrl);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                ChannelInitCallback callback = new ChannelInitCallback() {

                    @Override
                    public void onSuccess(String msg) {
                        // Shared readiness flag read by login; a failed init sets it back to
                        // false, which turns one-key login off again.
                        Config.oneKeyLoginReady = true;
                    }

                    @Override
                    public void onFailed(String msg) {
                        Config.oneKeyLoginReady = false;
                    }
                };
                thirdPartyLogin.init(activity, extra.toString(), callback);
            }

        }

    }

    public void login(Activity activity, String logBtnText, LoginListener2 authListener) {
        this.authListener = authListener;
        // Both conditions must hold. If init failed or has not called back yet, login does nothing
        // and this method never calls the listener.
        if (Config.thirdSdkMap.containsKey("4") && Config.oneKeyLoginReady) {
            ThirdPartyLogin thirdPartyLogin = LoginRouter.getInstance().getLogin(LoginType.MOBILE_ONE_KEY);
            if (thirdPartyLogin != null) {
                JSONObject extra = new JSONObject();
                try {
                    extra.put("logBtnText", logBtnText);
                } catch (Exception e) {

                }
                // The listener is set before login so the channel already has it when a result
                // arrives.
                thirdPartyLogin.setLoginListener(authListener);
                thirdPartyLogin.login(activity, extra.toString());
            }
        }
    }

}
