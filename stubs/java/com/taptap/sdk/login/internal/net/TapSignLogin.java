/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login.internal.net;

import com.taptap.sdk.kit.internal.http.TapHttpRequest;
import com.taptap.sdk.kit.internal.http.TapHttpSign;
import com.taptap.sdk.kit.internal.identifier.TapIdentifierUtil;

/** The login module's headers: the install id of this device. */
public class TapSignLogin implements TapHttpSign {

    @Override
    public void sign(TapHttpRequest request) {
        request.addHeader("X-Tap-Device-Id", TapIdentifierUtil.installUUID);
    }
}
