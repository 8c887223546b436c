package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

/**
 * Tells the player, before the one-key login dialog, that the unbound one-key account now signs
 * in with the user name and password shown next; one button closes it.
 */
public class OneKeyTipsDialog extends Dialog {

    public OneKeyTipsDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
        View root = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_onekey_tips_dialog"), null);
        setContentView(root);
        root.findViewById(ResUtil.getId(activity, "mqaw_onekey_tips_ok")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
