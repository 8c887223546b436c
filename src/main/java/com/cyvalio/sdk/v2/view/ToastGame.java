/*
 * Creates a platform Toast without showing it; callers still call show.
 */
package com.cyvalio.sdk.v2.view;

import android.content.Context;
import android.widget.Toast;

/**
 * The SDK's toast.
 */
public class ToastGame {
    public static Toast makeText(Context context, CharSequence text, int duration) {
        return Toast.makeText(context, text, duration);
    }
}
