/*
 * Reports total device memory as the totalMem value that getMemoryInfo fills in; without an
 * ActivityManager it returns 0.
 */
package com.cyvalio.sdk.core.util;

import android.app.ActivityManager;
import android.content.Context;

public class SystemUtil {

    /** Total memory of the device in bytes, 0 when unknown. */
    public static long getTotalMemory(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager == null) {
            return 0;
        }
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
