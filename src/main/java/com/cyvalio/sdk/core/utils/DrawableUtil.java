/*
 * Loads the game's own application icon from PackageManager, using the context's ApplicationInfo.
 */
package com.cyvalio.sdk.core.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class DrawableUtil {

    /** The game's application icon. */
    public static Drawable loadIcon(Context context) {
        return context.getPackageManager().getApplicationIcon(context.getApplicationInfo());
    }
}
