/*
 * Shows a dialog whose inflated layout holds a WebView that loads the given url and a close view
 * that dismisses the dialog.
 */
package com.cyvalio.sdk.v2.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * A guide tip: the page at the tip's link, with a close button.
 */
public class GuideTipsDialog extends Dialog {

    public GuideTipsDialog(Activity activity, String url) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        View root = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_guide_tips_dialog"), null);
        setContentView(root);
        ((WebView) root.findViewById(ResUtil.getId(activity, "mqaw_guide_tips_web"))).loadUrl(url);
        root.findViewById(ResUtil.getId(activity, "mqaw_guide_tips_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
