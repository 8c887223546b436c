/*
 * Builds a one-off notice dialog from a title, content text and cancel flag. It then creates,
 * shows and dismisses the dialog through a handler on the main looper, so calls from any thread
 * run on the main thread in posting order. The showing dialog is held in one static field shared
 * by every builder. As a result, show replaces any earlier notice, and the dismiss methods close
 * whichever notice is current when they run, not necessarily the one this builder made.
 */
package com.cyvalio.sdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * 提示对话框的构建器, 对话框在主线程中创建、显示和关闭.
 */

public class NoticeBuilder {

    /**
     * Set by show, and cleared by the dismiss methods only when they find it showing.
     */
    public static Dialog noticeDialog;
    private String content = "";
    private String title;
    private boolean cancelable;
    private Context context;

    /**
     * The builder newInstance made last.
     */
    private static NoticeBuilder instance;

    /**
     * 主线程handler
     */
    private static Handler handler = new Handler(Looper.getMainLooper());

    private NoticeListener listener;

    /**
     * build a instance function
     * @return the new builder
     */
    public static NoticeBuilder newInstance(){
        // Each call overwrites the stored builder with a new one.
        instance = new NoticeBuilder();
        return instance;
    }

    /**
     * 提示框回调
     */
    public interface NoticeListener {
        void onConfirm();
        void onCancel();
    }

    public NoticeBuilder setListener(NoticeListener aListener) {
        listener = aListener;
        return this;
    }
    /**
     *
     * @param content   notice content
     * @return The notice dialogBuilder;
     */
    public NoticeBuilder setContent(String content) {
        this.content = content;
        return this;
    }
    /**
     *
     * @param content  		notice contnet
     * @param cancelable   	if dialog is cancelable;
     * @return The notice dialogBuilder;
     */
    public NoticeBuilder setContentAndCancelable(String content, boolean cancelable) {
        // cancelable defaults to false, and only this setter changes it.
        this.content = content;
        this.cancelable = cancelable;
        return this;
    }

    /**
     * 延迟隐藏
     * @param delayTime 延迟时间
     */
    public void dismissDelayed(long delayTime) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
            	// The field is read when the runnable runs, not when it is posted. For example,
            	// show A, call dismissDelayed(3000), then show B one second later, and B is the
            	// one closed at three seconds.
            	if(noticeDialog == null)
            		return;
                // A notice that exists but is not showing is left in the field.
                if (noticeDialog.isShowing()) {
                	noticeDialog.dismiss();
                	noticeDialog = null;
                }
            }
        }, delayTime);
    }

    public NoticeBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * 立即隐藏
     */
    public void dismissNow() {
        // Posted rather than run inline, so a show posted just before still runs first and is then
        // closed.
        handler.post(new Runnable() {
            @Override
            public void run() {
            	if(noticeDialog == null)
            		return;
                if (noticeDialog.isShowing()) {
                	noticeDialog.dismiss();
                	noticeDialog = null;
                }
            }
        });
    }

    /**
     * 显示提示框, 已显示的提示框会先被关闭
     * @param context   上下文
     */

    public void show(final Context context) {
        handler.post(new Runnable() {
            @Override
            public void run() {
            	// The old dialog is closed here, but the field is only replaced below.
            	if(noticeDialog != null && noticeDialog.isShowing()){
            		noticeDialog.dismiss();
            	}
                // Must come before populate, since fillView resolves view ids through this
                // context.
                attachContext(NoticeBuilder.this,context);
                // create a dialog
                Dialog dialog = new Dialog(context, ResUtil.getStyleId(context,"mqaw_notice_dialog"));
                noticeDialog = dialog;
                View convertView = View.inflate(context, ResUtil.getLayoutId(context,"mqaw_permissions_desc_dialog"), null);
                dialog.setContentView(convertView);
                populate(NoticeBuilder.this,convertView);

                // Unless set cancelable, Back and outside touches cannot close the notice. Only
                // dismissNow or dismissDelayed can.
                dialog.setCancelable(cancelable);

                // Only the width is changed; the height keeps the style's value.
                Window w = dialog.getWindow();
                WindowManager.LayoutParams lp = w.getAttributes();
                if(context.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE){
                    // Integer division comes first. A 1080-pixel side gives 1080/20 = 54, times 17
                    // = 918 pixels, while 1079 gives 53 * 17 = 901. Landscape measures from the
                    // screen height instead of the width.
                    lp.width = 17 * (getScreenHeight(context)/20);
                }else{
                    lp.width = 17 * (getScreenWidth(context)/20);
                }
                //set dialog gravity

                w.setGravity(Gravity.TOP);

                w.setAttributes(lp);

                dialog.show();

            }
        });
    }


    private void fillView( View v) {
        TextView tv_title = (TextView) v.findViewById(ResUtil.getId(context, "mqaw_permissions_tv_tvitle"));
        // The title is hidden when null or empty, while the content is set even when empty.
        if(!TextUtils.isEmpty(this.title))
        {
            tv_title.setText(this.title);
            tv_title.setVisibility(View.VISIBLE);
        }
        else
        {
            tv_title.setVisibility(View.GONE);
        }
        TextView tv_content = (TextView) v.findViewById(ResUtil.getId(context, "mqaw_permissions_tv_content"));
        tv_content.setText(this.content);

    }
    public static void populate(NoticeBuilder builder,View parent){
        builder.fillView(parent);
    }

    public static Context attachContext(NoticeBuilder noticeDialogBuilder, Context context){
        noticeDialogBuilder.context=context;
        return context;
    }
    public static int getScreenWidth(Context context) {
        // The context must be an Activity; any other Context fails the cast below with
        // ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        Log.i("widthPixels",""+screenWidth);
        return screenWidth;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenHeight = dm.heightPixels;
        return screenHeight;
    }
}
