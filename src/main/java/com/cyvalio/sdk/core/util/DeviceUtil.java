/*
 * Gathers device facts as plain values: the kernel version from the os.version system property, a
 * root flag from known su paths, the USB-debugging setting and the SIM state.
 */
package com.cyvalio.sdk.core.util;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;

public class DeviceUtil {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su", "/su/bin/su"};

    public static String getKernelVersion() {
        return System.getProperty("os.version");
    }

    /** "1" when an su binary is present, else "0". */
    public static String getRootState(Context context) {
        // The first path that exists returns "1"; the context argument is not used.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return "1";
            }
        }
        return "0";
    }

    /** "1" when USB debugging is switched on, else "0". */
    public static String getAdbState(Context context) {
        // When the setting is missing, the default 0 applies, so the result is "0".
        return Settings.Global.getInt(context.getContentResolver(), Settings.Global.ADB_ENABLED, 0) == 1 ? "1" : "0";
    }

    /** The SIM card state (TelephonyManager.SIM_STATE_*). */
    public static int getSimState(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephony == null ? TelephonyManager.SIM_STATE_UNKNOWN : telephony.getSimState();
    }
}
