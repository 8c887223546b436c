package com.cyvalio.sdk.common.utils;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.text.Html;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/** Gives the images of an HTML text (<img src="name">) from the activity's drawables, found by name. */
public class ActivityContext implements Html.ImageGetter {

    private final Activity activity;

    public ActivityContext(Activity activity) {
        this.activity = activity;
    }

    @Override
    public Drawable getDrawable(String source) {
        int id = ResUtil.getDrawableId(activity, source);
        if (id == 0) {
            return null;
        }
        Drawable drawable = activity.getResources().getDrawable(id, activity.getTheme());
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }
}
