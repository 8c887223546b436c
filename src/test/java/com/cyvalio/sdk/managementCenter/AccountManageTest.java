package com.cyvalio.sdk.managementCenter;

import static com.cyvalio.sdk.managementCenter.BindPhoneTest.click;
import static com.cyvalio.sdk.managementCenter.BindPhoneTest.openCentre;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.managementCenter.views.ModifyPasswordDialog;
import com.cyvalio.sdk.v2.view.QGEditText;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** J17: the account page's password change and account removal, and 我的's switch account. */
@RunWith(RobolectricTestRunner.class)
public class AccountManageTest {

    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void changedPasswordLogsIn() throws Exception {
        LoginApi.Account account = game.loggedIn();
        Activity centre = openCentre(game);
        click(centre, "mqaw_mc_user_account_layout");
        click(centre, "mqaw_mc_modify_layout");
        ModifyPasswordDialog dialog = TestGame.shown(ModifyPasswordDialog.class);
        ((QGEditText) game.view(dialog, "mqaw_password_old")).setText("secret1");
        ((QGEditText) game.view(dialog, "mqaw_passward_new")).setText("secret2");
        ((QGEditText) game.view(dialog, "mqaw_password_ver")).setText("secret2");
        assertEquals("密码修改成功", game.toastAfter(() -> game.click(dialog, "mqaw_btn_yes")));
        assertEquals("secret2", account.password);

        SdkManager.getInstance().logout(game.activity);
        int before = game.events.size();
        game.passwordLogin("player1", "secret2");
        TestGame.waitFor(() -> game.events.size() > before + 1);
        assertEquals("login " + account.userId, game.events.get(game.events.size() - 1));
    }

    @Test
    public void destroyedAccountLogsOut() throws Exception {
        // the channel that offers account removal at home
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.channel_id", "11011");
        LoginApi.Account account = game.loggedIn();
        Activity centre = openCentre(game);
        click(centre, "mqaw_mc_user_account_layout");
        click(centre, "mqaw_mc_destroy_account_layout");
        game.click(TestGame.shown(MaterialDialog.class), "mqaw_md_positive");
        TestGame.waitFor(() -> game.events.contains("logout"));
        assertTrue(game.events.contains("logout"));
        assertNull(game.accounts.findById(account.userId));
        assertTrue(centre.isFinishing());
    }

    @Test
    public void switchAccountLogsOutAndCloses() throws Exception {
        game.loggedIn();
        Activity centre = openCentre(game);
        click(centre, "mqaw_mc_switch_layout");
        game.click(TestGame.shown(MaterialDialog.class), "mqaw_md_positive");
        assertTrue(game.events.contains("logout"));
        assertTrue(centre.isFinishing());
    }
}
