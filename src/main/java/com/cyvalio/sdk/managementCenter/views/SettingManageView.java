/*
 * Settings dialog with a back-only title bar and two switches. The float switch writes
 * Config.floatSwitch in memory only. The tap switch updates SubConstant.TAP_APP_SWITCH, saves it
 * through SdkConfig and forwards it to TapSdkManager. The tap switch is shown only when
 * TapSdkManager reports support for this activity.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.View;
import android.widget.CompoundButton;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.sub.SubConstant;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.appconfig.AppConfigKeys;
import com.cyvalio.sdk.core.tap.TapSdkManager;
import com.cyvalio.sdk.v2.view.QGTitleBar;
import com.cyvalio.sdk.v2.widget.dialog.BaseDialog;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * 设置界面
 */
public class SettingManageView extends BaseDialog {

    public QGTitleBar titleBar;
    public SuperTextView floatSwitchView;//浮窗开关
    public SuperTextView tapSwitchView;
    public Activity activity;

    public SettingManageView(Activity context) {
        super(context, ResUtil.getLayoutId(context, "mqaw_mc_setting_manage_view"));
        activity = context;
        initViews();
    }


    private void initViews() {
        titleBar = (QGTitleBar) findViewById(getResId("R.id.mqaw_title_bar"));
        titleBar.addBackListener(new QGTitleBar.OnBackListener() {
            @Override
            public void onBack() {
                // Back closes the dialog, and the close icon is hidden below, so back is the only
                // exit offered by the title bar.
                dismiss();
            }
        });
        titleBar.hideCloseIcon();
        tapSwitchView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_setting_tap_switch_layout"));
        floatSwitchView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_setting_float_switch_layout"));
        // The initial state is set before the listener is attached, so loading the current value
        // does not write it back.
        floatSwitchView.setSwitchIsChecked(Config.floatSwitch);

        floatSwitchView.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the in-memory static changes here; nothing is saved.
                Config.floatSwitch = isChecked;
            }
        });
        tapSwitchView.setSwitchIsChecked(SubConstant.TAP_APP_SWITCH);
        tapSwitchView.setSwitchCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                SubConstant.TAP_APP_SWITCH = isChecked;
                //保存本地
                SdkConfig.save(activity, AppConfigKeys.KEY_TAP_APP_SWITCH, SubConstant.TAP_APP_SWITCH + "");
                // The engine is told the new value after it has been saved locally.
                TapSdkManager.getInstance().setTapSwitch(SubConstant.TAP_APP_SWITCH);
            }
        });
        // Visibility is decided after the listeners are set; a hidden switch keeps its listener
        // but cannot be toggled.
        if (TapSdkManager.getInstance().isTapSupported(activity)){
            tapSwitchView.setVisibility(View.VISIBLE);
        }else {
            tapSwitchView.setVisibility(View.GONE);
        }

    }

}
