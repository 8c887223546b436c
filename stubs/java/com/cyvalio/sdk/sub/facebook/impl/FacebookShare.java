/*
 * Stand-in for the Facebook share channel (loaded by FacebookShareProxy by name): not the real
 * Facebook SDK. The Facebook app is not here, so the share goes to the system's share sheet.
 */
package com.cyvalio.sdk.sub.facebook.impl;

import android.app.Activity;
import android.content.Intent;

import com.cyvalio.sdk.core.content.ShareContent;

public class FacebookShare {

    private static FacebookShare instance;

    public static synchronized FacebookShare getInstance() {
        if (instance == null) {
            instance = new FacebookShare();
        }
        return instance;
    }

    public String share(Activity activity, ShareContent content, String transaction) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, content.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, content.getUrl() != null ? content.getUrl() : content.getContent());
        activity.startActivity(Intent.createChooser(send, "Facebook"));
        return null;
    }
}
