/*
 * Runs AsyncCallback against a real Activity and records the order of its callbacks in steps. The
 * worker thread's doInBackground blocks on a latch, which pins down what has happened before the
 * result is released. The first test checks the order pre, result, finish, and that onResult runs
 * on the main thread while doInBackground does not. The second test checks that a cancelled call
 * reaches onCancel instead of onResult and onFinish.
 */
package com.cyvalio.sdk.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.os.Looper;

import com.cyvalio.sdk.TestGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AsyncCallbackTest {

    /**
     * Filled in call order by the callbacks, and compared as a whole list in the asserts.
     */
    private final List<String> steps = new ArrayList<>();
    /**
     * Captured from inside the callbacks to check which thread each one ran on.
     */
    private Thread worker;
    private Thread resultThread;

    /**
     * The latch keeps doInBackground from returning until the test counts it down. This way the
     * state just after execute() can be checked before any result exists.
     */
    private AsyncCallback<String> call(final Activity activity, final CountDownLatch release) {
        return new AsyncCallback<String>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public String doInBackground() {
                worker = Thread.currentThread();
                try {
                    // The 5 s timeout keeps a test from hanging if the latch is never released.
                    // After a timeout or an interrupt it still returns "reply".
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException ignored) {
                }
                return "reply";
            }

            @Override
            public void onPreExecute() {
                steps.add("pre");
            }

            @Override
            public void onResult(String result) {
                resultThread = Thread.currentThread();
                steps.add("result:" + result);
            }

            @Override
            public void onFinish() {
                steps.add("finish");
            }

            @Override
            public void onCancel() {
                steps.add("cancel");
            }
        };
    }

    /**
     * Two steps means "pre" plus either the result or the cancel. waitFor idles the main looper
     * once more after the condition holds, so a finish posted after the result also runs.
     */
    private void runToEnd(CountDownLatch release) throws InterruptedException {
        release.countDown();
        TestGame.waitFor(() -> steps.size() >= 2);
    }

    @Test
    public void resultComesBackOnTheMainThread() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch release = new CountDownLatch(1);
        call(activity, release).execute();
        // Only "pre" so far: onPreExecute ran during execute(), and the worker is still held by
        // the latch.
        assertEquals("[pre]", steps.toString());
        runToEnd(release);

        assertEquals("[pre, result:reply, finish]", steps.toString());
        assertNotSame(Looper.getMainLooper().getThread(), worker);
        assertSame(Looper.getMainLooper().getThread(), resultThread);
    }

    @Test
    public void cancelledCallGetsNoResult() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CountDownLatch release = new CountDownLatch(1);
        AsyncCallback<String> call = call(activity, release);
        call.execute();
        // cancel(false) does not interrupt the worker, which still returns "reply" once released.
        // Only onCancel follows "pre".
        call.cancel(false);
        runToEnd(release);

        assertEquals("[pre, cancel]", steps.toString());
    }
}
