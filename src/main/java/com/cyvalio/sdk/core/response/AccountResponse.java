package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.CaptchaInfo;

import org.json.JSONObject;

/**
 * A reply that may ask for a captcha first: the envelope plus the captcha object the reply
 * carries under CaptchaInfo's key (null when there is none).
 */
public class AccountResponse extends AccountInfo {

    public CaptchaInfo captcha;

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);
        JSONObject captchaJson = json == null ? null : json.optJSONObject(CaptchaInfo.TYPE_NAME);
        if (captchaJson != null) {
            captcha = new CaptchaInfo();
            captcha.fromJson(captchaJson);
        }
    }
}
