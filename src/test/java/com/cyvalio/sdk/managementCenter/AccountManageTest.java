/*
 * Exercises the user centre's account pages for a logged-in player: the password change, the user
 * id row, account removal, switch account, phone unbind and the float-ball setting. Each test logs
 * in through the TestGame rule, opens the centre activity and clicks views by resource name. It
 * then checks the backend's account record, the events the game heard, or the centre's rows and
 * whether it is finishing.
 */
package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.floatball.FloatBall;
import com.cyvalio.sdk.managementCenter.views.ModifyPasswordDialog;
import com.cyvalio.sdk.managementCenter.views.SettingManageView;
import com.cyvalio.sdk.managementCenter.views.UnbindDialog;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import org.json.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account page (unbind phone, password, account removal), 我的's settings and switch account. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void changedPasswordLogsIn() throws Exception {
        // loggedIn returns the backend's own record of the account, so its password and phone
        // fields show what the backend stored.
        LoginApi.Account account = game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_user_account_layout");
        game.click(centre, "mqaw_mc_modify_layout");
        ModifyPasswordDialog dialog = TestGame.shown(ModifyPasswordDialog.class);
        game.type(dialog, "mqaw_password_old", "secret1");
        game.type(dialog, "mqaw_passward_new", "secret2");
        game.type(dialog, "mqaw_password_ver", "secret2");
        assertEquals("密码修改成功", game.toastAfter(() -> game.click(dialog, "mqaw_btn_yes")));
        // The backend record must hold the new password; the toast alone would not prove the
        // change reached it.
        assertEquals("secret2", account.password);

        // Logging out lets passwordLogin show the login screen again, and events is sampled after
        // it so the wait counts only what the new login adds.
        SdkManager.getInstance().logout(game.activity);
        int before = game.events.size();
        game.passwordLogin("player1", "secret2");
        // With before = 3, for example, the wait ends once size reaches 5 or more, and only the
        // last event has to be the login of the same userId.
        TestGame.waitFor(() -> game.events.size() > before + 1);
        assertEquals("login " + account.userId, game.events.get(game.events.size() - 1));
    }

    @Test
    public void userIdRowShowsTheUserId() throws Exception {
        LoginApi.Account account = game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_user_account_layout");
        ViewGroup row = centre.findViewById(ResUtil.getId(centre, "mqaw_mc_user_id_layout"));
        // The user id sits in the row's third child (index 2), so reordering the row's layout
        // would break this lookup.
        assertEquals(account.userId, ((TextView) row.getChildAt(2)).getText().toString());
    }

    @Test
    public void destroyedAccountLogsOut() throws Exception {
        // the channel that offers account removal at home
        TestGame.meta().putString("com.cyvalio.channel_id", "11011");
        LoginApi.Account account = game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_user_account_layout");
        game.click(centre, "mqaw_mc_destroy_account_layout");
        // Confirming removal ends in a logout; the test waits for that event because it arrives
        // after the backend replies.
        game.click(TestGame.shown(MaterialDialog.class), "mqaw_md_positive");
        TestGame.waitFor(() -> game.events.contains("logout"));
        assertTrue(game.events.contains("logout"));
        // The backend must no longer find the account by its id, and the centre must close along
        // with the session.
        assertNull(game.accounts.findById(account.userId));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAndCloses() throws Exception {
        game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_switch_layout");
        game.click(TestGame.shown(MaterialDialog.class), "mqaw_md_positive");
        // Unlike removal, switch account's logout is asserted without a wait, so it must be raised
        // while the confirm click is handled.
        assertTrue(game.events.contains("logout"));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void unbindPhoneClearsItAndRowTurnsBackToBind() throws Exception {
        String phone = "13800000002";
        LoginApi.Account account = game.loggedIn();
        // a phone already bound, on the backend and in the SDK's session (as a bind's reply leaves it)
        account.phone = phone;
        JSONObject bound = game.accounts.session(account);
        bound.getJSONObject("Session").put("d", phone);
        // Loading the edited reply into SessionStore makes the centre open with the unbind row
        // showing instead of the bind row.
        new SessionStore().fromJson(bound);
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_user_account_layout");
        game.click(centre, "mqaw_mc_unbind_layout");
        UnbindDialog dialog = TestGame.shown(UnbindDialog.class);
        game.click(dialog, "mqaw_phone_unbind_identify_button");
        // The backend keeps each SMS code in codes under its phone number; the test waits until
        // the send request has stored one, then types it.
        TestGame.waitFor(() -> game.accounts.codes.containsKey(phone));
        game.type(dialog, "mqaw_phone_unbind_identify", game.accounts.codes.get(phone));
        game.click(dialog, "mqaw_phone_unbind_submit");
        TestGame.waitFor(() -> !dialog.isShowing());
        // Unbinding leaves the backend's phone as an empty string rather than null.
        assertEquals("", account.phone);
        // The bind and unbind rows must swap visibility without reopening the centre.
        assertEquals(View.VISIBLE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_bind_layout")).getVisibility());
        assertEquals(View.GONE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_unbind_layout")).getVisibility());
    }

    @Test
    public void floatSwitchOffKeepsTheBallAwayOnResume() throws Exception {
        game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_setting_layout");
        SuperTextView row = game.view(TestGame.shown(SettingManageView.class), "mqaw_mc_setting_float_switch_layout");
        try {
            ((Switch) row.getChildAt(row.getChildCount() - 1)).performClick();
            // Pausing and resuming is the path on which the ball would be shown again; with the
            // switch off it must stay hidden.
            SdkManager.getInstance().onPause(game.activity);
            SdkManager.getInstance().onResume(game.activity);
            assertFalse(FloatBall.getInstance(game.activity).isShown());
        } finally {
            // Config.floatSwitch is static, so it is turned back on even when the assertion fails,
            // or later tests would start with the ball off.
            Config.floatSwitch = true;
        }
    }
}
