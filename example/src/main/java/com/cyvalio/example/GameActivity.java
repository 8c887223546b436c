/*
 * Builds a test screen in code: one status text, then a column of buttons. Each click calls one
 * SdkManager method with fixed sample data and reports any callback through show, which prints the
 * text and puts it in the status view. onCreate lays out the views, then calls init, then
 * registers the login and logout listeners. Each lifecycle override calls super and then hands the
 * same event to the SdkManager singleton.
 */
package com.cyvalio.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.ShareInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.LogoutListener;
import com.cyvalio.sdk.listener.PayResultListener;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.listener.ShareResultListener;

/**
 * A game's part: its Application has run the SDK's Application step (SdkApplication.init, or
 * SdkApplication named as the Application) before this Activity starts; it calls init in onCreate, has a button per SdkManager call and forwards its lifecycle.
 */
public class GameActivity extends Activity {

    /**
     * Public so a test can poll it; show overwrites it, so it holds only the latest message.
     */
    public TextView status;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        status = new TextView(this);
        layout.addView(status);
        // The one SdkManager instance, captured by every click lambda below; the lifecycle
        // overrides fetch the same instance again.
        final SdkManager sdk = SdkManager.getInstance();
        button(layout, "登录", v -> sdk.login(this));
        button(layout, "登出", v -> sdk.logout(this));
        // order() and role() run on each click, so every payment gets a fresh cpOrderID from the
        // current time in milliseconds.
        button(layout, "支付", v -> sdk.pay(this, order(), role(), new PayResultListener() {
            @Override
            public void onSuccess(String data) {
                show("pay onSuccess " + data);
            }

            @Override
            public void onFailed(String message) {
                show("pay onFailed " + message);
            }
        }));
        button(layout, "分享", v -> sdk.share(this, share(), new ShareResultListener() {
            @Override
            public void onClick() {
                show("share onClick");
            }

            @Override
            public void onCancel() {
                show("share onCancel");
            }
        }));
        // The callback here is a lambda, which Java allows only because that listener type has a
        // single abstract method; only the bind status reaches the screen.
        button(layout, "实名信息", v -> sdk.realNameInfo(this, (RealNameInfo info) ->
                show("realNameInfo bindStatus " + info.getBindStatus())));
        button(layout, "角色信息", v -> sdk.setGameRoleInfo(this, role(), ""));
        button(layout, "用户中心", v -> sdk.openUserManagementCenter(this));
        button(layout, "客服", v -> sdk.openCustomerService(this));
        button(layout, "事件", v -> sdk.onEvent(this, "level_up", "{\"level\":2}"));
        button(layout, "隐私政策", v -> sdk.agreePrivacy(this, new PrivacyListener() {
            @Override
            public void onAgree() {
                show("privacy onAgree");
            }

            @Override
            public void onExit() {
                show("privacy onExit");
            }
        }));
        button(layout, "用户协议", v -> sdk.userAgreePrivate(this, true));
        button(layout, "渠道", v -> show("channel " + sdk.getChannelType() + " / " + sdk.getChannelId(this)));
        button(layout, "退出", v -> sdk.exit(this));
        // The layout is attached before init, so init's callbacks update a view that is already on
        // screen.
        setContentView(layout);

        // Both outcomes write text beginning with "init", which is the signal RunExample's wait
        // loop looks for.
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
        // after init: in sub-SDK mode (meta-data com.cyvalio.sub_sdk) init picks the module the listeners go to
        sdk.setLoginListener(new LoginListener() {
            // The login and logout buttons pass no callback, so their results reach the screen
            // only through these two listeners.
            @Override
            public void onSuccess(UserInfo userInfo) {
                show("login onSuccess " + userInfo.userId);
            }

            @Override
            public void onFailed(String message) {
                show("login onFailed " + message);
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                show("logout onSuccess");
            }

            @Override
            public void onFailed(String message) {
                show("logout onFailed " + message);
            }
        });
    }

    /**
     * Each call builds a new order: one item with amount 6.0 and a cpOrderID of "cp" plus the
     * current millis, so two orders built in the same millisecond would share that id.
     */
    private OrderInfo order() {
        OrderInfo order = new OrderInfo();
        order.setGoodsID("gem_60");
        order.setGoodsName("60 宝石");
        order.setCpOrderID("cp" + System.currentTimeMillis());
        order.setCount(1);
        order.setAmount(6.0);
        order.setCallBackInfo("");
        return order;
    }

    private RoleInfo role() {
        RoleInfo role = new RoleInfo();
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setServerID("s1");
        role.setServerName("一区");
        role.setVipLevel("0");
        role.setGameRoleLevel("1");
        return role;
    }

    private ShareInfo share() {
        ShareInfo share = new ShareInfo();
        share.setType("2");
        share.setTitle("来玩");
        share.setContent("一起来玩");
        share.setUrl("https://example.com/");
        return share;
    }

    /**
     * Buttons are appended in call order, so they stack under the status text in the order
     * onCreate creates them.
     */
    private void button(LinearLayout layout, String text, View.OnClickListener click) {
        Button button = new Button(this);
        button.setText(text);
        button.setOnClickListener(click);
        layout.addView(button);
    }

    /**
     * Prints with a "[game] " prefix, then replaces the status text, so each message goes both to
     * standard output and into status as its only text.
     */
    private void show(String text) {
        System.out.println("[game] " + text);
        status.setText(text);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each lifecycle override lets the Activity finish its own step first, then passes this
        // activity to the SDK.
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
        // Only the intent is forwarded here; unlike the other hooks, no activity is passed.
        SdkManager.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code, result code and data go to the SDK unchanged, together with this activity.
        SdkManager.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }
}
