package com.cyvalio.sdk.managementCenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import com.cyvalio.backend.LoginApi;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.TestGame;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.managementCenter.views.PhoneBindDialog;
import com.cyvalio.sdk.v2.view.QGEditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J17: binding a phone with an SMS code, from the account page and from the game's launchBindPhoneView. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    private static final String PHONE = "13800000001";

    @Rule
    public final TestGame game = new TestGame();

    /** The centre as SdkManager.openUserManagementCenter starts it. */
    static Activity openCentre(TestGame game) {
        SdkManager.getInstance().openUserManagementCenter(game.activity);
        return Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();
    }

    static void click(Activity centre, String name) {
        centre.findViewById(ResUtil.getId(centre, name)).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void bindFromAccountPageRefusesWrongCodeThenChangesRow() throws Exception {
        LoginApi.Account account = game.loggedIn();
        Activity centre = openCentre(game);
        click(centre, "mqaw_mc_user_account_layout");
        click(centre, "mqaw_mc_bind_layout");
        PhoneBindDialog dialog = TestGame.shown(PhoneBindDialog.class);
        ((QGEditText) game.view(dialog, "mqaw_phone_bind_num")).setText(PHONE);
        assertEquals("验证码已发送", game.toastAfter(() -> game.click(dialog, "mqaw_phone_bind_identify_button")));

        ((QGEditText) game.view(dialog, "mqaw_phone_bind_identify")).setText("000000");
        assertEquals("验证码错误", game.toastAfter(() -> game.click(dialog, "mqaw_phone_bind_submit")));
        assertEquals("", account.phone);

        ((QGEditText) game.view(dialog, "mqaw_phone_bind_identify")).setText(game.accounts.codes.get(PHONE));
        game.click(dialog, "mqaw_phone_bind_submit");
        TestGame.waitFor(() -> !dialog.isShowing());
        assertEquals(PHONE, account.phone);
        assertEquals(View.GONE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_bind_layout")).getVisibility());
        assertEquals(View.VISIBLE, centre.findViewById(ResUtil.getId(centre, "mqaw_mc_unbind_layout")).getVisibility());
    }

    @Test
    public void launchBindPhoneViewHearsZeroAfterBinding() throws Exception {
        LoginApi.Account account = game.loggedIn();
        final int[] result = {99};
        SdkManager2.getInstance().launchBindPhoneView(game.activity, (code, token, userId, userName) -> result[0] = code);
        Activity centre = Robolectric.buildActivity(ManagementCenterActivity.class,
                shadowOf(game.activity).getNextStartedActivity()).setup().get();

        ((EditText) centre.findViewById(ResUtil.getId(centre, "mqaw_bind_phonenumber_et"))).setText(PHONE);
        click(centre, "mqaw_get_verfiy_code_bt");
        TestGame.waitFor(() -> game.accounts.codes.containsKey(PHONE));
        ((EditText) centre.findViewById(ResUtil.getId(centre, "mqaw_bind_code_et"))).setText(game.accounts.codes.get(PHONE));
        click(centre, "mqaw_bind_submit_btn");
        TestGame.waitFor(() -> result[0] != 99);
        assertEquals(0, result[0]);
        assertEquals(PHONE, account.phone);
        assertEquals(true, centre.isFinishing());
    }
}
