package com.cyvalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.listener.InitSdkListener;

/**
 * A game's part: its Application has run the SDK's Application step (SdkApplication.init, or
 * SdkApplication named as the Application) before this Activity starts; it calls init in onCreate, has a button per SdkManager call and forwards its lifecycle.
 * Not yet here: pay, share, role info, real-name info, privacy and the login/logout listeners,
 * whose entity and listener classes come with their issues.
 */
public class GameActivity extends Activity {

    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        final SdkManager sdk = SdkManager.getInstance();
        button(layout, "登录", v -> sdk.login(this));
        button(layout, "登出", v -> sdk.logout(this));
        button(layout, "用户中心", v -> sdk.openUserManagementCenter(this));
        button(layout, "客服", v -> sdk.openCustomerService(this));
        button(layout, "事件", v -> sdk.onEvent(this, "level_up", "{\"level\":2}"));
        button(layout, "用户协议", v -> sdk.userAgreePrivate(this, true));
        button(layout, "渠道", v -> show("channel " + sdk.getChannelType() + " / " + sdk.getChannelId(this)));
        button(layout, "退出", v -> sdk.exit(this));
        setContentView(layout);

        sdk.init(this, new InitSdkListener() {
            @Override
            public void onSuccess() {
                show("init onSuccess");
            }

            @Override
            public void onFailed(String msg) {
                show("init onFailed " + msg);
            }
        });
    }

    private void button(LinearLayout layout, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        layout.addView(button);
    }

    private void show(String text) {
        System.out.println("[game] " + text);
        status.setText(text);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        SdkManager.getInstance().onRestart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        SdkManager.getInstance().onStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SdkManager.getInstance().onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
