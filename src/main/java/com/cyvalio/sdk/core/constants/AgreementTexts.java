package com.cyvalio.sdk.core.constants;

/**
 * The notice shown by AgreementWebFragment, and the app and SDK facts SdkCore gathers for it.
 */
public class AgreementTexts {

    public static String channelId = "";
    public static int versionCode;
    public static String versionName = "";
    public static String sdkVersion = "";
    public static String channelName = "";
    public static String deviceId = "";

    public static final String NOTICE_CONTENT = "<p>温馨提示</p>"
            + "<p>为保障您的账号安全，请妥善保管账号和密码，不要将其告诉他人。</p>"
            + "<p>适度游戏益脑，沉迷游戏伤身。合理安排时间，享受健康生活。</p>";
}
