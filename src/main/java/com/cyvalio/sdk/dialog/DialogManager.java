package com.cyvalio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.dialog.OnWindowDismissListener;
import com.cyvalio.sdk.core.dialog.OnWindowShowListener;

/**
 * 对话框管理单例.
 *<p>
 * differences between createDialog and showDialog :
 *</p>
 *<ul><li><p>showDialog : create and show the dialog.</p></li>
 * 	 <li><p>createDialog : only create the dialog, it is not shown.</p></li></ul>
 */  
 public enum DialogManager implements DialogController {
	/**
     * 对话框类对象
     */
	INSTANCE;
	    /**
	     * Shared by every dialog as the default button action. It always closes whichever dialog
	     * the manager holds when the click happens.
	     */
	    public View.OnClickListener dismissClickListener;
	    private OnWindowDismissListener dismissListener;
	    private OnWindowShowListener showListener;
	    /**
	     * The one dialog the manager holds. showDialog and recreateDialog replace it, and
	     * dismissCurrent clears it.
	     */
	    private Dialog dialog;
	    private Activity activity;
	    private String tag;      
	    /**
	     * Always 0, so createDialog(DialogView...) never scales the width. Only
	     * showDialog(Activity, DialogView, boolean) uses getWidthScale().
	     */
	    public final float widthRatio = 0f;

	{
        // Built once per enum instance, so comparing listeners by identity works. Calls
        // dismissCurrent at click time rather than keeping a reference to any one dialog.
        dismissClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.this.dismissCurrent();
            }
        };
    }
	/**
     * setContentView之后，重新部署dialog的外观
     *
     * @param activity           dialog所在的activity
     * @param dialog             dialog对象
     * @param gravity            dialog的gravity
     * @param widthScale         Dialog宽度的百分比
     * @param maxWidthDp         Dialog允许的最大宽度
     * @param maxHeightDp        Dialog允许的最大高度
     */
    private void applyLayoutParams(Activity activity, Dialog dialog, int gravity, float widthScale, int maxWidthDp, int maxHeightDp) {
        // Must run after setContentView, because the window attributes are read and written back
        // here.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // widthScale
        if (widthScale > 0.0f) {
            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // Fraction of the display width. For example, 1080 px * 0.8 = 864 px. A scale of 0 or
            // less keeps the width from the style.
            params.width = (int) (dm.widthPixels * widthScale);
        }
        // maxWidthDp
        int currentWidthPixel = params.width;
        float density = activity.getResources().getDisplayMetrics().density;
        int maxWidthPixel = (int) (maxWidthDp * density);
        int maxHeightPixel = (int) (maxHeightDp * density);
        // A limit of 0 or less turns the cap off. MATCH_PARENT (-1) and WRAP_CONTENT (-2) are
        // negative, so they never exceed a positive cap and pass through unchanged.
        if (maxWidthDp > 0 && currentWidthPixel > maxWidthPixel) {
            params.width = maxWidthPixel;
        }
        int currentHeightPixel = params.height;
        if (maxHeightDp > 0 && currentHeightPixel > maxHeightPixel) {
            params.height = maxHeightPixel;
        }
        if (params.height > activity.getResources().getDisplayMetrics().heightPixels) {
            params.height = activity.getResources().getDisplayMetrics().heightPixels;
        }
        // Gravity is always written. Overloads that pass 0 replace any gravity from the window
        // style with 0.
        params.gravity = gravity;
        window.setAttributes(params);
    }
    /**
     * 根据View创建dialog
     *
     * @param activity 所在activity
     * @param view     内容
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view) {
        return createDialog(activity, view, 0, 0, 0);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity   所在activity
     * @param view       内容view
     * @param widthScale 宽度占整个手机宽度的百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, float widthScale, int maxWidthDp, int maxHeightDp) {
        return createDialog(activity, view, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity   所在activity
     * @param view       内容view
     * @param widthScale 宽度占整个手机宽度的百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel     是否可以back dismiss
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        return createDialog(activity, view, ResUtil.getStyleId(activity, "mqaw_app_dialog"), widthScale, maxWidthDp, maxHeightDp, cancel);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity    所在activity
     * @param view        内容view
     * @param style       dialog的style
     * @param widthScale  宽度占整个手机宽度的百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, int style, float widthScale, int maxWidthDp, int maxHeightDp) {
        return createDialog(activity, view, style, 0, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity    所在activity
     * @param view        内容view
     * @param style       dialog的style
     * @param widthScale  宽度占整个手机宽度的百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel      是否可以back dismiss
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, int style, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        return createDialog(activity, view, style, 0, widthScale, maxWidthDp, maxHeightDp, cancel);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity    所在activity
     * @param view        内容view
     * @param style       dialog的style
     * @param gravity     the gravity
     * @param widthScale  宽度占整个手机宽度的百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, int style, int gravity, float widthScale, int maxWidthDp, int maxHeightDp) {
        return createDialog(activity, view, style, gravity, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * 根据View创建dialog
     *
     * @param activity    所在activity
     * @param view        内容view
     * @param style       dialog的style
     * @param gravity     the gravity
     * @param widthScale  宽度占整个手机宽度的百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel      是否可以back dismiss
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, int style, int gravity, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        // Core builder; all other createDialog overloads end here. The dialog is not stored in the
        // manager and is not shown.
        Dialog dialog = new Dialog(activity, style);
        dialog.setContentView(view);
        // Outside touches never close the dialog. Only the Back key (when cancel is true) or a
        // button can.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back closes this dialog: through dismissCurrent when the manager holds it (placed
                // there by showDialog or recreateDialog), else on its own.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (cancel) {
                        if (dialog == DialogManager.this.dialog) {
                            DialogManager.this.dismissCurrent();
                        } else {
                            dialog.dismiss();
                        }
                    }
                    // 返回键事件始终被消费
                    return true;
                } else {
                    // Other keys return false so the dialog's default handling still runs.
                    return false;
                }
            }
        });
        applyLayoutParams(activity, dialog, gravity, widthScale, maxWidthDp, maxHeightDp);
        return dialog;
    }

    /**
     * 根据View创建dialog
     *
     * @param activity 所在activity
     * @param view     内容view
     * @param cancel   是否可以back dismiss
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, View view, boolean cancel) {
        return createDialog(activity, view, ResUtil.getStyleId(activity, "mqaw_app_dialog"), 0, 0, 0, cancel);
    }

    /**
     * 根据DialogView创建dialog
     *
     * @param activity   所在activity
     * @param dialogView DialogView对象
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, DialogView dialogView) {
        // Back can close the dialog by default.
        return createDialog(activity, dialogView, true);
    }

    /**
     * 根据DialogView创建dialog
     *
     * @param activity   所在activity
     * @param dialogView DialogView对象
     * @param cancel     是否可以被返回键取消
     * @return 返回构建的dialog
     */
    public Dialog createDialog(Activity activity, DialogView dialogView, boolean cancel) {
        // bindViews applies the DialogView fields to its single content view. Call it before the
        // view is handed to a new dialog.
        View view = dialogView.bindViews();

        int style = dialogView.getStyleResId();
        float scale = widthRatio;
        int maxWidth = dialogView.getMaxWidth();
        int maxHeight = dialogView.getMaxHeight();

        return createDialog(activity, view, style, scale, maxWidth, maxHeight, cancel);
    }

    /**
     * 根据DialogView创建dialog
     *
     * @param dialogView DialogView对象
     * @return 返回构建的dialog
     */
    public Dialog createDialog(DialogView dialogView) {
        // A single-button dialog ignores Back by default, so the user must press its button.
        return createDialog(dialogView, !dialogView.singleButton);
    }

    /**
     * 根据DialogView创建dialog
     *
     * @param dialogView DialogView对象
     * @param cancel     是否可以被back dismiss
     * @return 返回构建的dialog
     */
    public Dialog createDialog(DialogView dialogView, boolean cancel) {
        // Uses the DialogView's own activity. The DialogView must have been built with a non-null
        // activity.
        Activity activity = dialogView.getActivity();
        View view = dialogView.bindViews();

        int style = dialogView.getStyleResId();
        float scale = widthRatio;
        int maxWidth = dialogView.getMaxWidth();
        int maxHeight = dialogView.getMaxHeight();

        return createDialog(activity, view, style, scale, maxWidth, maxHeight, cancel);
    }

    public void dismissDialog(Dialog dialog) {
        // Null is tolerated, so dismissCurrent can run when no dialog is held.
        if (dialog != null) {
            dialog.dismiss();
        }
        if (dismissListener != null) {
            dismissListener.onDismiss();
        }
    }

    /**
     * 关闭当前所显示的dialog
     */
    public void dismissCurrent() {
        dismissDialog(dialog);
        // Clearing the reference means a later show() does nothing until a new dialog is created.
        dialog = null;
    }

    /**
     * View显示
     *
     * @param activity 所在的activity
     * @param view     view
     */
    public void showDialog(Activity activity, View view) {
        showDialog(activity, view, 0, 0, 0);
    }

    /**
     * View显示
     *
     * @param activity   所在的activity
     * @param view       view
     * @param widthScale 对话框宽度占屏幕宽度百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     */
    public void showDialog(Activity activity, View view, float widthScale, int maxWidthDp, int maxHeightDp) {
        showDialog(activity, view, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * view显示
     *
     * @param activity   所在的activity
     * @param view       view
     * @param widthScale 对话框宽度占屏幕宽度百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel     是否可以back dismiss
     */
    public void showDialog(Activity activity, View view, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        showDialog(activity, view, ResUtil.getStyleId(activity, "mqaw_app_dialog"), widthScale, maxWidthDp, maxHeightDp, cancel);
    }

    /**
     * view显示
     *
     * @param activity   所在的activity
     * @param view       view
     * @param style      对话框风格
     * @param widthScale 对话框宽度占屏幕宽度百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     */
    public void showDialog(Activity activity, View view, int style, float widthScale, int maxWidthDp, int maxHeightDp) {
        showDialog(activity, view, style, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * view显示
     *
     * @param activity   所在的activity
     * @param view       view
     * @param style      对话框风格
     * @param widthScale 对话框宽度占屏幕宽度百分比
     * @param maxWidthDp 最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel     是否可以back dismiss
     */
    public void showDialog(Activity activity, View view, int style, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        showDialog(activity, view, style, 0, widthScale, maxWidthDp, maxHeightDp, cancel);
    }

    /**
     * view显示
     *
     * @param activity    所在的activity
     * @param view        view
     * @param style       对话框风格
     * @param gravity     gravity
     * @param widthScale  对话框宽度占屏幕宽度百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     */
    public void showDialog(Activity activity, View view, int style, int gravity, float widthScale, int maxWidthDp, int maxHeightDp) {
        showDialog(activity, view, style, gravity, widthScale, maxWidthDp, maxHeightDp, true);
    }

    /**
     * view显示
     *
     * @param activity    所在的activity
     * @param view        view
     * @param style       对话框风格
     * @param gravity     gravity
     * @param widthScale  对话框宽度占屏幕宽度百分比
     * @param maxWidthDp  最大宽度
     * @param maxHeightDp 最大高度
     * @param cancel      是否可以back dismiss
     */
    public void showDialog(Activity activity, View view, int style, int gravity, float widthScale, int maxWidthDp, int maxHeightDp, boolean cancel) {
        // Closes the previous dialog first, so the manager holds and shows at most one dialog at a
        // time.
        dismissCurrent();
        dialog = createDialog(activity, view, style, gravity, widthScale, maxWidthDp, maxHeightDp, cancel);
        show();
    }

    /**
     * 显示指定的view
     *
     * @param activity   所在的activity
     * @param view       指定的view
     * @param cancel     是否可以back dismiss
     */
    public void showDialog(Activity activity, View view, boolean cancel) {
        showDialog(activity, view, ResUtil.getStyleId(activity, "mqaw_app_dialog"), 0, 0, 0, cancel);
    }

    /**
     * 显示指定的dialogView
     *
     * @param activity   所在的activity
     * @param dialogView 指定的dialogView
     */
    public void showDialog(Activity activity, DialogView dialogView) {
        showDialog(activity, dialogView, !dialogView.singleButton);
    }

    /**
     * 显示指定的dialogView
     *
     * @param activity   所在的activity
     * @param dialogView 指定的dialogView
     * @param cancel     是否可以back dismiss
     */
    public void showDialog(Activity activity, DialogView dialogView, boolean cancel) {
        View view = dialogView.bindViews();
        int style = dialogView.getStyleResId();
        // Unlike createDialog(DialogView...), this path uses the DialogView's gravity and width
        // scale.
        int gravity = dialogView.getGravity();
        float scale = dialogView.getWidthScale();
        int maxWidth = dialogView.getMaxWidth();
        int maxHeight = dialogView.getMaxHeight();

        showDialog(activity, view, style, gravity, scale, maxWidth, maxHeight, cancel);
    }

    /**
     * 显示指定的dialogView
     *
     * @param dialogView 指定的要显示的dialog
     */
    public void showDialog(DialogView dialogView) {
        showDialog(dialogView, true);
    }

    public void showDialog(DialogView dialogView, boolean cancel) {
        Activity activity = dialogView.getActivity();
        showDialog(activity, dialogView, cancel);
    }

    public Dialog getDialog() {
        return dialog;
    }

    @Override
    public void setOnWindowDismissListener(OnWindowDismissListener listener) {
        dismissListener = listener;
    }

    @Override
    public void setOnWindowShowListener(OnWindowShowListener listener) {
        showListener = listener;
    }

    /**
     * 关闭当前dialog并重新创建一个(不显示)
     */
    public void recreateDialog(Activity activity, View view, boolean cancel) {
        // Closes the held dialog, then stores a new one built with the default style, gravity 0
        // and no size limits. The new dialog is not shown until show() is called.
        this.activity = activity;
        this.dismissCurrent();
        this.dialog = createDialog(activity, view, ResUtil.getStyleId(activity, "mqaw_app_dialog"), 0, 0, 0, cancel);
    }

    @Override
    public void show() {
        if (dialog != null) {
            // The show listener is called whether or not a dialog is held.
            dialog.show();
        }
        if (showListener != null) {
            showListener.onShow();
        }
    }

    @Override
    public void dismiss() {
        // Keeps the reference, unlike dismissCurrent, so a later show() displays this same dialog
        // again.
        dismissDialog(dialog);
    }
}
