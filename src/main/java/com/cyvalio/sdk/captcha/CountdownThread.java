/*
 * Runs the SMS-code button countdown off the UI thread. Once a second it posts the remaining
 * seconds to the owning VerifyCodeSender's handler, which updates the button on the handler's
 * thread. At the end it posts 0 so that the button is reset.
 */
package com.cyvalio.sdk.captcha;

import android.os.Message;

import com.cyvalio.sdk.core.log.Logger;

class CountdownThread extends Thread {

    public final SendCodeCallback callback;

    public CountdownThread(SendCodeCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            int countdown = VerifyCodeSender.countdownSeconds;
            // The loop also ends early when the static VerifyCodeSender.stopped flag is set. That
            // flag is shared by every sender.
            while ((countdown > 0) && (!VerifyCodeSender.stopped)) {
                Message msg = this.callback.sender.handler.obtainMessage();
                msg.what = VerifyCodeSender.COUNTDOWN_MESSAGE_WHAT;
                msg.obj = new Integer(countdown);
                this.callback.sender.handler.sendMessage(msg);
                countdown--;
                Logger.info("counting.............." + countdown);
                Thread.sleep(1000L);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // Sent however the loop ended, whether by timeout, the stop flag or interruption, so the
        // handler always resets the button. With 60 seconds the handler receives 60, 59, …, 1,
        // then this 0.
        Message msg = this.callback.sender.handler.obtainMessage();
        msg.what = VerifyCodeSender.COUNTDOWN_MESSAGE_WHAT;
        msg.obj = new Integer(0);
        this.callback.sender.handler.sendMessage(msg);
    }
}
