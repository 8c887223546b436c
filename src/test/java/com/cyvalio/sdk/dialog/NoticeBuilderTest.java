/*
 * NoticeBuilder chains from newInstance through setContentAndCancelable to show, which puts up a
 * dialog for the activity. The test finds that dialog as Robolectric's latest one and checks that
 * back closes it when true was passed for cancelable.
 */
package com.cyvalio.sdk.dialog;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A notice built by NoticeBuilder, shown when called. */
@RunWith(RobolectricTestRunner.class)
public class NoticeBuilderTest {

    @Test
    public void aCancelableNoticeClosesOnBack() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        NoticeBuilder.newInstance().setContentAndCancelable("需要存储权限", true).show(activity);
        // The main looper is drained so the dialog is up even if show posts its work.
        shadowOf(Looper.getMainLooper()).idle();
        Dialog notice = ShadowDialog.getLatestDialog();
        notice.onBackPressed();
        assertFalse(notice.isShowing());
    }
}
