package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * One background call with its UI steps. execute() runs onPreExecute on the main thread, then
 * doInBackground on a worker thread, then on the main thread onResult(result) (null included)
 * and onFinish. An exception in doInBackground gives onError in place of onResult. When the call
 * was cancelled, or the activity is finishing by then, onCancel runs instead of these.
 */
public abstract class AsyncCallback<T> {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private volatile boolean cancelled;
    private Thread worker;

    public abstract Activity getActivity();

    public abstract T doInBackground();

    public void onPreExecute() {
    }

    public void onResult(T result) {
    }

    public void onFinish() {
    }

    public void onCancel() {
    }

    public void onError() {
    }

    public void execute() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            onPreExecute();
            startWorker();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    onPreExecute();
                    startWorker();
                }
            });
        }
    }

    /**
     * The result is dropped and onCancel runs instead; interrupt also interrupts the worker.
     */
    public void cancel(boolean interrupt) {
        cancelled = true;
        Thread running = worker;
        if (interrupt && running != null) {
            running.interrupt();
        }
    }

    private void startWorker() {
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                boolean failed = false;
                try {
                    result = doInBackground();
                } catch (Exception e) {
                    e.printStackTrace();
                    failed = true;
                }
                final T done = result;
                final boolean error = failed;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        Activity activity = getActivity();
                        if (cancelled || (activity != null && activity.isFinishing())) {
                            onCancel();
                            return;
                        }
                        if (error) {
                            onError();
                        } else {
                            onResult(done);
                        }
                        onFinish();
                    }
                });
            }
        });
        worker.start();
    }
}
