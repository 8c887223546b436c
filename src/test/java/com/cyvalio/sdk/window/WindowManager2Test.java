/*
 * Queues Dialogs into the shared WindowManager2 singleton and checks the order in which it shows
 * them. Nothing shows until showWindows, and then only one window is visible at a time. When the
 * visible one is dismissed and the main looper idled, the highest-priority queued window comes
 * next, even if it was added last, and equal priorities follow insertion order. A DialogController
 * window advances the queue when it calls the dismiss listener the manager gave it. tearDown calls
 * removeAll so no queued window survives into another test.
 */
package com.cyvalio.sdk.window;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;

import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.dialog.OnWindowDismissListener;
import com.cyvalio.sdk.core.dialog.OnWindowShowListener;
import com.cyvalio.sdk.core.window.WindowRequest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Windows queued as the unbind, real-name and tip flows queue them are shown one at a time. */
@RunWith(RobolectricTestRunner.class)
public class WindowManager2Test {
    /**
     * JUnit makes a new test instance per test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final WindowManager2 windows = WindowManager2.getInstance();

    /**
     * Wraps a Dialog as a cancelable DIALOG request with the given priority and the tag "test".
     */
    private static WindowRequest request(Dialog dialog, int priority) {
        return new WindowRequest(new WindowRequest.Builder().setPriority(priority).setView(dialog)
                .setType(WindowType.DIALOG).setCancelable(true).setTag("test"));
    }

    @After
    public void tearDown() {
        windows.removeAll();
    }

    @Test
    public void queuedWindowsShowOneAtATimeHigherPriorityFirst() {
        Dialog tips = new Dialog(activity);
        Dialog login = new Dialog(activity);
        Dialog realName = new Dialog(activity);
        windows.addWindow(request(tips, 0));
        windows.addWindow(request(login, 0));
        // Adding a window only queues it; showWindows is what first puts one on screen.
        assertFalse(tips.isShowing());

        windows.showWindows();
        assertTrue(tips.isShowing());
        assertFalse(login.isShowing());

        // Priority 100 outranks the two 0 entries, so realName shows before login even though
        // login was queued earlier.
        windows.addWindow(request(realName, 100));
        tips.dismiss();
        // The next window is brought up through the main looper, so it must be idled before
        // checking.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(realName.isShowing());
        assertFalse(login.isShowing());

        realName.dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(login.isShowing());

        // removeAll also closes the window that is showing, not only the queued ones.
        windows.removeAll();
        assertFalse(login.isShowing());
    }

    /** A DialogController (NoticeDialog, the real-name form) reports its own close. */
    @Test
    public void controllerWindowBringsUpTheNextWhenItReportsDismiss() {
        ControllerDialog notice = new ControllerDialog(activity);
        Dialog next = new Dialog(activity);
        windows.addWindow(request(notice, 0));
        windows.addWindow(request(next, 0));
        windows.showWindows();
        assertTrue(notice.isShowing());

        notice.dismiss();
        // The ControllerDialog defined below never calls this listener itself, so the test calls
        // it to report the close.
        notice.dismissListener.onDismiss();
        assertTrue(next.isShowing());
    }

    /**
     * Keeps the dismiss listener the manager sets so the test can fire it by hand; the show
     * listener is ignored.
     */
    static class ControllerDialog extends Dialog implements DialogController {
        OnWindowDismissListener dismissListener;

        ControllerDialog(Activity activity) {
            super(activity);
        }

        @Override
        public void setOnWindowDismissListener(OnWindowDismissListener listener) {
            dismissListener = listener;
        }

        @Override
        public void setOnWindowShowListener(OnWindowShowListener listener) {
        }
    }
}
