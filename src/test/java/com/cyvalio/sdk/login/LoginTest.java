/*
 * Plays the game's side of login. Each test starts from a TestGame holding player1, whose real
 * name the backend already has. The test watches game.events, where the SDK reports "login
 * <userId>" and "logout". Tests cover password login, the saved account list, auto login from a
 * saved session and logout. Much of the SDK's work finishes later, so steps wait on the event
 * count or idle the main looper before asserting.
 */
package com.cyvalio.sdk.login;

import static com.cyvalio.sdk.TestGame.shown;
import static com.cyvalio.sdk.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyvalio.backend.RealNameApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.floatball.menu.FloatBallMenu;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.AutoLoginDialog;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** Account login, auto login, logout, float ball, as the game calls them. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Rule
    public final TestGame game = new TestGame();
    private Activity activity;
    private List<String> events;
    /**
     * player1's id, which the expected "login" events name.
     */
    private String userId;

    @Before
    public void setUp() {
        activity = game.activity;
        events = game.events;
        userId = game.accounts.addAccount("player1", "secret1").userId;
        // a real-named player: the session's "i" is then "true", which auto login also asks for
        game.backend.api(RealNameApi.class).realNames.put(userId, new JSONObject());
    }

    /**
     * Blocks until at least count events have arrived. Callers pass events.size() + 1 to wait for
     * just the next one.
     */
    private void await(int count) throws InterruptedException {
        waitFor(() -> events.size() >= count);
    }

    @Test
    public void passwordLoginSavesTheAccountAndPutsUpTheFloatBall() throws Exception {
        // passwordLogin returns the dialog it typed into, so the test can check that the dialog
        // closed once the login went through.
        AccountLoginDialog dialog = game.passwordLogin("player1", "secret1");
        await(1);
        assertEquals("login " + userId, events.get(0));
        assertFalse(dialog.isShowing());
        assertEquals(userId, SessionStore.getUserId(activity));
        assertEquals("player1", new AccountManager(activity).getAccounts().get(0).accountName);
        assertTrue(FloatBall.getInstance(activity).isShown());

        // The game forwards its activity's lifecycle: onPause hides the float ball and onResume
        // shows it again.
        SdkManager.getInstance().onPause(activity);
        assertFalse(FloatBall.getInstance(activity).isShown());
        SdkManager.getInstance().onResume(activity);
        assertTrue(FloatBall.getInstance(activity).isShown());

        // the ball opens its menu; the menu's item opens the user centre
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getWindowManager());
        // lastOf takes the newest ImageView as the ball. Clicking it adds the FloatBallMenu
        // window.
        lastOf(windows.getViews(), ImageView.class).performClick();
        FloatBallMenu menu = lastOf(windows.getViews(), FloatBallMenu.class);
        // Idled so that any work the menu posts while opening has run before its items are read.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup items = (ViewGroup) menu.getChildAt(0);
        // The first item in the menu's first child opens ManagementCenterActivity, read back as
        // the next activity started.
        items.getChildAt(0).performClick();
        assertEquals(ManagementCenterActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSavedAccountIsPickedFromTheListAndAnotherDeleted() throws Exception {
        game.accounts.addAccount("player2", "secret2");
        // Each account logs in and out once so both end up saved. Each wait expects exactly one
        // new event, giving four events (login, logout, login, logout) before the list is opened.
        for (String[] player : new String[][] {{"player1", "secret1"}, {"player2", "secret2"}}) {
            game.passwordLogin(player[0], player[1]);
            await(events.size() + 1);
            SdkManager.getInstance().logout(activity);
            await(events.size() + 1);
        }

        AccountLoginDialog dialog = game.loginScreen();
        game.click(dialog, "mqaw_more_account");
        // The account list opens in a PopupWindow whose content is a ListView. Robolectric keeps
        // the latest popup on the application's shadow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals(2, list.getAdapter().getCount());
        // Deleting player2 from its row removes it from the saved accounts at once, leaving 1 of
        // the 2.
        row(list, "player2").findViewById(ResUtil.getId(activity, "mqaw_account_dele")).performClick();
        assertEquals(1, new AccountManager(activity).getAccounts().size());
        // Picking player1's row and pressing login is enough to log in; no password is typed on
        // this path.
        row(list, "player1").performClick();
        game.click(dialog, "mqaw_btn_login");
        await(5);
        // Indexes 0 to 3 hold the two logins and logouts, so the fifth event, at index 4, is
        // player1's login.
        assertEquals("login " + userId, events.get(4));
    }

    /** The list's row that shows the account. */
    private static View row(ListView list, String account) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            if (((TextView) row.findViewById(ResUtil.getId(list.getContext(),
                    "mqaw_account_name"))).getText().toString().equals(account)) {
                return row;
            }
        }
        throw new AssertionError("no row for " + account);
    }

    private static <T> T lastOf(List<View> views, Class<T> type) {
        // Scans from the end so the most recently added matching view wins. If none has the type,
        // it throws.
        for (int i = views.size() - 1; i >= 0; i--) {
            if (type.isInstance(views.get(i))) {
                return type.cast(views.get(i));
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " on screen");
    }

    @Test
    public void wrongPasswordShowsTheBackendMessageAndTheScreenStays() throws Exception {
        AccountLoginDialog[] dialog = new AccountLoginDialog[1];
        // toastAfter returns the toast raised while the action runs. The array lets the lambda
        // hand the dialog out for the check below.
        assertEquals("账号或密码错误", game.toastAfter(() -> dialog[0] = game.passwordLogin("player1", "wrong99")));
        assertTrue(dialog[0].isShowing());
        assertTrue(events.isEmpty());
        assertTrue(new AccountManager(activity).getAccounts().isEmpty());
    }

    @Test
    public void savedSessionLogsInByItselfAfterTheCountdown() throws Exception {
        game.passwordLogin("player1", "secret1");
        // The first login leaves a saved session for the next login call to find.
        await(1);

        SdkManager.getInstance().login(activity);
        // With a saved session, login shows AutoLoginDialog rather than the login screen.
        assertTrue(shown(AutoLoginDialog.class) != null);
        // Advancing the main looper's clock by 4 seconds runs out the countdown, and the auto
        // login then goes through on its own.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        await(2);
        assertEquals("login " + userId, events.get(1));
        assertEquals("", game.backend.lastRequest.getJSONObject("Login").getString("e"));
    }

    @Test
    public void switchAccountLeavesAutoLoginForTheLoginScreen() throws Exception {
        game.passwordLogin("player1", "secret1");
        await(1);

        SdkManager.getInstance().login(activity);
        AutoLoginDialog auto = shown(AutoLoginDialog.class);
        // Switching during the countdown stops it. After the same 4 seconds the auto dialog is
        // gone, the login screen is up and no second login event has arrived.
        game.click(auto, "mqaw_switch_account");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(auto.isShowing());
        assertTrue(shown(AccountLoginDialog.class) != null);
        assertEquals(1, events.size());
    }

    @Test
    public void logoutClearsTheSessionAndTheNextLoginShowsTheLoginScreen() throws Exception {
        game.passwordLogin("player1", "secret1");
        await(1);

        SdkManager.getInstance().logout(activity);
        // Idled so any work that logout posts to the main thread has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("logout", events.get(1));
        assertEquals("", SessionStore.getUserId(activity));
        assertFalse(FloatBall.getInstance(activity).isShown());

        // With the session cleared, login goes straight to the account screen and shows no auto
        // login dialog.
        SdkManager.getInstance().login(activity);
        assertTrue(shown(AccountLoginDialog.class) != null);
        assertTrue(shown(AutoLoginDialog.class) == null);
    }
}
