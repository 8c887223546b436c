package com.cyvalio.sdk.v2.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.v2.view.QGTitleBar;

/**
 * A page of the SDK's fragment screens. It inflates the layout named by getLayoutName
 * ("R.layout.x"), titles its QGTitleBar (R.id.mqaw_title_bar, if the layout has one) with
 * getTitleName (a "R.string.x" name or plain text), and hands clicks given to clickListener to
 * onViewClick.
 */
public abstract class BaseFragment extends Fragment {
    public static FragmentActivity hostActivity;
    public Activity activity;
    public QGTitleBar titleBar;
    public View rootView;
    public final View.OnClickListener clickListener = v -> onViewClick(v.getId());

    public abstract String getLayoutName();

    public String getTitleName() {
        return null;
    }

    public String getExtraText() {
        return "";
    }

    public void onRootViewInflated(View view) {
    }

    public void onViewClick(int viewId) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        hostActivity = requireActivity();
        activity = hostActivity;
        rootView = inflater.inflate(ResUtil.getResId(activity, getLayoutName()), container, false);
        titleBar = rootView.findViewById(ResUtil.getId(activity, "mqaw_title_bar"));
        if (titleBar != null) {
            String title = getTitleName();
            titleBar.setTitle(title != null && title.startsWith("R.string.") ? getStringByName(title) : title);
            titleBar.addBackListener(this::goBack);
            titleBar.addCloseListener(activity::finish);
        }
        onRootViewInflated(rootView);
        return rootView;
    }

    public View findView(String name) {
        return rootView.findViewById(ResUtil.getResId(activity, name));
    }

    public String getStringByName(String name) {
        return activity.getString(ResUtil.getResId(activity, name));
    }

    public void showToast(String resName) {
        Toast.makeText(activity, getStringByName(resName), Toast.LENGTH_SHORT).show();
    }

    /**
     * Back to the previous fragment, or out of the screen when this is the first one.
     */
    public void goBack() {
        if (getParentFragmentManager().getBackStackEntryCount() > 0) {
            getParentFragmentManager().popBackStack();
        } else {
            activity.finish();
        }
    }

    public void finishAgreement() {
        activity.finish();
    }

    public boolean isNumeric(String text) {
        return text.matches("[0-9]+");
    }
}
