/*
 * Calls the privacy consent, agreement page and exit flows the way a game does through SdkManager.
 * It clicks their dialogs by resource name and checks the listener answer, the saved consent and
 * what was started. UiManager.exitApp is shadowed so that an exit only sets a flag.
 */
package com.cyvalio.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.appconfig.UiManager;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.listener.PrivacyListener;
import com.cyvalio.sdk.v2.fragment.AgreementActivity;
import com.cyvalio.sdk.v2.fragment.AgreementWebFragment;
import com.cyvalio.sdk.v2.skin.manager.base.BaseFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

/** Privacy consent, agreement page, exit, as the game calls them through SdkManager. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PrivacyTest.ShadowUiManager.class)
public class PrivacyTest {

    /** UiManager.exitApp ends the process (System.exit): the tests see the call instead. */
    @Implements(UiManager.class)
    public static class ShadowUiManager {
        /**
         * Static, so it outlives a test. setUp clears it before each one.
         */
        static boolean exited;

        @Implementation
        protected static void exitApp() {
            exited = true;
        }
    }

    private Activity activity;
    private String answer;

    @Before
    public void setUp() {
        // Without this reset, an exit from an earlier test would make the exit checks below pass
        // or fail wrongly.
        ShadowUiManager.exited = false;
        // The privacy URL the SDK reads from the app's meta-data, set before any flow opens.
        TestGame.meta().putString("com.mqw.privacy_url", "http://localhost/privacy");
        // A plain host Activity. Activities the SDK starts are read back from its shadow.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Records which of the two PrivacyListener callbacks ran, as "agree" or "exit", in answer.
     */
    private void agreePrivacy() {
        SdkManager.getInstance().agreePrivacy(activity, new PrivacyListener() {
            @Override
            public void onAgree() {
                answer = "agree";
            }

            @Override
            public void onExit() {
                answer = "exit";
            }
        });
    }

    /**
     * Looks the view up by resource name, clicks it, then idles the main looper. This lets work
     * posted by the click, such as dismissals or started activities, run before the asserts.
     */
    private static void click(Dialog dialog, String idName) {
        dialog.findViewById(ResUtil.getId(dialog.getContext(), idName)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void agreeReachesOnAgreeAndIsRemembered() {
        // The consent starts unaccepted because Robolectric gives each test fresh app storage.
        assertFalse(SdkConfig.isPrivacyAccepted(activity));
        agreePrivacy();
        click(ShadowDialog.getLatestDialog(), "mqaw_md_positive");
        assertEquals("agree", answer);
        // Agreeing saves the consent as well as calling onAgree.
        assertTrue(SdkConfig.isPrivacyAccepted(activity));
        // then the agreement page
        assertEquals(AgreementActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refuseThenExitReachesOnExit() {
        agreePrivacy();
        click(ShadowDialog.getLatestDialog(), "mqaw_md_negative");
        // Refusing does not exit at once: it opens a reminder AlertDialog. Its negative button is
        // what reaches onExit.
        AlertDialog reminder = (AlertDialog) ShadowDialog.getLatestDialog();
        reminder.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("exit", answer);
        // The exit path calls UiManager.exitApp, and the consent stays unsaved.
        assertTrue(ShadowUiManager.exited);
        assertFalse(SdkConfig.isPrivacyAccepted(activity));
    }

    @Test
    public void agreementPageOpensFromUserAgreePrivateAndAcceptIsKept() {
        SdkManager.getInstance().userAgreePrivate(activity, true);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(AgreementActivity.class.getName(), intent.getComponent().getClassName());
        // The page is built from the Intent the SDK started, so it gets the extras the SDK put in
        // it.
        AgreementActivity page = Robolectric.buildActivity(AgreementActivity.class, intent).setup().get();
        page.findViewById(ResUtil.getId(page, "mqaw_accept_agreement")).performClick();
        assertTrue(page.isFinishing());
        // Accepting finishes the page with result code 1 and saves "agreementCheck" as "1".
        assertEquals(1, shadowOf(page).getResultCode());
        assertEquals("1", SdkConfig.getString(page, "agreementCheck"));
    }

    @Test
    public void limitNoticeIsNotLeftUnderTheLoadingDialog() {
        // The fragment needs the SDK's BaseFragmentActivity as host. commitNow attaches it
        // synchronously, so the check below runs after its start-up.
        BaseFragmentActivity host = Robolectric.buildActivity(BaseFragmentActivity.class).setup().get();
        AgreementWebFragment notice = new AgreementWebFragment();
        notice.setAgreementType(AgreementWebFragment.TYPE_LIMIT);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, notice).commitNow();
        // The latest dialog is the loading dialog shown by the limit notice. It must be closed by
        // the time the fragment is attached.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void exitDialogCancelKeepsTheGameConfirmExits() {
        SdkManager.getInstance().exit(activity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Negative closes the exit dialog only: no exitApp call, and the game's activity stays
        // unfinished.
        click(dialog, "mqaw_md_negative");
        assertFalse(dialog.isShowing());
        assertFalse(ShadowUiManager.exited);
        assertFalse(activity.isFinishing());

        // A second exit call opens a new dialog, so the latest one is fetched again before the
        // positive click.
        SdkManager.getInstance().exit(activity);
        click(ShadowDialog.getLatestDialog(), "mqaw_md_positive");
        assertTrue(ShadowUiManager.exited);
    }
}
