/*
 * Runs login and pay through SdkManager with the cloud-game meta flag set. It checks two things
 * through CloudGameHost's static received list and paid switch: the type of the last message sent
 * out, and what the listeners heard back. setUp puts the flag in before SdkApplication.init and
 * idles the main looper after SdkManager.init. tearDown clears the static state that would
 * otherwise carry into the next test. A second test parses a container dialog message directly
 * with MessageData.
 */
package com.cyvalio.sdk.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.cyvalio.cloudhost.CloudGameHost;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.message.MessageData;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.entity.UserInfo;
import com.cyvalio.sdk.listener.InitSdkListener;
import com.cyvalio.sdk.listener.LoginListener;
import com.cyvalio.sdk.listener.PayResultListener;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** In cloud-game mode login and pay go to the container as messages and its replies come back. */
@RunWith(RobolectricTestRunner.class)
public class CloudGameTest {

    private Activity activity;
    private String heard;

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        // Put before SdkApplication.init so that the init can see cloud-game mode; tearDown resets
        // AppConfig.cloudGame afterwards.
        TestGame.meta().putString("mqw_cloud_game", "1");
        SdkApplication.init(app);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkManager.getInstance().init(activity, new InitSdkListener() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed(String msg) {
            }
        });
        // Runs the tasks posted to the main looper so that init has finished before any test body
        // starts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        // Logs out with no listener so the next test starts without a signed-in user.
        ThirdPartySdk.getInstance().logout(null);
        // These are static fields, so they keep their values from one test to the next unless they
        // are reset here.
        AppConfig.cloudGame = false;
        CloudGameHost.paid = false;
        CloudGameHost.received.clear();
    }

    /**
     * Reads the "type" of the newest recorded message. optInt gives 0 if the key is absent, and
     * get(-1) throws if nothing was recorded.
     */
    private int lastType() {
        return CloudGameHost.received.get(CloudGameHost.received.size() - 1).optInt("type");
    }

    @Test
    public void loginAndPayGoOutAsMessagesAndRepliesReachTheListeners() {
        SdkManager.getInstance().setLoginListener(new LoginListener() {
            @Override
            public void onSuccess(UserInfo userInfo) {
                heard = "login " + userInfo.userId;
            }

            @Override
            public void onFailed(String msg) {
                heard = "login failed " + msg;
            }
        });
        SdkManager.getInstance().login(activity);
        // The container's reply reaches the listener through the main looper, so it must be idled
        // before heard is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // Login goes out as a message of type 2, and the host's reply is delivered to onSuccess
        // with the host's userId.
        assertEquals(2, lastType());
        assertEquals("login " + CloudGameHost.userId, heard);

        OrderInfo order = new OrderInfo();
        order.setGoodsID("g1");
        order.setAmount(6);
        PayResultListener payListener = new PayResultListener() {
            @Override
            public void onSuccess(String msg) {
                heard = "paid " + msg;
            }

            @Override
            public void onFailed(String msg) {
                heard = "unpaid " + msg;
            }
        };
        SdkManager.getInstance().pay(activity, order, new RoleInfo(), payListener);
        // The pay message is type 3; with paid still false the host's reply arrives through
        // onFailed, so heard gets the "unpaid " prefix.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, lastType());
        assertEquals("unpaid 未支付", heard);

        // Flipping the switch makes the same order and listener succeed on a second pay, which is
        // reported with the message "success".
        CloudGameHost.paid = true;
        SdkManager.getInstance().pay(activity, order, new RoleInfo(), payListener);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("paid success", heard);
    }

    @Test
    public void containerDialogIsReadUnderItsKey() throws Exception {
        MessageData message = new MessageData();
        // The dialog text is nested at data.dialog under key "b", and getDialog().content must
        // read it from there.
        message.fromJson(new JSONObject("{\"type\":106,\"data\":{\"dialog\":{\"b\":\"维护中\"}}}"));
        assertEquals("维护中", message.getDialog().content);
    }
}
