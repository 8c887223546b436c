package com.cyvalio.sdk.core.util;

import android.content.Context;

/** Reads a string resource by its id (ids come from ResUtil/DensityUtils lookups by name). */
public class StringResolver {

    public static String getString(Context context, int resId) {
        return context.getResources().getString(resId);
    }
}
