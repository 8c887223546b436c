/*
 * A payment page that inflates the help layout for its PayActivity, with both the layout and the
 * view found by resource name through ResUtil. It exposes the help TextView so that the init hook,
 * which is empty here, can fill it.
 */
package com.cyvalio.sdk.core.payui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.page.PayPageBase;
import com.cyvalio.sdk.pay.PayActivity;

public class PayHelpView extends PayPageBase {
	public PayActivity activity;
    public TextView helpText;

    public PayHelpView(PayActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        View view = LayoutInflater.from(activity).inflate(
                ResUtil.getLayoutId(activity, "mqaw_pay_help_view"), null);
        // The id is resolved by name at runtime; if the layout lacks it, findViewById returns null
        // and the setText below throws.
        helpText = (TextView) view.findViewById(ResUtil.getId(activity, "mqaw_pay_help"));
        // init runs after helpText is bound, so an override can set its text.
        helpText.setText("");
        init();
        return view;
    }

    @Override
    public void init() {
    }
}
