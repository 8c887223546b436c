/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.http;

/** Adds a module's own headers to each request before it is sent. */
public interface TapHttpSign {

    void sign(TapHttpRequest request);
}
