/*
 * Shows a notice after phone binding fails. onRootViewInflated hides the title bar's back icon,
 * looks up three views by resource-name strings through findView, and wires only the
 * switch-other-phone button, whose click returns through goBack.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.cyvalio.sdk.v2.fragment.BaseFragment;

public class BindPhoneFailedFragment extends BaseFragment {

    public Button switchOtherPhoneButton;
    public Button switchToUserBindButton;
    public TextView tipsText;

    @Override
    public void onRootViewInflated(View view) {
        // With the back icon hidden, the switch-other-phone button is the exit this screen wires
        // up.
        titleBar.hideBackIcon();
        switchOtherPhoneButton = (Button) findView("R.id.mqaw_btn_switchotherphone");
        switchToUserBindButton = (Button) findView("R.id.mqaw_btn_switchtouserbind");
        tipsText = (TextView) findView("R.id.mqaw_txt_bf_tips");

        switchOtherPhoneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });
    }

    @Override
    public String getLayoutName() {
        return "R.layout.mqaw_fragment_bindphonefailed_layout";
    }

    @Override
    public String getTitleName() {
        return "提示";
    }
}
