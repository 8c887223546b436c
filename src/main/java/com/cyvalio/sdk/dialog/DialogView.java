/*
 * Dialog body that inflates its layout once, on first use, and caches each view it looks up by id,
 * so repeated lookups skip findViewById. bindViews copies the title, content and button settings
 * held by the base class into those views and returns the inflated root, which DialogManager
 * places in a Dialog. ViewBinder applies single-property changes to views by id through the same
 * cache. Every lookup, including the first one in bindViews, inflates the layout if that has not
 * happened yet.
 */
package com.cyvalio.sdk.dialog;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.util.Linkify;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.base.BaseDialog;

import java.util.regex.Pattern;

/**
 * 对话框控制类
 */
public class DialogView extends BaseDialog {

    private Activity activity;
    /**
     * Maps view ids to found views. An id absent from the layout is stored as null, and
     * SparseArray.get then returns null again, so that id is searched for on every call.
     */
    private SparseArray<View> viewCache;
    private ViewBinder binder;
    /**
     * Inflated root, created lazily by inflateContent and returned by bindViews.
     */
    private View contentView;

    /***
     * 根据默认布局资源创建DialogView
     *
     * @param activity 所在的activity
     */
    public DialogView(Activity activity) {
        this(activity, ResUtil.getLayoutId(activity, "mqaw_dialog"));
        this.activity = activity;
    }

    /**
     * 根据布局资源创建DialogView
     *
     * @param activity 所在的activity
     * @param layoutId layout资源 id
     */
    public DialogView(Activity activity, int layoutId) {
        super(activity, layoutId);
        this.activity = activity;
        this.viewCache = new SparseArray<>();
    }

    /**
     * 设置view
     *
     * @param view 设置的view
     * @param text 设置的文本
     */
    private void setTextIfPresent(TextView view, CharSequence text) {
        // Null keeps whatever text the layout defines, while an empty string still clears it.
        if (text != null) {
            view.setText(text);
        }
    }

    private <T extends View> T findView(int id) {
        return inflateContent().findViewById(id);
    }

    private View inflateContent() {
        if (contentView == null) {
            // Inflated with no parent, so the root's XML layout_ attributes are ignored; later
            // calls reuse this one instance.
            contentView = LayoutInflater.from(activity).inflate(getLayoutResId(), null);
        }
        return contentView;
    }

    public final ViewBinder getBinder() {
        // Created once; the ViewBinder constructor is private, so this is the only way to get one.
        if (binder == null) {
            binder = new ViewBinder();
        }
        return binder;
    }


    @Deprecated
    public View getContentView(Activity activity) {
        // Ignores its argument and returns the same lazily inflated root as bindViews, without
        // filling in any text or listeners.
        return inflateContent();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getViewById(int id) {
        // The cast is unchecked: asking for a type the view is not, such as a TextView for a plain
        // View, fails with ClassCastException at the caller's assignment.
        View view = viewCache.get(id);
        if (view == null) {
            view = findView(id);
            viewCache.put(id, view);
        }
        return (T) view;
    }

    /**
     * 绑定view,避免因为findViewById的方式导致多次查找
     *
     * @return 构建好的View
     */
    public View bindViews() {
        // The first lookup here inflates the layout, so contentView is set by the time it is
        // returned below.
        final TextView title = getViewById(titleId);
        if (title != null) {
            setTextIfPresent(title, titleText);
            // Visibility is set on every bind, so toggling hideTitle and binding again shows or
            // hides the title.
            title.setVisibility(hideTitle ? View.GONE : View.VISIBLE);
        }
        TextView content = getViewById(contentId);
        if (content != null) {
            setTextIfPresent(content, contentText);
        }
        Button leftBtn = getViewById(leftButtonId);
        if (leftBtn != null) {
            setTextIfPresent(leftBtn, leftButtonText);
            // Without a custom listener a button calls DialogManager.dismissCurrent, which closes
            // only the dialog the manager currently holds, so a dialog made by createDialog and
            // shown by the caller stays open.
            leftBtn.setOnClickListener(leftClickListener == null ? DialogManager.INSTANCE.dismissClickListener : leftClickListener);
            // singleButton hides the left button and the divider; DialogManager's
            // createDialog(DialogView) and showDialog(Activity, DialogView) also use it to turn
            // off Back dismissal.
            leftBtn.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        }

        View divide = getViewById(dividerId);
        if (divide != null) {
            divide.setVisibility(singleButton ? View.GONE : View.VISIBLE);
        }
        Button rightBtn = getViewById(rightButtonId);
        if (rightBtn != null) {
            setTextIfPresent(rightBtn, rightButtonText);
            // The right button's visibility is left as the layout sets it, so it stays visible in
            // single-button mode.
            rightBtn.setOnClickListener(rightClickListener == null ? DialogManager.INSTANCE.dismissClickListener : rightClickListener);
        }

        // Repeated calls return the same view instance, rebound with the current field values.
        return contentView;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each setter looks the view up through getViewById, so an id missing from the layout ends in
     * NullPointerException and a wrong widget type ends in ClassCastException. Many setters return
     * the view for further calls.
     */
    public final class ViewBinder {

        private ViewBinder() {
        }

        public View setAlpha(int id, float value) {
            View view = getViewById(id);
            view.setAlpha(value);
            return view;
        }

        public View setTagWithKey(int id, int key, Object tag) {
            View view = getViewById(id);
            // View.setTag with a key requires the key to be an id declared in resources, otherwise
            // it throws IllegalArgumentException.
            view.setTag(key, tag);
            return view;
        }

        /**
         * View.setBackground needs API 16; the annotation only stops the lint warning.
         */
        @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
        public View setBackground(int id, Drawable background) {
            View view = getViewById(id);
            view.setBackground(background);
            return view;
        }

        public View setTag(int id, Object tag) {
            View view = getViewById(id);
            view.setTag(tag);
            return view;
        }

        public CompoundButton setChecked(int id, boolean isChecked) {
            CompoundButton button = getViewById(id);
            button.setChecked(isChecked);
            return button;
        }

        public ImageView setImageBitmap(int id, Bitmap bitmap) {
            ImageView button = getViewById(id);
            button.setImageBitmap(bitmap);
            return button;
        }

        public RatingBar setRating(int id, float rating, int max) {
            RatingBar button = getViewById(id);
            // The max is applied first so the rating is set against the new maximum rather than
            // the old one.
            button.setMax(max);
            button.setRating(rating);
            return button;
        }

        public TextView linkifyAll(int id) {
            // Adds every link kind Linkify.ALL covers, such as web addresses, emails and phone
            // numbers.
            return linkify(id, Linkify.ALL);
        }

        public TextView linkify(int id, int mask) {
            TextView button = getViewById(id);
            Linkify.addLinks(button, mask);
            return button;
        }

        public TextView setTextSize(int id, int unit, float size) {
            TextView button = getViewById(id);
            button.setTextSize(unit, size);
            return button;
        }

        public TextView setTextColor(int id, ColorStateList colors) {
            TextView button = getViewById(id);
            button.setTextColor(colors);
            return button;
        }

        public TextView setTypeface(int id, Typeface typeface) {
            TextView button = getViewById(id);
            button.setTypeface(typeface);
            return button;
        }

        public TextView setTypeface(int id, Typeface typeface, int style) {
            TextView button = getViewById(id);
            button.setTypeface(typeface, style);
            return button;
        }

        public TextView setCompoundDrawables(int id, Drawable leftDrawable, Drawable topDrawable, Drawable rightDrawable, Drawable bottomDrawable) {
            TextView button = getViewById(id);
            // These drawables show only if their bounds are already set;
            // setCompoundDrawablesWithIntrinsicBounds below sizes them itself.
            button.setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
            return button;
        }

        public TextView setText(int id, CharSequence text) {
            TextView button = getViewById(id);
            button.setText(text);
            return button;
        }

        public TextView linkify(int id, Pattern pattern, String scheme) {
            TextView button = getViewById(id);
            // Text matching the pattern becomes a link, with the scheme prefixed to the matched
            // text.
            Linkify.addLinks(button, pattern, scheme);
            return button;
        }

        public void setOnClickListener(int id, View.OnClickListener listener) {
            View button = getViewById(id);
            button.setOnClickListener(listener);
        }

        public void setOnKeyListener(int id, View.OnKeyListener listener) {
            View button = getViewById(id);
            button.setOnKeyListener(listener);
        }

        public void setOnLongClickListener(int id, View.OnLongClickListener listener) {
            View button = getViewById(id);
            button.setOnLongClickListener(listener);
        }

        public void setOnTouchListener(int id, View.OnTouchListener listener) {
            View button = getViewById(id);
            button.setOnTouchListener(listener);
        }

        public View setBackgroundColor(int id, int color) {
            View view = getViewById(id);
            view.setBackgroundColor(color);
            return view;
        }

        public View setEnabled(int id, boolean isEnable) {
            View view = getViewById(id);
            view.setEnabled(isEnable);
            return view;
        }

        public RatingBar setRatingValue(int id, float rating) {
            RatingBar ratingBar = getViewById(id);
            ratingBar.setRating(rating);
            return ratingBar;
        }

        public TextView setDrawableBottom(int id, Drawable drawable) {
            // Passes null for the other three sides, so this replaces any left, top or right
            // drawable set before.
            return setCompoundDrawables(id, null, null, null, drawable);
        }

        public TextView setCompoundDrawablesWithIntrinsicBounds(int id, Drawable drawableLeft, Drawable drawableTop, Drawable drawableRight, Drawable drawableBottom) {
            TextView button = getViewById(id);
            button.setCompoundDrawablesWithIntrinsicBounds(drawableLeft, drawableTop, drawableRight, drawableBottom);
            return button;
        }

        public boolean isChecked(int id) {
            CompoundButton button = getViewById(id);
            return button.isChecked();
        }

        public View setBackgroundResource(int id, int resource) {
            View view = getViewById(id);
            view.setBackgroundResource(resource);
            return view;
        }

        public View setSelected(int id, boolean isSelect) {
            View view = getViewById(id);
            view.setSelected(isSelect);
            return view;
        }

        public TextView setTextSizeSp(int id, float size) {
            // The size is in scaled pixels, so 14 becomes 14sp and follows the user's font scale.
            return setTextSize(id, TypedValue.COMPLEX_UNIT_SP, size);
        }

        public TextView setDrawableLeft(int id, Drawable drawable) {
            return setCompoundDrawables(id, drawable, null, null, null);
        }

        public boolean isViewEnabled(int id) {
            View view = getViewById(id);
            return view.isEnabled();
        }

        public View setVisible(int id, boolean visible) {
            View view = getViewById(id);
            // False gives GONE, not INVISIBLE, so the space the view took up collapses too.
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
            return view;
        }

        public TextView setCompoundDrawablePadding(int id, int padding) {
            TextView button = getViewById(id);
            button.setCompoundDrawablePadding(padding);
            return button;
        }

        public TextView setDrawableRight(int id, Drawable drawable) {
            return setCompoundDrawables(id, null, null, drawable, null);
        }

        public boolean isSelected(int id) {
            View button = getViewById(id);
            return button.isSelected();
        }

        public CompoundButton toggle(int id) {
            CompoundButton button = getViewById(id);
            // Flips the checked state, which also fires any checked-change listener.
            button.toggle();
            return button;
        }

        public ImageView setImageResource(int id, int imageResource) {
            ImageView button = getViewById(id);
            button.setImageResource(imageResource);
            return button;
        }

        public TextView setDrawableTop(int id, Drawable drawable) {
            return setCompoundDrawables(id, null, drawable, null, null);
        }

        public ImageView setImageDrawable(int id, Drawable drawable) {
            ImageView button = getViewById(id);
            button.setImageDrawable(drawable);
            return button;
        }

        public ProgressBar setMax(int id, int max) {
            ProgressBar progressBar = getViewById(id);
            progressBar.setMax(max);
            return progressBar;
        }

        public RatingBar setNumStars(int id, int numStars) {
            RatingBar ratingBar = getViewById(id);
            ratingBar.setNumStars(numStars);
            return ratingBar;
        }

        public ProgressBar setProgress(int id, int progress) {
            ProgressBar progressBar = getViewById(id);
            // ProgressBar clamps the progress into its range, so set the max first when raising
            // it.
            progressBar.setProgress(progress);
            return progressBar;
        }

        public TextView setTextRes(int id, int textId) {
            TextView button = getViewById(id);
            // textId must be a string resource id, not a raw number to display.
            button.setText(textId);
            return button;
        }

        public TextView setTextColorRes(int id, int textColorId) {
            TextView button = getViewById(id);
            // textColorId is a color resource id, resolved through the activity's resources
            // without a theme.
            button.setTextColor(activity.getResources().getColor(textColorId));
            return button;
        }

        public View setVisibility(int id, int visibility) {
            // Takes a raw visibility constant such as View.INVISIBLE, which setVisible cannot
            // give.
            View view = getViewById(id);
            view.setVisibility(visibility);
            return view;
        }
    }
}
