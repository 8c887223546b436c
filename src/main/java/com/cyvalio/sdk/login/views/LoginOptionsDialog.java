/*
 * Builds a modal list of login choices and, depending on the configured channel string, either
 * reveals the single row for that channel or hides both channel rows and sets the remaining three
 * rows to 40 dp. Views are looked up only in initViews, which runs from onCreate, so every getter
 * returns null until Dialog has created the window on the first show or create call. The close row
 * dismisses the dialog, while callers reach the other rows through the getters to attach their own
 * behaviour.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.core.util.DisplayUtil;

public class LoginOptionsDialog extends Dialog {
    private View contentView;
    private AccountManager sdkHelper;
    private Activity activity;
    private RelativeLayout facebookLayout, accountLayout, googleLayout, closeLayout, huaweiLayout;
    private TextView visitorText;
    public LoginOptionsDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity,"mqaw_login_dialog"));
        this.activity = activity;
        this.sdkHelper = new AccountManager(activity.getBaseContext());
    }

    private void initViews() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        contentView = inflater.inflate(ResUtil.getLayoutId(activity,"mqaw_login_hw_view"), null);
        setContentView(contentView);
        // Touches outside the window are ignored, but the back key can still cancel the dialog
        // because setCancelable is true.
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        accountLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_account_layout"));
        accountLayout.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        googleLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_google_layout"));
        facebookLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_facebook_layout"));
        huaweiLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_huawei_layout"));
        qooappLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_login_qooapp_layout"));
        visitorText = (TextView) findViewById(ResUtil.getId(activity,"mqaw_youke_tv"));

        closeLayout = (RelativeLayout) findViewById(ResUtil.getId(activity,"mqaw_close_black"));
        closeLayout.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Show the channel's own login option, or hide both and shrink the remaining rows
        if((!StringUtils.isEmpty(AppConfig.channelPlatform) && "huawei_hw".equals(AppConfig.channelPlatform)) && null!=huaweiLayout || ((!StringUtils.isEmpty(AppConfig.channelPlatform) && "qoo_app_hw".equals(AppConfig.channelPlatform)) && null!=qooappLayout )){
            // The same two checks are repeated to pick which single row to reveal, and at most one
            // row is shown because the branches are exclusive.
            if("huawei_hw".equals(AppConfig.channelPlatform) && null!=huaweiLayout){
                huaweiLayout.setVisibility(View.VISIBLE);
            }else if("qoo_app_hw".equals(AppConfig.channelPlatform) && null!=qooappLayout){
                qooappLayout.setVisibility(View.VISIBLE);
            }
        }else{
            // GONE removes both channel rows from the layout so they take no space.
            qooappLayout.setVisibility(View.GONE);
            huaweiLayout.setVisibility(View.GONE);
            // The 40 dp height is converted to pixels for the current density, for example 120 px
            // at density 3. This runs inside onCreate before the first layout pass, so editing the
            // existing params takes effect without a further layout request.
            facebookLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40.0F);
            googleLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40.0F);
            accountLayout.getLayoutParams().height = DisplayUtil.dpToPx(activity, 40.0F);
        }
    }

    public RelativeLayout getAccountLayout() {
        return accountLayout;
    }
    /**
     * Only replaces the stored reference; the visibility chosen in initViews is not redone, and a
     * value set before onCreate is overwritten by the lookup there.
     */
    public void setHuaweiLayout(RelativeLayout huaweiLayout) {
        this.huaweiLayout = huaweiLayout;
    }

    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }

    public RelativeLayout getFacebookLayout() {
        return facebookLayout;
    }

    public RelativeLayout getGoogleLayout() {
        return googleLayout;
    }

    public RelativeLayout getHuaweiLayout() {
        return huaweiLayout;
    }

    public RelativeLayout getQooappLayout() {
        return qooappLayout;
    }

    /**
     * Assigned in initViews together with the other rows and null before that.
     */
    private RelativeLayout qooappLayout;

    public TextView getVisitorText() {
        return visitorText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initViews must follow super.onCreate because it calls setContentView and findViewById on
        // this dialog.
        initViews();
    }
}
