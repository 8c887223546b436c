/*
 * Defines a login dialog themed with a style looked up by name from the host activity. The
 * constructor stores the activity and builds an AccountManager from the activity's base context.
 * When the dialog is first created, onCreate inflates a layout found by resource name and makes it
 * the content view. The static showing flag is shared by every instance instead of belonging to
 * one dialog.
 */
package com.cyvalio.sdk.core.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.info.AccountInfo;

public class LoginDialog extends Dialog {
    private static final int COUNTDOWN_SECONDS = 60;
    public com.cyvalio.sdk.core.payui.PaySuccessDialog host;
    public TextView tipText, subtitleText;
    private LinearLayout container;
    private Button confirmButton, cancelButton, primaryButton, secondaryButton;
    public EditText accountInput, passwordInput, codeInput;
    private ImageView checkImage, eyeImage, clearImage, closeImage;
    public ImageView imageView;
    public String account = "", password = "";
    public ViewFlipper viewFlipper;
    public static final int DEFAULT_CODE = 753951;
    public int step = 1;
    public AsyncCallback<AccountInfo> callback = null;
    private AccountManager accountManager;
    private Activity activity;

    private View rootView;
    /**
     * Static, so it holds a single value for the whole process, not one per dialog.
     */
    public static boolean showing = false;
    public LoginDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountManager = new AccountManager(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();

    }

    private void initView() {
        // Inflating with a null parent means the layout's root layout parameters are not applied
        // against any container.
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "l_frg_rebate_center"), null);
        setContentView(rootView);
    }
}
