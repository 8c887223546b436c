/*
 * Bridges a ThirdSdk channel to FlyVerify one-key phone-number login. init reads its JSON config,
 * submits policy consent, sets debug mode and a 5-second timeout, then runs preVerify, whose
 * asynchronous outcome alone is reported to the ChannelInitCallback. login rebuilds the portrait
 * and landscape auth-page settings, starts verify, and maps its four outcomes onto the listener
 * set by setLoginListener. All state lives in one shared instance. init has to run before login
 * for privacyTextAndUrl1 to reach the auth page, and setLoginListener has to run before login or
 * every result is dropped.
 */
package com.cyvalio.sdk.sub.mobileonekey.impl;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.PreVerifyCallback;
import cn.fly.verify.VerifyCallback;
import cn.fly.verify.common.exception.VerifyException;
import cn.fly.verify.datatype.LandUiSettings;
import cn.fly.verify.datatype.UiSettings;
import cn.fly.verify.datatype.VerifyResult;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.sub.ThirdSdk;
import com.cyvalio.sdk.core.callback.ChannelInitCallback;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.callback.PayCallback;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.type.LoginType;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第三方移动一键登录
 */
public class MobileUserLoginSdk implements ThirdSdk {

    /**
     * Log tag used by the verify callbacks' Log.e calls.
     */
    private static final String TAG = "submobileuser ===> ";

    /**
     * Replaced by each setLoginListener call; every use is null-checked, so results arriving while
     * it is null are silently discarded.
     */
    private LoginListener2 loginListener;
    /**
     * Set by init and kept for the asynchronous preVerify callbacks, which report to whichever
     * callback the latest init stored.
     */
    private ChannelInitCallback initListener;

    /**
     * Created lazily by getInstance; because it is shared, fields written by init are still
     * visible to a later login.
     */
    private static MobileUserLoginSdk instance;

    public LoginType loginType = LoginType.MOBILE_ONE_KEY;

    /**
     * Overwritten by both init and login, so it always holds the activity passed most recently.
     */
    private Activity mActivity = null;

    /**
     * Filled from the privacy_url key in init; customizeUi passes it as custom agreement URL 1 in
     * both orientations.
     */
    private String privacyTextAndUrl1 ="";
    private String privacyTextAndUrl2 ="";
    private String initUserId ="";
    /**
     * Taken from the logBtnText key of the login data; if that data is not valid JSON, the value
     * from an earlier call is kept.
     */
    private String logBtnText ="";

    /**
     * Synchronized so concurrent first calls cannot create two instances with separate listener
     * state.
     */
    public static synchronized MobileUserLoginSdk getInstance() {
        if (instance == null) {
            instance = new MobileUserLoginSdk();
        }
        return instance;
    }


    @Override
    public String init(Activity activity, String data, ChannelInitCallback initCallback) {
        mActivity = activity;
        this.initListener = initCallback;
        try {
            // Consent is recorded as granted before any other FlyVerify call in this method, and
            // before the config is parsed, so it is submitted even when the JSON turns out to be
            // invalid.
            FlyVerify.submitPolicyGrantResult(true);

            JSONObject jsonObject = new JSONObject(data);
            String appid = jsonObject.optString("appId");
            String appKey = jsonObject.optString("appKey");

            privacyTextAndUrl1 = jsonObject.optString("privacy_url");
            privacyTextAndUrl2 = jsonObject.optString("agreement_url");
            //设置调试模式
            FlyVerify.setDebugMode(true);
            //设置预登陆超时时间
            FlyVerify.setTimeOut(5 * 1000);
            // Success is reported only once pre-verification completes asynchronously, not when
            // this method returns.
            initCallBack();
        } catch (Exception e) {
            e.printStackTrace();
            if (null != initListener) {
                initListener.onFailed(e.getMessage());
            }
        }

        return null;
    }


    @Override
    public String setLoginListener(LoginListener2 loginCallback) {
        this.loginListener = loginCallback;
        return null;
    }

    @Override
    public String login(Activity activity, String data) {
        mActivity = activity;
        try {
            JSONObject jsonObject = new JSONObject(data);
            logBtnText = jsonObject.optString("logBtnText");
        } catch (Exception e) {
            e.printStackTrace();
        }

        // UI settings are rebuilt and registered on every call, before verify, using this activity
        // for resource lookups, so the auth page reflects the current activity and privacy URL.
        customizeUi(activity);
        FlyVerify.verify(new VerifyCallback() {
            @Override
            public void onOtherLogin() {
                Log.e(TAG, "other login");
                if (loginListener != null) {
                    loginListener.onError("其他方式登录");
                }
            }

            @Override
            public void onFailure(VerifyException exception) {
                Log.e(TAG, "VerifyException error");
                if (loginListener != null) {
                    loginListener.onFailed(exception.getMessage());
                }
            }

            @Override
            public void onComplete(VerifyResult data) {
                String opToken = data.getOpToken();
                String token = data.getToken();
                String operator =data.getOperator();

                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("opToken",opToken);
                    jsonObject.put("token",token);
                    jsonObject.put("operator",operator);
                } catch (JSONException e) {
                    throw new RuntimeException(e);
                }
                LoginResult loginResult = new LoginResult();
                loginResult.loginType = LoginType.MOBILE_ONE_KEY;
                // accessToken is the JSON text with keys opToken, token and operator. uid and
                // userName both carry the operator value, while openId, unionId and avatar are
                // empty strings.
                loginResult.accessToken = jsonObject.toString();
                loginResult.uid = operator;
                loginResult.userName = operator;
                loginResult.openId = "";
                loginResult.unionId = "";
                loginResult.avatar = "";

                if (loginListener != null) {
                    loginListener.onSuccess(loginResult);
                }
            }

            @Override
            public void onUserCanceled() {
                Log.e(TAG, "user cancel");
                if (loginListener != null) {
                    loginListener.onFailed("取消登录");
                }
            }
        });
        return null;
    }

    @Override
    public String pay(Activity activity, String params, String tid, PayCallback callback) {
        try {
            JSONObject json = new JSONObject(tid);
            String userId = json.optString("userId");
            String productId = json.optString("productId");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public String payInit(Activity activity, String params, PayCallback callback) {
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Acts only when both a listener and an activity are present. It prefixes the message with the
     * localized mqaw_login_third_error string, for example "<label>(timeout)" for msg "timeout",
     * and then finishes the current activity.
     */
    private void loginFail(String msg) {
        if (loginListener != null && mActivity != null) {
            String descLabel = mActivity.getResources().getString(ResUtil.getStringId(mActivity, "mqaw_login_third_error"));
            loginListener.onFailed(descLabel + "(" + msg + ")");
            mActivity.finish();
        }
    }

    /**
     * 预取号
     */
    private void initCallBack() {
        // Pre-fetches the number asynchronously. init treats this callback as the real init
        // result.
        FlyVerify.preVerify(new PreVerifyCallback() {
            @Override
            public void onComplete(Void data) {
                if (null != initListener) {
                    initListener.onSuccess("success");
                }
            }

            @Override
            public void onFailure(VerifyException exception) {
                // The init callback receives only the numeric code, converted to decimal text, not
                // the description.
                int errorCode = exception.getCode();
                String errorDesc = exception.getMessage();
                if (null != initListener) {
                    initListener.onFailed(errorCode + "");
                }
                Throwable cause = exception.getCause();
                if (cause != null) {
                    String sdkErrorDesc = cause.getMessage();
                }
            }
        });
    }

    /**
     * Resource ids are resolved by name through ResUtil.getResId with "R.type.name" strings
     * against the given activity. Both layouts use dialog mode and the same custom agreement URL
     * taken from privacyTextAndUrl1.
     */
    private void customizeUi(Activity activity) {
        UiSettings uiSettings = new UiSettings
                .Builder()
                .setNavCloseImgOffsetRightX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_common_5"))//导航栏关闭按钮x轴偏移量
                .setDialogMaskBackgroundClickClose(false)//dialog模式点击dialog阴影部分关闭授权页
                .setNavColorId(ResUtil.getResId(activity, "R.color.fly_verify_demo_main_color"))//导航栏背景颜色
                .setNumberOffsetY(10)//号码栏位于屏幕顶部y值
                .setNumberOffsetX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_number_offsetx"))//号码栏左边间距
                .setNumberOffsetRightX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_number_offsetx"))//号码栏右边间距
                .setSloganOffsetY(50)//slogan y轴位于屏幕顶部的值
                .setLoginBtnOffsetY(100)//登录按钮位于屏幕顶部的y值
                .setLoginBtnWidth(250)//登录按钮宽度
                .setLoginBtnImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_demo_shape_rectangle"))//登录按钮drawable id
                .setLoginBtnTextId("一键登录")//登录按钮文字
                .setLogoHidden(true)//隐藏logo
                .setSwitchAccHidden(false)//隐藏切换账号按钮
                .setSwitchAccOffsetX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_swicth_offsetx"))//切换账号左边距
                .setSwitchAccOffsetRightX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_swicth_offsetx"))//切换账号右边距
                .setSwitchAccOffsetY(70)//切换账号位于屏幕顶部y值
                .setCheckboxHidden(false)//隐藏checkbox
                .setCheckboxDefaultState(true)//checkbox默认状态
                .setCheckboxImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_demo_customized_checkbox_selector"))
                .setAgreementOffsetY(150)//协议文字位于屏幕顶部y值
                .setAgreementOffsetX(30)//设置协议左边间距
                .setAgreementOffsetRightX(30)//设置协议右边间距
                .setAgreementColorId(ResUtil.getResId(activity, "R.color.fly_verify_demo_main_color"))//协议字体颜色
                .setAgreementTextStart("同意")//协议开头文字
                .setAgreementTextEnd("并授权本APP获取本机号码")//协议结尾文字
                .setAgreementCmccText("《移动统一认证服务条款》")//移动协议名称
                .setAgreementCuccText("《联通统一认证服务条款》")//联通协议名称
                .setAgreementCtccText("《电信统一认证服务条款》")//电信协议名称
                .setCusAgreementNameId1(ResUtil.getResId(activity, "R.string.fly_verify_demo_service")) //自定义协议名称1
                .setCusAgreementUrl1(privacyTextAndUrl1)//自定义协议地址1
                .setCusAgreementPageOneTitle("隐私政策")
                .setBottomTranslateAnim(true)//是否需要登陆页面竖屏从下弹起动画
                .setBackgroundImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_background_demo_dialog"))//dialog模式设置背景图
                .setDialogTheme(true)//是否dialog模式展示授权页
                .setDialogAlignBottom(false)//设置dialog模式是否底部对齐
                .setDialogWidth(350)// 设置dialog模式dialog宽度
                .setDialogHeight(300)//设置dialog模式dialog高度
                .setDialogOffsetX(60)//设置dialog模式dialog左右边间距
                .setDialogOffsetY(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_common_30"))//设置dialog模式dialog y轴偏移
                .build();
        // Portrait settings have to be registered before verify starts, because login calls this
        // method first.
        FlyVerify.setUiSettings(uiSettings);

        LandUiSettings landUiSettings = new LandUiSettings
                .Builder()
                .setNavCloseImgOffsetRightX(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_common_5"))//设置自定义关闭按钮x偏移量
                .setDialogMaskBackgroundClickClose(false)
                .setLogoHidden(false)
                .setNavColorId(ResUtil.getResId(activity, "R.color.fly_verify_demo_main_color"))
                .setNumberOffsetY(15)
                .setNumberOffsetX(95)
                .setSloganOffsetY(45)
                .setLoginBtnOffsetY(70)
                .setLoginBtnWidth(250)
                .setLoginBtnImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_demo_shape_rectangle"))
                .setLoginBtnTextId("一键登录")
                .setLogoHidden(true)
                .setSwitchAccHidden(true)
                .setCheckboxHidden(false)
                .setCheckboxDefaultState(true)
                .setCheckboxImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_demo_customized_checkbox_selector"))
                .setAgreementOffsetY(120)
                .setAgreementOffsetX(30)
                .setAgreementOffsetRightX(30)
                .setAgreementColorId(ResUtil.getResId(activity, "R.color.fly_verify_demo_main_color"))
                .setCusAgreementNameId1(ResUtil.getResId(activity, "R.string.fly_verify_demo_service"))
                .setCusAgreementUrl1(privacyTextAndUrl1)
                .setCusAgreementPageOneTitle("隐私政策")
                .setAgreementTextStart("同意")//协议开头文字
                .setAgreementTextEnd("并授权本APP获取本机号码")//协议结尾文字
                .setAgreementCmccText("《移动统一认证服务条款》")//移动协议名称
                .setAgreementCuccText("《联通统一认证服务条款》")//联通协议名称
                .setAgreementCtccText("《电信统一认证服务条款》")//电信协议名称
                .setBottomTranslateAnim(true)
                .setBackgroundImgId(ResUtil.getResId(activity, "R.drawable.fly_verify_background_demo_dialog"))
                .setDialogTheme(true)
                .setDialogAlignBottom(false)
                .setDialogWidth(300)
                .setDialogHeight(250)
                .setDialogOffsetX(60)
                .setDialogOffsetY(ResUtil.getResId(activity, "R.dimen.fly_verify_demo_common_30"))
                .build();
        // Landscape settings are registered separately from portrait. The same builder pattern is
        // used with smaller dialog dimensions and the switch-account button hidden.
        FlyVerify.setLandUiSettings(landUiSettings);
    }
}
