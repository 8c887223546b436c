/*
 * Drives the SDK's one-key carrier login and its TapTap, WeChat and Google logins end to end under
 * Robolectric. Each test either has the backend offer a login type, such as "4" with app id and
 * key or "5" with a WeChat app id, or puts keys into the manifest meta-data. It then runs the
 * game's init and login through the TestGame rule and reads the first event the game heard, "login
 * <userId>" or "failed <message>". The carrier and TapTap sides are steered through static fields
 * on FlyVerify and TapHttp, and init leaves the offered ways in Config's static maps, so tearDown
 * resets all of them before the next test.
 */
package com.cyvalio.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.TapTapServer;
import com.cyvalio.backend.ThirdLoginApi;
import com.cyvalio.sdk.SdkApplication;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.LoginOptionsDialog;
import com.cyvalio.sdk.sub.weixin.activity.MQAWWXEntryActivity;
import com.taptap.sdk.kit.internal.http.TapHttp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import cn.fly.verify.FlyVerify;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** One-key carrier login and third-party logins (TapTap, WeChat, Google), as the game starts them. */
@RunWith(RobolectricTestRunner.class)
public class ThirdLoginTest {

    @Rule
    public final TestGame game = new TestGame();
    /**
     * Only the TapTap test starts this server; every other test leaves it null, which is why
     * tearDown checks before stopping it.
     */
    private TapTapServer tapTap;

    @After
    public void tearDown() {
        if (tapTap != null) {
            tapTap.stop();
        }
        // Clears the server URL the TapTap test set and turns the carrier back on for tests after
        // the failure test, which switched it off.
        TapHttp.serverUrl = null;
        FlyVerify.carrierAvailable = true;
        // what the init reply offered stays in Config: later tests' login screens must not see it
        Config.thirdSdkMap.remove("4");
        Config.thirdSdkMap.remove("5");
        Config.loginWays.remove("4");
        Config.loginWays.remove("5");
        Config.oneKeyLoginReady = false;
    }

    /** The game's init (which hands out the third-party settings), then its login. */
    private void initAndLogin() throws Exception {
        // Asserting init's answer makes a broken init fail here, not later at a login wait that
        // would only time out.
        assertEquals("init", game.init());
        SdkManager.getInstance().login(game.activity);
    }

    /** The login of the account the backend linked to the outside account (login type : outside id). */
    private void assertLoggedIn(String linkedName) throws Exception {
        // Only the first event is compared, so any event raised before the login, such as a
        // failure, fails the test.
        TestGame.waitFor(() -> !game.events.isEmpty());
        assertEquals("login " + game.accounts.findByName(linkedName).userId, game.events.get(0));
    }

    @Test
    public void oneKeyLoginLogsInThePhonesAccount() throws Exception {
        LoginApi.Account account = game.accounts.addAccount("player1", "secret1");
        // The account gets the number the carrier reports, so the one-key login, which goes by
        // that number, lands on this account and the event carries its userId.
        account.phone = FlyVerify.phoneNumber;
        // Offering type "4" puts the one-key settings into the init reply, which is why tearDown
        // removes "4" and resets oneKeyLoginReady afterwards.
        game.backend.api(ThirdLoginApi.class).offer("4", "fly-app", "fly-key");
        initAndLogin();
        TestGame.waitFor(() -> !game.events.isEmpty());
        assertEquals("login " + account.userId, game.events.get(0));
    }

    @Test
    public void oneKeyTokenTheCarrierDidNotIssueIsRefused() throws Exception {
        game.backend.api(ThirdLoginApi.class).offer("4", "fly-app", "fly-key");
        initAndLogin();
        // the carrier no longer knows the token it has just handed out (as once it lapsed)
        FlyVerify.issued.clear();
        // toastAfter with an empty action only collects the toast the pending login raises; the
        // refusal must come as this toast while no event reaches the game.
        assertEquals("本机号码认证失败，请使用其他方式登录", game.toastAfter(() -> { }));
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void oneKeyLoginFailureReachesTheGame() throws Exception {
        game.backend.api(ThirdLoginApi.class).offer("4", "fly-app", "fly-key");
        assertEquals("init", game.init());
        // The carrier is switched off after init but before login, so init still readies one-key
        // login and the failure comes from the login step, reaching the game as a "failed" event.
        FlyVerify.carrierAvailable = false;
        SdkManager.getInstance().login(game.activity);
        TestGame.waitFor(() -> !game.events.isEmpty());
        assertEquals("failed 本机号码获取失败", game.events.get(0));
    }

    @Test
    public void tapTapLoginExchangesTheCodeAndLogsIn() throws Exception {
        tapTap = new TapTapServer();
        TapHttp.serverUrl = tapTap.start();
        // TapTap login is switched on by manifest keys rather than a backend offer, and
        // SdkApplication.init re-reads the meta-data, so the keys must be in place before that
        // call.
        Bundle meta = TestGame.meta();
        meta.putString("tap_appid", "tap-client");
        meta.putString("tap_appkey", "tap-token");
        SdkApplication.init(RuntimeEnvironment.getApplication());
        try {
            initAndLogin();
            // The linked name joins login type 16 with tap-open-1, the open id expected once the
            // code exchange through the local server is done.
            assertLoggedIn("16:tap-open-1");
        } finally {
            // Removing the keys and re-running init in finally keeps TapTap login off for later
            // tests even when the assertions fail.
            meta.remove("tap_appid");
            meta.remove("tap_appkey");
            SdkApplication.init(RuntimeEnvironment.getApplication());
        }
    }

    @Test
    public void weChatReplyCompletesTheLogin() throws Exception {
        // Type "5" with app id "wx-app" puts the WeChat button on the account screen; the same app
        // id must appear in the reply's content URI built in weChatReplies.
        game.backend.api(ThirdLoginApi.class).offer("5", "wx-app", "");
        initAndLogin();
        game.click(TestGame.shown(AccountLoginDialog.class), "mqaw_wx_login");
        // what WeChat sends back after the player allowed the login
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "wx-code-1";
        weChatReplies(resp);
        // The linked name is type 13 joined with the code WeChat returned, so a different
        // resp.code would be looked up under a different account.
        assertLoggedIn("13:wx-code-1");
    }

    @Test
    public void weChatLoginThePlayerCancelsFails() throws Exception {
        game.backend.api(ThirdLoginApi.class).offer("5", "wx-app", "");
        initAndLogin();
        game.click(TestGame.shown(AccountLoginDialog.class), "mqaw_wx_login");
        SendAuth.Resp resp = new SendAuth.Resp();
        // ERR_USER_CANCEL is -2 in WeChat's open SDK, which is where the "(-2)" in the expected
        // failure text comes from.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        weChatReplies(resp);
        TestGame.waitFor(() -> !game.events.isEmpty());
        assertEquals("failed 微信授权失败(-2)", game.events.get(0));
    }

    /** WeChat's reply Intent to MQAWWXEntryActivity. */
    private static void weChatReplies(SendAuth.Resp resp) {
        Bundle extras = new Bundle();
        // toBundle writes the response's own fields; the extras added below carry the message
        // envelope the WeChat API reads alongside them.
        resp.toBundle(extras);
        String content = "weixin://sendresp?appid=wx-app";
        // The checksum is computed by the open SDK's own routine from the same content, SDK
        // version 0 and package that the extras carry, so those three values must change together.
        Intent reply = new Intent().putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_content", content)
                .putExtra("_mmessage_sdkVersion", 0)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                .putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 0, "com.tencent.mm"))
                .putExtra("_wxapi_command_type", resp.getType());
        // Only create() is run, since the reply arrives in the intent the entry activity is built
        // with.
        Robolectric.buildActivity(MQAWWXEntryActivity.class, reply).create();
    }

    @Test
    public void googleSignInOutsideTheInlandRegionLogsIn() throws Exception {
        // A region outside the inland one brings Google into the login ways; SdkApplication.init
        // re-reads the meta-data so the change takes effect.
        TestGame.meta().putString("com.cyvalio.region", "NORTH_AMERICA");
        SdkApplication.init(RuntimeEnvironment.getApplication());
        SdkManager.getInstance().login(game.activity);
        // the account screen's × closes it; the next login shows the login ways again
        game.click(TestGame.shown(LoginOptionsDialog.class), "mqaw_login_account_layout");
        // Closing the account screen with its × and then logging in again checks that the login
        // ways dialog comes back, not the closed account screen.
        game.click(TestGame.shown(AccountLoginDialog.class), "mqaw_close_black");
        assertNull(TestGame.shown(AccountLoginDialog.class));
        SdkManager.getInstance().login(game.activity);
        game.click(TestGame.shown(LoginOptionsDialog.class), "mqaw_login_google_layout");
        // The Google button starts SignInActivity; the test builds that activity from the very
        // intent the game activity started, and setup() runs it through its lifecycle.
        Intent next = shadowOf(game.activity).getNextStartedActivity();
        SignInActivity signIn = Robolectric.buildActivity(SignInActivity.class, next).setup().get();
        // Type 5 is Google's login type here, and the finished sign-in must also close
        // SignInActivity.
        assertLoggedIn("5:google_player1");
        assertTrue(signIn.isFinishing());
    }
}
