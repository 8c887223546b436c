/*
 * Covers the login screen's other ways in: registering a new name, logging in by phone and SMS
 * code, and resetting a password by code. Each test starts from game.loginScreen() and reaches the
 * screen under test by clicking a view by resource name. It reads game.accounts to find created
 * accounts, sent codes and new passwords. Success shows as a "login <userId>" event; a refusal
 * shows as a toast, with the screen left open and no event.
 */
package com.cyvalio.sdk.login;

import static com.cyvalio.sdk.TestGame.shown;
import static com.cyvalio.sdk.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.cyvalio.adservice.AdService;
import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.payui.PaySuccessDialog;
import com.cyvalio.sdk.login.views.AccountLoginDialog;
import com.cyvalio.sdk.login.views.FindPasswordDialog;
import com.cyvalio.sdk.login.views.RegisterDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Register, phone + SMS code login, find password, from the login screen. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private static final String PHONE = "13800138000";

    @Rule
    public final TestGame game = new TestGame();

    /**
     * Opens the register screen and fills it, ticking the agreement box with setChecked. Pressing
     * register is left to the caller, so a test can wrap that click in toastAfter.
     */
    private RegisterDialog registerScreen(String account, String password) {
        game.click(game.loginScreen(), "mqaw_txt_register_now");
        RegisterDialog register = shown(RegisterDialog.class);
        game.type(register, "mqaw_register_username", account);
        game.type(register, "mqaw_register_password", password);
        ((CheckBox) game.view(register, "mqaw_regist_agreement_check")).setChecked(true);
        return register;
    }

    /** Asks for a code on the phone frame / find-password screen (countdown on); returns the code sent. */
    private String requestCode(Dialog dialog) throws InterruptedException {
        game.type(dialog, "mqaw_ed_phone", PHONE);
        View button = game.view(dialog, "mqaw_btn_get_identifying_code");
        game.click(dialog, "mqaw_btn_get_identifying_code");
        waitFor(() -> !button.isEnabled());
        assertFalse(ShadowToast.getTextOfLatestToast(), button.isEnabled());
        return game.accounts.codes.get(PHONE);
    }

    @Test
    public void registerLogsInAndTheNewAccountLogsInAgain() throws Exception {
        RegisterDialog register = registerScreen("newbie1", "pass123");
        game.click(register, "mqaw_register");
        // Registering logs the new account straight in. Its user id is then found by name in the
        // store.
        waitFor(() -> !game.events.isEmpty());
        LoginApi.Account created = game.accounts.findByName("newbie1");
        assertEquals("login " + created.userId, game.events.get(0));
        assertFalse(register.isShowing());
        assertEquals("newbie1", new AccountManager(game.activity).getAccounts().get(0).accountName);
        // The ad service also hears of the registration, as "SDK" followed by the account name.
        assertTrue(AdService.events.contains("event:register:SDK,newbie1"));

        SdkManager.getInstance().logout(game.activity);
        game.passwordLogin("newbie1", "pass123");
        // After the logout the events hold a login and a logout, so the password login's event is
        // the third, at index 2.
        waitFor(() -> game.events.size() > 2);
        assertEquals("login " + created.userId, game.events.get(2));
    }

    @Test
    public void aTakenNameIsRefused() throws Exception {
        game.accounts.addAccount("player1", "secret1");
        RegisterDialog register = registerScreen("player1", "other12");
        // An existing name is refused with a toast. The screen stays open and no login event is
        // sent.
        assertEquals("该账号已被注册", game.toastAfter(() -> game.click(register, "mqaw_register")));
        assertTrue(register.isShowing());
        assertTrue(game.events.isEmpty());
    }

    @Test
    public void phoneCodeLoginTakesTheRightCodeOnly() throws Exception {
        AccountLoginDialog dialog = game.loginScreen();
        game.click(dialog, "mqaw_phone_login");
        String code = requestCode(dialog);

        // Picks a code that cannot match: 111111 if the sent code is 000000, and 000000 otherwise.
        game.type(dialog, "mqaw_ed_identifying_code", code.equals("000000") ? "111111" : "000000");
        assertEquals("验证码错误", game.toastAfter(() -> game.click(dialog, "mqaw_btn_login")));
        assertTrue(game.events.isEmpty());

        game.type(dialog, "mqaw_ed_identifying_code", code);
        game.click(dialog, "mqaw_btn_login");
        waitFor(() -> !game.events.isEmpty());
        // No account with PHONE was added in this test, so the expected id is whatever account the
        // store holds for PHONE after the login.
        assertEquals("login " + game.accounts.findByPhone(PHONE).userId, game.events.get(0));
    }

    @Test
    public void aResetPasswordLogsInAndTheOldOneNoLonger() throws Exception {
        // player1 is given PHONE, the number requestCode types, so the reset applies to this
        // account.
        game.accounts.addAccount("player1", "secret1").phone = PHONE;
        game.click(game.loginScreen(), "mqaw_txt_find_password");
        FindPasswordDialog find = shown(FindPasswordDialog.class);
        game.type(find, "mqaw_ed_identifying_code", requestCode(find));
        game.type(find, "mqaw_ed_password", "newpass1");
        game.click(find, "mqaw_btn_confirm");
        // A successful reset is shown in a PaySuccessDialog. Its confirm button closes the
        // find-password screen and returns to the login screen.
        waitFor(() -> shown(PaySuccessDialog.class) != null);
        PaySuccessDialog done = shown(PaySuccessDialog.class);
        assertEquals("newpass1", game.accounts.findByName("player1").password);
        // The code is used up: the store no longer holds one for PHONE.
        assertNull(game.accounts.codes.get(PHONE));
        game.click(done, "mqaw_paysuccess_comfirm");
        assertFalse(find.isShowing());
        assertNotNull(shown(AccountLoginDialog.class));

        // The old password is refused with the same toast as any wrong password, and the new one
        // then logs in.
        assertEquals("账号或密码错误", game.toastAfter(() -> game.passwordLogin("player1", "secret1")));
        game.passwordLogin("player1", "newpass1");
        waitFor(() -> !game.events.isEmpty());
        assertEquals("login " + game.accounts.findByName("player1").userId, game.events.get(0));
    }
}
