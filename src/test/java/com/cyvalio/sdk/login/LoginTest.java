package com.cyvalio.sdk.login;

import static com.cyvalio.sdk.TestGame.shown;
import static com.cyvalio.sdk.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.core.account.AccountManager2;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.AutoLoginDialog;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;

/** J04 account login, J08 auto login, J12 logout, J13 float ball, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestGame game = new TestGame();
    private Activity activity;
    private List<String> events;
    private String userId;

    @Before
    public void setUp() {
        activity = game.activity;
        events = game.events;
        userId = game.accounts.addAccount("player1", "secret1").userId;
    }

    private void await(int count) throws InterruptedException {
        waitFor(() -> events.size() >= count);
    }

    private AccountLoginDialog loginWith(String account, String password) {
        return game.passwordLogin(account, password);
    }

    @Test
    public void passwordLoginSavesTheAccountAndPutsUpTheFloatBall() throws Exception {
        AccountLoginDialog dialog = loginWith("player1", "secret1");
        await(1);
        assertEquals("login " + userId, events.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(userId, SessionStore.getUserId(activity));
        assertEquals("player1", new AccountManager2(activity).getAccounts().get(0).accountName);
        assertTrue(FloatBall.getInstance(activity).isShown());

        SdkManager.getInstance().onPause(activity);
        assertFalse(FloatBall.getInstance(activity).isShown());
        SdkManager.getInstance().onResume(activity);
        assertTrue(FloatBall.getInstance(activity).isShown());
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndTheScreenStays() throws Exception {
        AccountLoginDialog[] dialog = new AccountLoginDialog[1];
        assertEquals("账号或密码错误", game.toastAfter(() -> dialog[0] = loginWith("player1", "wrong99")));
        assertTrue(dialog[0].isShowing());
        assertTrue(events.isEmpty());
        assertTrue(new AccountManager2(activity).getAccounts().isEmpty());
    }

    @Test
    public void savedSessionLogsInByItselfAfterTheCountdown() throws Exception {
        loginWith("player1", "secret1");
        await(1);

        SdkManager.getInstance().login(activity);
        assertTrue(shown(AutoLoginDialog.class) != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(2);
        assertEquals("login " + userId, events.get(1));
        assertEquals("", game.backend.lastRequest.getJSONObject("Login").getString("e"));
    }

    @Test
    public void switchAccountLeavesAutoLoginForTheLoginScreen() throws Exception {
        loginWith("player1", "secret1");
        await(1);

        SdkManager.getInstance().login(activity);
        AutoLoginDialog auto = shown(AutoLoginDialog.class);
        game.click(auto, "mqaw_switch_account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(auto.isShowing());
        assertTrue(shown(AccountLoginDialog.class) != null);
        assertEquals(1, events.size());
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLoginShowsTheLoginScreen() throws Exception {
        loginWith("player1", "secret1");
        await(1);

        SdkManager.getInstance().logout(activity);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", events.get(1));
        assertEquals("", SessionStore.getUserId(activity));
        assertFalse(FloatBall.getInstance(activity).isShown());

        SdkManager.getInstance().login(activity);
        assertTrue(shown(AccountLoginDialog.class) != null);
        assertTrue(shown(AutoLoginDialog.class) == null);
    }
}
