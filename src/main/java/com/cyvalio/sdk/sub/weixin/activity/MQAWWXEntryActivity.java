/*
 * Receives the results that the WeChat OpenSDK sends back to the app and forwards them to the
 * WeiXinSdk singleton. onCreate and onNewIntent both pass the current intent to the IWXAPI that
 * WeiXinSdk created last. That API then calls onReq or onResp on this activity, so WeiXinSdk.init
 * or payInit must have run first. onResp routes login and payment results, then finishes the
 * activity whatever the response type.
 */
package com.cyvalio.sdk.sub.weixin.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinSdk;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMusicVideoObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 微信回调入口 Activity，处理完回调后直接关闭，不展示界面
 */
public class MQAWWXEntryActivity extends Activity implements IWXAPIEventHandler {

    private IWXAPI api;
    public TextView msgTv = null;

    private void goToShowMsg(ShowMessageFromWX.Req showReq) {
        WXMediaMessage wxMsg = showReq.message;
        WXMediaMessage.IMediaObject mediaObject = wxMsg.mediaObject;
        if (mediaObject instanceof WXMusicVideoObject) {
            String identification = ((WXMusicVideoObject) mediaObject).identification;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The API is taken from WeiXinSdk, not WeiXinShare, so responses are decoded by the object
        // that WeiXinSdk.init or payInit built.
        api = WeiXinSdk.getInstance().getmWxapi();
        if(api!=null){
            api.handleIntent(getIntent(), this);
        }
    }

    /**
     * 处理新的 intent
     *
     * @param intent
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return this intent rather than the one that first
        // started the activity.
        setIntent(intent);
        if(api!=null){
            api.handleIntent(intent, this);
        }
    }

    // 微信发送请求到第三方应用时，会回调到该方法
    @Override
    public void onReq(BaseReq req) {

        Logger.log("onRep() called");

        // Only show-message requests are acted on; every other request type falls through
        // unhandled.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                goToShowMsg((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }
    }

    // 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
    @Override
    public void onResp(BaseResp resp) {

        // Logs the code, text and type of every response before routing it, whichever command it
        // belongs to.
        Logger.log("Weixin" + " Pay resultCode = " + resp.errCode );
        Logger.log("Weixin" + " Pay ResultStr = " + resp.errStr);
        Logger.log("Weixin" + " Type = " + resp.getType());

        switch (resp.getType()) {
            case ConstantsAPI.COMMAND_SENDAUTH:
                // Only the authorization code is forwarded; loginCallback passes it on as the
                // token. A denied or cancelled authorization is reported as a failed login.
                if (resp.errCode != BaseResp.ErrCode.ERR_OK) {
                    WeiXinSdk.getInstance().loginFailed(resp.errCode, resp.errStr);
                    break;
                }
                String code = ((SendAuth.Resp) resp).code;
                //调用回调
                WeiXinSdk.getInstance().loginCallback(code);
                break;
            case ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM:
                WXLaunchMiniProgram.Resp launchMiniProResp = (WXLaunchMiniProgram.Resp) resp;

                break;
            case ConstantsAPI.COMMAND_PAY_BY_WX:
                // The raw error code goes to payCallback, which maps 0 to success, -2 to cancel
                // and any other value to failure.
                WeiXinSdk.getInstance().payCallback(resp.errCode, resp.errStr);

                break;
            default:
                break;
        }

        // Runs after every response type, including those the switch ignores, so the activity
        // closes once a result has been processed.
        this.finish();
    }
}
