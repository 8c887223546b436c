/*
 * Tests binding a phone by SMS code along both entry points: the account page's PhoneBindDialog
 * and the game-facing SdkManager2.launchBindPhoneView. Both paths read the code the backend issued
 * from game.accounts.codes by phone number, type it in, and then check the backend account's phone
 * and how the UI reacted.
 */
package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.managementCenter.views.PhoneBindDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Binding a phone with an SMS code, from the account page and from the game's launchBindPhoneView. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private static final String PHONE = "13800000001";

    @Rule
    public final TestGame game = new TestGame();

    @Test
    public void bindFromAccountPageRefusesWrongCodeThenChangesRow() throws Exception {
        LoginApi.Account account = game.loggedIn();
        Activity centre = game.openCentre();
        game.click(centre, "mqaw_mc_user_account_layout");
        game.click(centre, "mqaw_mc_bind_layout");
        PhoneBindDialog dialog = TestGame.shown(PhoneBindDialog.class);
        game.type(dialog, "mqaw_phone_bind_num", PHONE);
        // The code is requested first, so codes holds the right one for PHONE by the time the
        // second submit reads it.
        assertEquals("验证码已发送", game.toastAfter(() -> game.click(dialog, "mqaw_phone_bind_identify_button")));

        // 000000 stands for any code other than the issued one; the refusal must leave the
        // backend's phone empty.
        game.type(dialog, "mqaw_phone_bind_identify", "000000");
        assertEquals("验证码错误", game.toastAfter(() -> game.click(dialog, "mqaw_phone_bind_submit")));
        assertEquals("", account.phone);

        // The same dialog takes the right code on a second try, so a failed submit must leave it
        // open with the phone still typed in.
        game.type(dialog, "mqaw_phone_bind_identify", game.accounts.codes.get(PHONE));
        game.click(dialog, "mqaw_phone_bind_submit");
        TestGame.waitFor(() -> !dialog.isShowing());
        assertEquals(PHONE, account.phone);
        // After binding, the account page swaps its bind row for the unbind row without being
        // reopened.
        assertEquals(View.GONE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_bind_layout")).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_unbind_layout")).getVisibility());
    }

    @Test
    public void launchBindPhoneViewHearsZeroAfterBinding() throws Exception {
        LoginApi.Account account = game.loggedIn();
        // 99 marks "not called yet": the wait ends on whatever code the callback passes, and
        // success must be 0.
        final int[] result = {99};
        SdkManager2.getInstance().launchBindPhoneView(game.activity, (code, token, userId, userName) -> result[0] = code);
        // launchBindPhoneView starts the centre activity itself; startedCentre builds that started
        // activity so its views can be driven.
        Activity centre = game.startedCentre();

        ((EditText) centre.findViewById(ResUtil.getId(centre, "mqaw_bind_phonenumber_et"))).setText(PHONE);
        game.click(centre, "mqaw_get_verfiy_code_bt");
        TestGame.waitFor(() -> game.accounts.codes.containsKey(PHONE));
        ((EditText) centre.findViewById(ResUtil.getId(centre, "mqaw_bind_code_et"))).setText(game.accounts.codes.get(PHONE));
        game.click(centre, "mqaw_bind_submit_btn");
        TestGame.waitFor(() -> result[0] != 99);
        assertEquals(0, result[0]);
        assertEquals(PHONE, account.phone);
        // A successful bind through this entry point also closes the activity it opened.
        assertEquals(true, centre.isFinishing());
    }
}
