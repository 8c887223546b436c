/*
 * Holds a dialog's layout and the view ids inside it, looked up by resource name at construction,
 * plus the texts and listeners to apply to them; the getters give the window style, gravity, size
 * limits and width scale. Setters return this so a dialog can be set up in one chain.
 */
package com.cyvalio.sdk.core.base;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * What a two-button dialog shows: its layout, the ids of its title, content, buttons and divider
 * in that layout, and their texts and click listeners. DialogManager builds the window from it.
 */
public class BaseDialog {

    private final Activity activity;
    private final int layoutResId;

    public int titleId;
    public CharSequence titleText;
    public boolean hideTitle;
    public int contentId;
    public CharSequence contentText;
    public int leftButtonId;
    public CharSequence leftButtonText;
    public View.OnClickListener leftClickListener;
    public int dividerId;
    public int rightButtonId;
    public CharSequence rightButtonText;
    public View.OnClickListener rightClickListener;
    public boolean singleButton;

    /**
     * Ids are looked up once here through ResUtil by fixed names, so a layout passed in needs
     * views with those names for them to be found.
     */
    public BaseDialog(Activity activity, int layoutResId) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        titleId = ResUtil.getId(activity, "mqaw_dialog_title");
        contentId = ResUtil.getId(activity, "mqaw_dialog_content");
        leftButtonId = ResUtil.getId(activity, "mqaw_dialog_left");
        dividerId = ResUtil.getId(activity, "mqaw_dialog_divider");
        rightButtonId = ResUtil.getId(activity, "mqaw_dialog_right");
    }

    public int getLayoutResId() {
        return layoutResId;
    }

    public int getStyleResId() {
        return ResUtil.getStyleId(activity, "mqaw_app_dialog");
    }

    /**
     * Both size limits give 0; a subclass can override these, like getGravity and getWidthScale,
     * to change the window.
     */
    public int getMaxWidth() {
        return 0;
    }

    public int getMaxHeight() {
        return 0;
    }

    public int getGravity() {
        return Gravity.CENTER;
    }

    public float getWidthScale() {
        return 0.8f;
    }

    public BaseDialog setTitle(CharSequence title) {
        this.titleText = title;
        return this;
    }

    public BaseDialog setMessage(CharSequence message) {
        this.contentText = message;
        return this;
    }

    /**
     * Confirm maps to the right button; the left button has no setter and is set through its
     * public fields.
     */
    public BaseDialog setConfirmText(CharSequence text) {
        this.rightButtonText = text;
        return this;
    }

    public BaseDialog setOnConfirmClick(View.OnClickListener listener) {
        this.rightClickListener = listener;
        return this;
    }
}
