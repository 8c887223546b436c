/*
 * Displays an auto-login progress dialog with the username, a countdown text and an animated
 * image. Everything is built in the constructor, so updateTimer and updateUsername work before
 * show(). The switch-account link cancels the dialog, and the cancel listener records that in
 * LoginManager.autoLoginCancelled for the login flow to read.
 */
package com.cyvalio.sdk.login.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;

public class AutoLoginDialog extends Dialog {

    public AutoLoginDialog(Context context) {
        super(context, ResUtil.getStyleId(context, "mqaw_download_dialog"));
        // Resource ids here mix DensityUtils.getResId with R-style names and ResUtil.getId
        // with bare names.
        rootView = LayoutInflater.from(context).inflate(DensityUtils.getResId(context, "R.layout.mqaw_fragment_auto_login"), null);

        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        // Because the dialog is not cancelable, the back key and outside taps do not cancel it. In
        // this code, the cancel() call from the switch-account link is the route to the cancel
        // listener.
        setCancelable(false);
        usernameText = (TextView) findViewById(DensityUtils.getResId(context, "R.id.mqaw_auto_login_username"));
        timerText = (TextView) findViewById(DensityUtils.getResId(context, "R.id.mqaw_auto_login_timer"));
        switchAccountText = (TextView) findViewById(ResUtil.getId(context, "mqaw_switch_account"));
        switchAccountText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoLoginDialog.this.cancel();
            }
        });
        pic = (ImageView) findViewById(DensityUtils.getResId(context, "R.id.mqaw_autologin_pic"));
        // The image background must be an AnimationDrawable, since it is cast directly; the
        // animation only starts in show().
        animation = (AnimationDrawable) pic.getBackground();
        //点击取消按钮拦截（点击返回键等等操作取消登陆框)
        setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                //监听到取消后，标记自动登录已取消
                LoginManager.getInstance().autoLoginCancelled = true;
            }
        });
    }

    public void updateTimer(int time) {
        String prefix = StringResolver.getString(getContext(), DensityUtils.getResId(getContext(), "R.string.mqaw_autologin_timer"));
        String suffix = StringResolver.getString(getContext(), DensityUtils.getResId(getContext(), "R.string.mqaw_time_second"));
        // For example, time 5 yields the timer prefix, then 5, then the seconds suffix, with no
        // spaces added.
        String str = prefix + time + suffix;
        timerText.setText(str);
    }

    public void updateUsername(String username) {
        String prefix = StringResolver.getString(getContext(), DensityUtils.getResId(getContext(), "R.string.mqaw_autologin_username"));
        String colon = "：";
        // The colon is the full-width form, followed by a space before the username.
        String str = prefix + colon + " " + username;
        usernameText.setText(str);
    }

    @Override
    public void show() {
        super.show();
        // 显示动画
        animation.start();
    }

    public View rootView;
    public TextView usernameText;
    public TextView timerText;
    public TextView switchAccountText;
    private ImageView pic;
    public AnimationDrawable animation;

}
