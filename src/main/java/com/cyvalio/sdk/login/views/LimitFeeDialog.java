/*
 * Shows a fixed notice that cannot be cancelled, with a single OK button. Tapping OK dismisses the
 * dialog and finishes the host activity, so the notice ends that activity rather than returning to
 * it. The text passed to the constructor replaces the layout's content only when it is non-empty.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.model.UpdateResult;

public class LimitFeeDialog extends Dialog {
    // View
    private View rootView;

    public WebView webView;
    public Button okButton;

    public AsyncCallback<UpdateResult> callback = null;

    private Activity activity;
    private String content;
    public TextView contentText;

    public LimitFeeDialog(Activity activity, String buttonContent) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_download_dialog"));
        this.activity = activity;
        this.content = buttonContent;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    private void initView() {

        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_limit_fee_view"), null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Neither the back key nor an outside touch closes it, so the OK button is the only way
        // out.
        setCancelable(false);

        okButton = findViewById(ResUtil.getId(activity, "mqaw_limit_ok_bt"));
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                getActivity(LimitFeeDialog.this).finish();
            }
        });

        contentText = rootView.findViewById(ResUtil.getId(activity, "mqaw_youke_dialog_content"));
        contentText.setVisibility(View.VISIBLE);

        // With null or empty content, the layout's own text stays visible.
        if (!StringUtils.isEmpty(content)) {
            contentText.setText(content);
        }

    }

    public static Activity getActivity(LimitFeeDialog dialog) {
        return dialog.activity;
    }

    public TextView getContentText() {
        return contentText;
    }

    /**
     * Replaces only the stored reference; the click listener set in initView stays on the inflated
     * button.
     */
    public void setOkButton(Button okButton) {
        this.okButton = okButton;
    }

    public Button getOkButton() {
        return okButton;
    }

}
