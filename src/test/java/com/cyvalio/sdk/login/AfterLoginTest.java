/*
 * Drives what follows a login through the game's calls into SdkManager. A TestGame rule provides
 * the activity, the account store, the backend's APIs and helpers to type, click and wait. An
 * entry in RealNameApi.dialogs picks the follow-up: type 2 gives a real-name prompt leading to the
 * form, type 1 gives a limit screen without the real-name button, and 101 gives a MessageDialog.
 * With no entry and a notice set, the notice page shows. Other tests read real-name info back and
 * report a role to RoleApi and the ad service.
 */
package com.cyvalio.sdk.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.cyvalio.adservice.AdService;
import com.cyvalio.backend.LoginApi;
import com.cyvalio.backend.RealNameApi;
import com.cyvalio.backend.RoleApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.entity.RealNameInfo;
import com.cyvalio.sdk.entity.RoleInfo;
import com.cyvalio.sdk.login.views.LoginDialog;
import com.cyvalio.sdk.login.views.NoticeDialog;
import com.cyvalio.sdk.login.views.RealNameDialog;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** After-login checks, role report, real-name info, through SdkManager. */
@RunWith(RobolectricTestRunner.class)
public class AfterLoginTest {

    /**
     * JUnit makes a new test instance, and so a new TestGame, for every test, and the rule wraps
     * each one.
     */
    @Rule
    public final TestGame game = new TestGame();

    /** The game's init, then the login of an account the backend flags with the dialog type (0: none). */
    private LoginApi.Account login(int dialogType) throws Exception {
        assertEquals("init", game.init());
        LoginApi.Account account = game.accounts.addAccount("player1", "secret1");
        if (dialogType > 0) {
            // Set before logIn, so the login that follows already sees the flag for this userId.
            game.backend.api(RealNameApi.class).dialogs.put(account.userId, dialogType);
        }
        return game.logIn(account);
    }

    private void submit(RealNameDialog form, String idNumber) {
        // Both tries use the same name; only the id number changes between them.
        game.type(form, "mqaw_ed_real_name", "张三");
        game.type(form, "mqaw_ed_identifying_code", idNumber);
        game.click(form, "mqaw_btn_submit");
    }

    @Test
    public void realNamePromptRefusesABadIdAndSendsAGoodOne() throws Exception {
        LoginApi.Account account = login(2);
        RealNameApi realName = game.backend.api(RealNameApi.class);
        LoginDialog prompt = TestGame.shown(LoginDialog.class);
        assertEquals("根据国家规定，游戏用户需要进行实名认证",
                ((TextView) game.view(prompt, "mqaw_youke_dialog_content")).getText().toString());
        game.click(prompt, "mqaw_limit_realname_bt");
        RealNameDialog form = TestGame.shown(RealNameDialog.class);

        // This number differs from the accepted one only in its last character. It is refused with
        // a toast, so nothing is stored under RealNameApi.
        assertEquals("身份证校检码无效，请输入正确身份证号码", game.toastAfter(() -> submit(form, "110105194912310021")));
        assertNull(realName.realNames.get(account.userId));

        submit(form, "11010519491231002X");
        // Sending the form completes later, so the test waits for the form to close before reading
        // what the backend stored.
        TestGame.waitFor(() -> !form.isShowing());
        assertFalse(form.isShowing());
        assertEquals("11010519491231002X", realName.realNames.get(account.userId).getString("idNumber"));
        assertFalse(realName.dialogs.containsKey(account.userId));
    }

    @Test
    public void limitScreenExitLogsOut() throws Exception {
        login(1);
        LoginDialog limit = TestGame.shown(LoginDialog.class);
        // With type 1 the real-name button is GONE, so the form cannot be reached from this
        // screen.
        assertEquals(View.GONE, game.view(limit, "mqaw_limit_realname_bt").getVisibility());
        game.click(limit, "mqaw_limit_exit_bt");
        // The login is the first event, so the exit's "logout" is the second. The saved user id
        // becomes the empty string.
        assertEquals("logout", game.events.get(1));
        assertEquals("", SessionStore.getUserId(game.activity));
    }

    @Test
    public void serverMessageShowsInAMessageDialog() throws Exception {
        login(101);
        assertNull(TestGame.shown(LoginDialog.class));
        assertNotNull(TestGame.shown(MessageDialog.class));
    }

    @Test
    public void loginNoticeShowsTheNoticePage() throws Exception {
        // Robolectric's WebView shadow records the last URL it was asked to load without fetching
        // it, so a local address is enough.
        game.accounts.notice = "http://127.0.0.1/notice.html";
        login(0);
        NoticeDialog notice = TestGame.shown(NoticeDialog.class);
        assertEquals("http://127.0.0.1/notice.html", shadowOf(notice.webView).getLastLoadedUrl());
    }

    @Test
    public void realNameInfoFollowsTheBackendsRealName() throws Exception {
        // At first the backend holds no real name for this account, which gives autoLogin "false"
        // and bindStatus 0.
        LoginApi.Account account = game.loggedIn();
        RealNameInfo[] info = new RealNameInfo[1];
        // A one-element array lets the lambda hand out its result, since a lambda may only capture
        // effectively final locals. The assertions follow at once, so the callback has already run
        // when realNameInfo returns.
        SdkManager.getInstance().realNameInfo(game.activity, realNameInfo -> info[0] = realNameInfo);
        assertEquals(account.refreshToken, info[0].getRefreshToken());
        assertEquals("false", info[0].getAutoLogin());
        assertEquals(0, info[0].getBindStatus());
        // the backend holds the account's real name (as the real-name form leaves it); the next login
        game.backend.api(RealNameApi.class).realNames.put(account.userId,
                new JSONObject().put("name", "张三").put("idNumber", "11010519491231002X"));
        SdkManager.getInstance().logout(game.activity);
        game.logIn(account);
        // This read follows a fresh login made after the real name was stored, and it now gives
        // autoLogin "true" and bindStatus 1.
        SdkManager.getInstance().realNameInfo(game.activity, realNameInfo -> info[0] = realNameInfo);
        assertEquals("true", info[0].getAutoLogin());
        assertEquals(1, info[0].getBindStatus());
    }

    @Test
    public void roleReportReachesTheBackendAndARepeatIsDropped() throws Exception {
        RoleInfo role = new RoleInfo();
        role.setServerID("s1");
        role.setServerName("一区");
        role.setGameRoleID("r1");
        role.setGameRoleName("勇者");
        role.setGameRoleLevel("10");
        role.setVipLevel("2");
        RoleApi roles = game.backend.api(RoleApi.class);
        SdkManager.getInstance().setGameRoleInfo(game.activity, role, "createrole");
        // The first report is awaited. The identical second one is then given 300 ms, and a single
        // stored role shows the repeat was dropped.
        TestGame.waitFor(() -> !roles.roles.isEmpty());
        SdkManager.getInstance().setGameRoleInfo(game.activity, role, "createrole");
        Thread.sleep(300);
        assertEquals(1, roles.roles.size());
        // The keys map, in order, to server id, server name, role name, role id, level, VIP level
        // and report type. Android's JSONObject keeps insertion order, so comparing toString text
        // also checks that key order.
        assertEquals(new JSONObject().put("a", "s1").put("b", "一区").put("c", "勇者").put("d", "r1").put("e", "10")
                .put("f", "2").put("g", "createrole").toString(), roles.roles.get(0).toString());
        // the ad service hears the same role
        assertTrue(AdService.events.stream().anyMatch(e -> e.startsWith("event:role:") && e.endsWith(",勇者,10,s1,一区,2,createrole")));
    }
}
