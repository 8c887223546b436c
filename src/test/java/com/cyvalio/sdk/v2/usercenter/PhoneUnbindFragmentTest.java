/*
 * Adds PhoneUnbindFragment to a BaseFragmentActivity, finds its views by resource-name strings
 * through findView, and checks that the code button is enabled only once the phone field holds
 * eleven digits.
 */
package com.cyvalio.sdk.v2.usercenter;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Button;

import com.cyvalio.sdk.v2.skin.manager.base.BaseFragmentActivity;
import com.cyvalio.sdk.v2.view.QGEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A user-centre fragment inflates in its skinned host and its form follows the input. */
@RunWith(RobolectricTestRunner.class)
public class PhoneUnbindFragmentTest {

    @Test
    public void inflatesInItsHostAndEnablesTheCodeButtonAtElevenDigits() {
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        PhoneUnbindFragment fragment = new PhoneUnbindFragment();
        // commitNow attaches the fragment synchronously, so its views can be looked up on the next
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        QGEditText phone = (QGEditText) fragment.findView("R.id.mqaw_phone_unbind_num");
        Button codeButton = (Button) fragment.findView("R.id.mqaw_phone_unbind_identify_button");
        // Ten digits keep the button disabled; the eleven-digit value below enables it.
        phone.setText("1380013800");
        assertFalse(codeButton.isEnabled());
        phone.setText("13800138000");
        assertTrue(codeButton.isEnabled());
    }
}
