package com.cyvalio.sdk.core.res;

import android.graphics.drawable.Drawable;

import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.core.appconfig.UiManager;

public class ResourceUtils {

    /** A drawable of the app, read through the context UiManager was given. */
    public static Drawable getDrawable(int resId) {
        return ContextCompat.getDrawable(UiManager.getContext(), resId);
    }
}
