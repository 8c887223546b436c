/*
 * Builds the management center home page: a set of rows that push another view onto the host's
 * view stack, open a dialog, show the customer service popup, or confirm an account exit. The
 * constructor casts the host to ManagementCenterActivity, so the same object serves as both the
 * view stack and the title-bar controller. initViews looks up rows by resource name, routes their
 * clicks to this view's onClick, and hides rows according to Config and the channel id. The attach
 * and detach callbacks toggle the activity's title bar and menu items while this page is on
 * screen.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.SdkManager;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.core.listener.ChangeListener;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.PopupNoticeManager;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

/**
 * 管理中心-管理首页
 */
public class MyManageView extends BaseView {
    /**
     * Row widgets, resolved by resource name in initViews.
     */
    public SuperTextView accountItem, mbagItem, customerServiceItem, settingItem, switchItem, thirdBindItem;
    public RelativeLayout rootLayout;
    public Button actionButton;

    /**
     * Used for every resource-name lookup and as the context for the views and dialogs opened from
     * here.
     */
    public Activity activity;
    public ViewHost viewStack;

    /**
     * Same object as viewStack, cast to reach title-bar and menu controls.
     */
    public ManagementCenterActivity managementActivity = null;

    private ModifyPasswordDialog modifyDialog = null;
    private PhoneBindDialog phoneBindDialog = null;
    /**
     * Created on the first unbind click and reused on later ones.
     */
    private UnbindDialog unbindDialog = null;
    private CustomerServiceDialog customerServiceDialog = null;

    public MyManageView(Activity activity, ViewHost viewStack) {
        // The layout id is resolved at runtime from its resource name rather than through a
        // generated R constant.
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_my_manage_view"));
        this.activity = activity;
        this.viewStack = viewStack;
        // Throws ClassCastException if the host is not a ManagementCenterActivity.
        this.managementActivity = (ManagementCenterActivity) viewStack;
        // Must run after activity is assigned, because every lookup in initViews resolves ids
        // through it.
        initViews();
    }

    private void initViews() {
        accountItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_user_account_layout"));
        mbagItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_mbag_layout"));
        customerServiceItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_customer_service_layout"));
        settingItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_setting_layout"));
        switchItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_switch_layout"));
        thirdBindItem = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_third_bind_layout"));

        // Each registered row sends its clicks to onClick below, which tells them apart by id.
        accountItem.setOnClickListener(this);
        customerServiceItem.setOnClickListener(this);
        settingItem.setOnClickListener(this);
        mbagItem.setOnClickListener(this);
        thirdBindItem.setOnClickListener(this);

        // The bag row shows only when mbagSwitch is exactly 1; any other value hides it.
        if (Config.mbagSwitch == 1) {
            mbagItem.setVisibility(View.VISIBLE);
        } else {
            mbagItem.setVisibility(View.GONE);
        }

        switchItem.setOnClickListener(this);
        // The INLAND region hides the third-party binding row; other regions keep the layout's
        // default visibility.
        if (Config.region.equals(Region.INLAND)) {
            thirdBindItem.setVisibility(View.GONE);
        }

        // Runs after the mbagSwitch check, so for this channel the bag row stays hidden even when
        // the switch is 1. Putting the literal first keeps a null channel id from throwing.
        if ("11011".equals(ChannelUtil.getChannelId(activity))) {
            mbagItem.setVisibility(View.GONE);
            customerServiceItem.setVisibility(View.GONE);
            customerServiceItem.setVisibility(View.GONE);
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Shows the title bar and marks this page's menu entry whenever the page appears.
        managementActivity.showTitleBar(true);
        managementActivity.showMenuItems(View.VISIBLE, ManagementCenterActivity.MY_MANAGEMENT_VIEW_ID);
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the title bar and menu items again when the page leaves the window.
        managementActivity.showTitleBar(false);
        managementActivity.showMenuItems(View.GONE, View.VISIBLE);
        super.onDetachedFromWindow();
    }

    @Override
    public void onClick(View v) {
        // Ids are resolved by name on every click and compared branch by branch; an id matching no
        // branch does nothing.
        int id = v.getId();
        if (id == ResUtil.getId(activity, "mqaw_mc_user_account_layout")) {
            // Opens account management as a new view on the host's stack.
            viewStack.pushViewToStack(new AccountManageView(activity, viewStack));
        } else if (id == ResUtil.getId(activity, "mqaw_mc_unbind_layout") || id == ResUtil.getId(activity, "mqaw_mc_unbind_go")) {

            // When the dialog reports type 0, the attach logic runs again to restore the title bar
            // and menu; msg is ignored.
            ChangeListener listener = new ChangeListener() {
                @Override
                public void onChange(int type, int msg) {
                    if (type == 0) {
                        onAttachedToWindow();
                    }
                }
            };
            // Because the dialog is reused, the listener from the first click stays attached to
            // it.
            if (unbindDialog == null) {
                unbindDialog = new UnbindDialog(activity, listener);
            }
            unbindDialog.show();

        } else if (id == ResUtil.getId(activity, "mqaw_mc_mbag_layout") || id == ResUtil.getId(activity, "mqaw_mc_mbag_go")) {
            // Opens the bag view on the stack.
            viewStack.pushViewToStack(new MyBagView(activity, viewStack));
        } else if (id == ResUtil.getId(activity, "mqaw_mc_customer_service_layout") || id == ResUtil.getId(activity, "mqaw_float_services_nonlogo")) {
            // Shows customer service through the shared popup manager in link-opening mode.
            PopupNoticeManager.getInstance().showCustomerService(activity, PopupNoticeManager.MODE_OPEN_LINK);
        } else if (id == ResUtil.getId(activity, "mqaw_mc_third_bind_layout")) {
            viewStack.pushViewToStack(new ThirdPartyBindView(activity, viewStack));
        } else if (id == ResUtil.getId(activity, "mqaw_mc_setting_layout")) {
            // The settings view is shown on its own and is not pushed onto the view stack.
            SettingManageView settingManageView = new SettingManageView(activity);
            settingManageView.show();
        } else if (id == ResUtil.getId(activity, "mqaw_mc_switch_layout")) {
            // The string resource is parsed as HTML, so markup in it is rendered in the dialog.
            Spanned message = Html.fromHtml(activity.getResources().getString(
                    ResUtil.getStringId(activity,"mqaw_exit_account_message")));

            // Only the positive button has a callback attached.
            new MaterialDialog.Builder(activity)
                    .content(message)
                    .positiveText("确认")
                    .negativeText("取消")
                    .onPositive(new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // Logout is skipped when no user is signed in, but the activity is
                            // finished in either case, closing the management center.
                            if (SdkManager.getInstance().getCurrentUser() != null) {
                                SdkManager.getInstance().logout(activity);
                            }
                            if (activity != null) {
                                activity.finish();
                            }
                        }
                    })
                    .show();
        }
    }
}
