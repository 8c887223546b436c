/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.update;

public interface TapTapUpdateCallback {

    /** The update was not taken; the game goes on. */
    void onCancel();
}
