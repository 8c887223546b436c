/*
 * Builds MaterialDialogs with content, two button texts and a callback, then clicks buttons found
 * by resource name. The first test checks that the negative button closes the dialog without
 * calling the callback. It also checks that the positive button calls the callback with
 * DialogAction.POSITIVE and then closes. The second test checks that a button given empty text is
 * GONE while one with text stays VISIBLE.
 */
package com.cyvalio.sdk.v2.widget.dialog.materialdialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The confirm dialogs (exit, permission notice) act on their positive button only. */
@RunWith(RobolectricTestRunner.class)
public class MaterialDialogTest {

    /**
     * ResUtil.getId turns the resource name into an id in the dialog's context; findViewById gives
     * null if the layout has no such view.
     */
    private static View button(MaterialDialog dialog, String name) {
        return dialog.findViewById(ResUtil.getId(dialog.getContext(), name));
    }

    @Test
    public void callbackAnswersThePositiveButtonAndCancelOnlyCloses() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<DialogAction> clicks = new ArrayList<>();
        MaterialDialog dialog = new MaterialDialog.Builder(activity).content("退出游戏?")
                .positiveText("确认").negativeText("取消").callback((d, which) -> clicks.add(which)).show();

        button(dialog, "mqaw_md_negative").performClick();
        assertTrue(clicks.isEmpty());
        assertFalse(dialog.isShowing());

        // A fresh dialog is needed because the first one has closed; clicks is still empty, so
        // clicks.get(0) below is the positive click.
        dialog = new MaterialDialog.Builder(activity).content("退出游戏?")
                .positiveText("确认").negativeText("取消").callback((d, which) -> clicks.add(which)).show();
        button(dialog, "mqaw_md_positive").performClick();
        assertEquals(DialogAction.POSITIVE, clicks.get(0));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void aButtonWithoutTextIsHidden() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MaterialDialog dialog = new MaterialDialog.Builder(activity).title("版本更新").content("新版本")
                .positiveText("更新").negativeText("").cancelable(false).show();
        assertEquals(View.VISIBLE, button(dialog, "mqaw_md_positive").getVisibility());
        assertEquals(View.GONE, button(dialog, "mqaw_md_negative").getVisibility());
    }
}
