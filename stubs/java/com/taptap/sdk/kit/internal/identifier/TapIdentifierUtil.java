/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.kit.internal.identifier;

import android.content.Context;
import android.content.SharedPreferences;

import com.taptap.sdk.core.TapTapSdk;

import java.util.UUID;

public class TapIdentifierUtil {

    /** A random id made once per install (kept in prefs once TapTapSdk.init gave a Context). */
    public static final String installUUID = load();

    private static String load() {
        Context context = TapTapSdk.getContext();
        if (context == null) {
            return UUID.randomUUID().toString();
        }
        SharedPreferences prefs = context.getSharedPreferences("tap_identifier", Context.MODE_PRIVATE);
        String id = prefs.getString("install_uuid", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("install_uuid", id).apply();
        }
        return id;
    }
}
