/*
 * Runs the example game twice in one Robolectric test. The backend's URL goes into the app's
 * meta-data and SdkApplication.init runs once, so both plays share that config. Each play waits
 * for init's answer on screen and then dumps what is showing.
 */
package com.cyvalio.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyvalio.backend.StubBackend;
import com.cyvalio.sdk.SdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the example game under Robolectric (mvn -B -Pexample test): the stand-in backend, the
 * game's config and Application step, then GameActivity; prints the SDK's callbacks and the
 * texts on screen, once with the backend running and once with it stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class RunExample {

    @Test
    public void run() throws Exception {
        // The port comes from the system property backend.port, or 0 when it is unset; start()
        // returns the URL the SDK is pointed at.
        StubBackend backend = new StubBackend(Integer.getInteger("backend.port", 0));
        Application app = RuntimeEnvironment.getApplication();
        // the game's manifest: the SDK's setting for its backend
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("com.cyvalio.base_url", backend.start());
        // the game's Application.onCreate
        SdkApplication.init(app);
        play("backend running at " + backend.url());
        // The base URL stays unchanged between plays, so the second play's init reaches a backend
        // that no longer answers.
        backend.stop();
        play("backend stopped");
    }

    private void play(String title) throws InterruptedException {
        System.out.println("== " + title);
        // setup() runs create, start and resume, so onCreate's sdk.init starts here.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        // Waits at most 500 rounds of 20 ms, about 10 s plus idle time, and ends early once status
        // starts with "init"; on timeout it prints whatever is on screen.
        for (int i = 0; i < 500 && !game.get().status.getText().toString().startsWith("init"); i++) {
            // Runs the tasks posted to the main looper, where callbacks from background threads
            // arrive.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        System.out.println("-- on screen:");
        print(game.get().getWindow().getDecorView());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            print(dialog.getWindow().getDecorView());
        }
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Tears the activity down so its lifecycle reaches the SDK before the next play builds a
        // new one.
        game.pause().stop().destroy();
    }

    private void print(View view) {
        // Walks the views depth-first and skips hidden ones; Buttons are TextViews, so their
        // labels print along with the status line.
        if (view instanceof TextView && view.isShown()) {
            System.out.println("   " + ((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
