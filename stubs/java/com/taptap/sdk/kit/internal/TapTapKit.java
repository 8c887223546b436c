/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal;

public class TapTapKit {

    /** The stand-in always talks to the production hosts (NetworkClient picks the domain from this). */
    public static boolean isRND() {
        return false;
    }
}
