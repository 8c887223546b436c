/*
 * Shows a non-cancelable download progress dialog that renders the bar's byte counts as megabyte
 * and percent text. Values passed to setMax, setSizeText or setProgress before the views exist are
 * held in pending fields, and initViews feeds them back once onCreate has inflated the layout.
 * Every bar change goes through refreshProgress, which posts an empty message to a Handler whose
 * handleMessage redraws both text views from the bar's current progress and max. The started flag
 * follows onStart and onStop.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.model.UpdateResult;

import java.text.NumberFormat;

public class DownloadDialog extends Dialog {
    
    public ProgressBar progressBar;

    private View dialogView;

    public LinearLayout progressTextLayout;

    public TextView contentText;

    public TextView percentText;

    public TextView downText;

    public TextView sizeText;

    /**
     * Whole-percent formatter for the ratio of progress to max, using the default locale.
     */
    private NumberFormat percentFormat;

    /**
     * Format with two arguments, downloaded and total megabytes.
     */
    private String progressFormat;

    /**
     * Pending values are held here while the views do not exist yet and are replayed by initViews.
     * Zero or negative values are not replayed.
     */
    private int pendingMax;

    private CharSequence pendingMessage;

    /**
     * True only between onStart and onStop.
     */
    private boolean started;

    private int pendingProgress;

    public TextView cancelText;

    private boolean canceled;

    public AsyncCallback<UpdateResult> listener = null;

    private Activity activity;
    
    public DownloadDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        initFormats();
    }

    public WebView webView;

    private void initFormats(){
        // With 5242880 of 10485760 bytes done, this gives "5.00M/10.00M".
        progressFormat = "%1.2fM/%2.2fM";
        percentFormat = NumberFormat.getPercentInstance();
        percentFormat.setMaximumFractionDigits(0);
    }

    private void initViews(){
        dialogView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_update_view"), null);
        cancelText = dialogView.findViewById(
                ResUtil.getId(activity, "mqaw_update_cancel_tv"));
        cancelText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is set before dismiss, so it already reads true when any dismiss
                // handling runs.
                canceled = true;
                dismiss();
            }
        });
        setContentView(dialogView);
        setCanceledOnTouchOutside(false);
        // Back and outside touches cannot close the dialog, so the cancel text is the only way to
        // dismiss it from the UI.
        setCancelable(false);
        this.progressBar = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_pbar"));
        this.downText = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_down_tv"));
        this.contentText = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_dialog_content"));
        // The bar and the progress text row start hidden and the content text is shown. Other code
        // must make the bar visible.
        this.progressBar.setVisibility(View.GONE);
        this.contentText.setVisibility(View.VISIBLE);
        this.progressTextLayout = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_text"));
        this.percentText = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_percent"));
        this.sizeText = dialogView.findViewById(ResUtil.getId(activity, "mqaw_update_progress_number"));
        this.progressTextLayout.setVisibility(View.GONE);
        // Created without a Looper, so it binds to the looper of the thread that runs onCreate.
        // refreshProgress must not run before this line.
        progressHandler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int progress = progressBar.getProgress();
                int max = progressBar.getMax();
                // Progress and max are taken as bytes and divided by 1024*1024 to get megabytes.
                double progressMb = (double)progress / (double)(1024 * 1024);
                double maxMb = (double)max / (double)(1024 * 1024);
                if (DownloadDialog.this.getProgressFormat() != null) {
                    sizeText.setText(String.format(DownloadDialog.this.getProgressFormat(), progressMb, maxMb));
                } else {
                    sizeText.setText("");
                }
                if (DownloadDialog.this.getPercentFormat() != null) {
                    // For 5242880 of 10485760 this is 0.5, which formats as "50%" and is drawn
                    // fully bold.
                    double d = (double)progress / (double)max;
                    SpannableString spannableString = new SpannableString(DownloadDialog.this.getPercentFormat().format(d));
                    StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
                    spannableString.setSpan(styleSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    percentText.setText(spannableString);
                } else {
                    percentText.setText("");
                }
            }
        };
        // Replays pending values only after the handler and text views exist. A non-null pending
        // message overwrites sizeText, and the message queued just before this redraws it later.
        this.refreshProgress();
        CharSequence message = this.pendingMessage;
        if (message != null) {
            this.setSizeText(message);
        }
        if (this.pendingMax > 0) {
            setMax(this.pendingMax);
        }
        if (this.pendingProgress > 0) {
            setProgress(this.pendingProgress);
        }
    }

    private Handler progressHandler;

    public String getProgressFormat() {
        return this.progressFormat;
    }

    private void refreshProgress() {
        progressHandler.sendEmptyMessage(0);
    }

    public TextView getCancelText() {
        return cancelText;
    }

    public void setMax(int max) {
        // A null bar means onCreate has not run yet, so the value is kept for initViews instead.
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setMax(max);
            this.refreshProgress();
        } else {
            this.pendingMax = max;
        }
    }

    /**
     * Sets the size text directly. Any later refreshProgress message replaces it with the
     * formatted megabyte text.
     */
    public void setSizeText(CharSequence text) {
        TextView textView = this.sizeText;
        if (textView != null) {
            textView.setText(text);
        } else {

            this.pendingMessage = text;
        }
    }

    /**
     * Has no effect before onCreate, because nothing is stored when the bar is still null.
     */
    public void setIndeterminate(boolean indeterminate) {
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setIndeterminate(indeterminate);
        }
    }

    public TextView getContentText() {
        return contentText;
    }
    
    public void setProgress(int progress) {
        // Like setMax: a null bar means onCreate has not run yet, so the value is kept for
        // initViews instead.
        if (this.progressBar != null) {
            this.progressBar.setProgress(progress);
            this.refreshProgress();
        } else {
            this.pendingProgress = progress;
        }
    }

    public TextView getDownText() {
        return downText;
    }

    public ProgressBar getProgressBar() {
        return progressBar;
    }

    public LinearLayout getProgressTextLayout() {
        return progressTextLayout;
    }

    public NumberFormat getPercentFormat() {
        return this.percentFormat;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews();
    }

    @Override
    public void onStart() {
        super.onStart();
        this.started = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        this.started = false;
    }
}
