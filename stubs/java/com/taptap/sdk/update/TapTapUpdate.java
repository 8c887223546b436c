/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.update;

import android.app.Activity;

public class TapTapUpdate {

    /** The stand-in store knows no newer version of the game, so the update ends at once: onCancel. */
    public static void updateGame(Activity activity, TapTapUpdateCallback callback) {
        callback.onCancel();
    }
}
