/*
 * Exercises the shared DialogManager.INSTANCE, which holds the current dialog along with a show
 * listener and a dismiss listener. showDialog wraps a view in a dialog that getDialog returns
 * until dismissCurrent closes it and clears it. createDialog builds a dialog the caller shows
 * itself. A showDialog overload sizes the window from a screen fraction and a maximum width in dp.
 * Each test ends with no current dialog left on the shared instance.
 */
package com.cyvalio.sdk.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog.OnWindowDismissListener;
import com.cyvalio.sdk.core.dialog.OnWindowShowListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The pay confirmation (PayView's coupon tip) shown and closed through DialogManager; the manager's other ways in. */
@RunWith(RobolectricTestRunner.class)
public class DialogManagerTest {

    @Test
    public void confirmReachesItsListenerAndClosingTellsTheDismissListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The list records the order of events: "show" from showDialog, then "pay" and "dismiss"
        // from the confirm click.
        List<String> events = new ArrayList<>();
        DialogManager.INSTANCE.setOnWindowShowListener(new OnWindowShowListener() {
            @Override
            public void onShow() {
                events.add("show");
            }
        });
        DialogManager.INSTANCE.setOnWindowDismissListener(new OnWindowDismissListener() {
            @Override
            public void onDismiss() {
                events.add("dismiss");
            }
        });
        DialogView view = new DialogView(activity);
        // "pay" is recorded before dismissCurrent runs, so the expected order after the click is
        // "pay" followed by "dismiss".
        view.setTitle("支付提示").setConfirmText("确定支付").setOnConfirmClick(v -> {
            events.add("pay");
            DialogManager.INSTANCE.dismissCurrent();
        });
        view.setMessage("使用优惠券");

        DialogManager.INSTANCE.showDialog(view, true);
        Dialog dialog = DialogManager.INSTANCE.getDialog();
        assertTrue(dialog.isShowing());
        assertTrue(events.contains("show"));
        // ResUtil.getId looks up the layout's view ids by resource name at run time.
        TextView title = dialog.findViewById(ResUtil.getId(activity, "mqaw_dialog_title"));
        assertEquals("支付提示", title.getText().toString());

        // Cleared so that only the events caused by the click are compared.
        events.clear();
        // mqaw_dialog_right is the button that runs the confirm handler, as the "pay" event shows.
        dialog.findViewById(ResUtil.getId(activity, "mqaw_dialog_right")).performClick();
        assertFalse(dialog.isShowing());
        // dismissCurrent both closes the dialog and clears the manager's current one, so getDialog
        // returns null.
        assertNull(DialogManager.INSTANCE.getDialog());
        assertEquals(List.of("pay", "dismiss"), events);
    }

    @Test
    public void backClosesACreatedDialogAndNotTheOneShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.INSTANCE.showDialog(new DialogView(activity), true);
        Dialog shown = DialogManager.INSTANCE.getDialog();
        Dialog created = DialogManager.INSTANCE.createDialog(activity, new DialogView(activity));
        // The test shows the created dialog itself, on top of the one showDialog put up.
        created.show();
        // Back closes only the created dialog. The manager's shown dialog stays up until
        // dismissCurrent.
        created.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(created.isShowing());
        assertTrue(shown.isShowing());
        DialogManager.INSTANCE.dismissCurrent();
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void maxWidthIsInDp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        DialogManager.INSTANCE.showDialog(activity, new TextView(activity), 0.9f, 200, 0);
        assertEquals(400, DialogManager.INSTANCE.getDialog().getWindow().getAttributes().width);
        DialogManager.INSTANCE.dismissCurrent();
    }
}
