package com.cyvalio.sdk.v2.widget.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.common.utils.DensityUtils;

/**
 * Dialog whose content is one layout. Views given onClickListener report their id to onClicks.
 */
public class BaseDialog extends Dialog {

    protected View mContentView;
    protected final View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onClicks(v.getId());
        }
    };

    public BaseDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
    }

    public BaseDialog(Activity activity, int layoutId) {
        this(activity);
        init(layoutId);
    }

    public void init(int layoutId) {
        mContentView = LayoutInflater.from(getContext()).inflate(layoutId, null);
        setContentView(mContentView);
    }

    /**
     * @param name a resource name such as "R.id.mqaw_title_bar"
     */
    public int getResId(String name) {
        return DensityUtils.getResId(getContext(), name);
    }

    /**
     * @param name a string name such as "R.string.mqaw_netwrok_error"
     */
    public String getString(String name) {
        return getContext().getString(getResId(name));
    }

    public void onClicks(int id) {
    }

    public void showToast(String message) {
        Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
    }
}
