/*
 * Shows a non-cancelable limit dialog once the root view is inflated, using the "message" and
 * "from" extras of the host activity's intent. When "from" is "slider_limit" the right button
 * keeps its logout label; otherwise it gets a fixed acknowledgement text. Pressing that button
 * dismisses the dialog and finishes the shared host activity.
 */
package com.cyvalio.sdk.v2.usercenter;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.v2.fragment.BaseFragment;
import com.cyvalio.sdk.v2.view.AlertDialog;

public class LimitFragment extends BaseFragment{
    @Override
    public void onRootViewInflated(View view) {
        Log.d("quickgame","onRootViewInflated");
        showLimitDialog(BaseFragment.hostActivity.getIntent().getExtras().getString("message"));
    }

    @Override
    public String getLayoutName() {
        return "R.layout.qg_fragment_limit";
    }

    @Override
    public String getTitleName() {
        return null;
    }

    public static FragmentActivity getSliderHostActivity(){
        return BaseFragment.hostActivity;
    }

    public static FragmentActivity getLimitHostActivity(){
        return BaseFragment.hostActivity;
    }

    public void showLimitDialog(String message){
        // Declared final because the click listener below reads it.
        final String from = BaseFragment.hostActivity.getIntent().getExtras().getString("from");

        String btnText = getStringByName("R.string.qg_usercenter_limit_logout");
        if(!from.equals("slider_limit")){
            btnText = "我知道了";
        }
        final AlertDialog dialog = new AlertDialog(BaseFragment.hostActivity,null,
                getStringByName("R.string.qg_limited_title"),
                message,"", btnText) {
            @Override
            public void onDismiss() {

            }
        };
        dialog.setClickListener(new AlertDialog.onClick() {

            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                // Both branches dismiss the dialog and reach the same static hostActivity through
                // two getters, so either way that activity is finished.
                Activity act = null;
                if(from.equals("slider_limit")){
                    dialog.dismiss();
                    act = getSliderHostActivity();
                }else{
                    dialog.dismiss();
                    act = getLimitHostActivity();
                }

                act.finish();
            }
        });
        // With cancel disabled and the close icon hidden, only the dialog's buttons can close it.
        dialog.setCancelable(false);
        dialog.hideClose();
        dialog.show();
    }
}
