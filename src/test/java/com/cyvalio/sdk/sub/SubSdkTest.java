/*
 * Runs the SDK in sub-SDK mode against a local TapTap server and the test backend, and checks that
 * login, pay and logout reach the game as strings in game.events. setUp starts the server, points
 * TapHttp at it, sets the app id and the sub_sdk meta flag, and only then calls game.init(), which
 * must return "init". tearDown puts the same static fields back so later tests run in the normal
 * mode. The pay helper records each outcome as a "paid ..." or "unpaid ..." event.
 */
package com.cyvalio.sdk.sub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.PayApi;
import com.cyvalio.backend.TapTapServer;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.entity.OrderInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.listener.PayResultListener;
import com.taptap.sdk.kit.internal.http.TapHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** In sub-SDK mode login, pay and logout go through SubSdkManager to the channel SDK (TapTap) and the backend. */
@RunWith(RobolectricTestRunner.class)
public class SubSdkTest {

    @Rule public final TestGame game = new TestGame();
    /**
     * A fresh server is started in each setUp and stopped in tearDown, and its URL is the one
     * TapHttp talks to.
     */
    private TapTapServer tapServer;

    @Before
    public void setUp() throws Exception {
        tapServer = new TapTapServer();
        TapHttp.serverUrl = tapServer.start();
        SubConstant.TAP_APP_ID = "client-1";
        TestGame.meta().putString("com.cyvalio.sub_sdk", "true");
        assertEquals("init", game.init());
    }

    @After
    public void tearDown() {
        // These fields are static, so without this reset the sub-SDK mode and server URL would
        // carry into other tests run in the same process.
        SdkManager2.getInstance().useSubSdk = false;
        SubConstant.TAP_APP_ID = "";
        TapHttp.serverUrl = null;
        tapServer.stop();
    }

    @Test
    public void loginPayAndLogoutGoThroughTheChannelSdk() throws Exception {
        SdkManager.getInstance().login(game.activity);
        // The login answers asynchronously, so the test waits for the first event before reading
        // it.
        TestGame.waitFor(() -> !game.events.isEmpty());
        // This is the account the backend made for the TapTap login, looked up by the name it is
        // stored under.
        LoginApi.Account account = game.accounts.findByName("16:tap-open-1");
        assertEquals("login " + account.userId, game.events.get(0));
        // the login is kept among the device's accounts
        assertNotNull(new AccountManager(game.activity).findByUserId(account.userId));

        pay();
        PayApi pay = game.backend.api(PayApi.class);
        TestGame.waitFor(() -> !pay.orders.isEmpty());
        PayApi.Order made = pay.orders.values().iterator().next();
        assertEquals(account.userId, made.userId);
        assertEquals("cp-1", made.cpOrderId);
        // the order goes on to the channel SDK (TapImpl.pay), not to the SDK's own pay screen
        assertNull(shadowOf(game.activity).getNextStartedActivity());

        SdkManager.getInstance().logout(game.activity);
        TestGame.waitFor(() -> game.events.size() > 1);
        assertEquals("logout", game.events.get(1));
    }

    @Test
    public void loginWithTheBackendDownReachesTheGameAsFailed() throws Exception {
        // With the backend stopped, the login reaches the game as a failure carrying the network
        // message, not as a login.
        game.backend.stop();
        SdkManager.getInstance().login(game.activity);
        TestGame.waitFor(() -> !game.events.isEmpty());
        assertEquals("failed 网络异常，请稍后重试", game.events.get(0));
    }

    @Test
    public void payBeforeLoginReachesTheGameAsFailed() throws Exception {
        pay();
        TestGame.waitFor(() -> !game.events.isEmpty());
        // Without a login the pay is refused, and the refusal arrives through onFailed.
        assertEquals("unpaid 请先登录", game.events.get(0));
    }

    private void pay() {
        OrderInfo order = new OrderInfo();
        order.setGoodsID("g1");
        order.setAmount(6);
        order.setCpOrderID("cp-1");
        SdkManager.getInstance().pay(game.activity, order, new RoleInfo(), new PayResultListener() {
            @Override
            public void onSuccess(String msg) {
                game.events.add("paid " + msg);
            }

            @Override
            public void onFailed(String msg) {
                game.events.add("unpaid " + msg);
            }
        });
    }
}
