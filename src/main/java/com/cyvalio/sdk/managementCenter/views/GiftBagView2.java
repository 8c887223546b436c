/*
 * Builds a management-center page that shows the user id, loads the red bag balance from the
 * server and routes taps on the rebate tip and the exchange button. The constructor inflates the
 * layout and calls initViews, which wires the listeners, hides the exchange label and value, and
 * starts refreshBalance. Every tap goes through onClick. It first requires a current server, then
 * a stored user name, and only then dispatches by view id. Each non-null balance reply also
 * updates the shared Config.amount.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.service.GiftBagBalanceResp;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.MessageHelper;

/**
 * Management-center page with the account line, red bag balance, exchange entry and rebate tip.
 * The rebate page goes onto the host's stack. The host is kept as centerActivity only when it is
 * a ManagementCenterActivity; otherwise centerActivity stays null and the press feedback, the
 * bind-phone page and the attach and detach hooks do nothing.
 */
public class GiftBagView2 extends BaseView {

    public Activity activity;//当前的activity
    private ManagementCenterActivity centerActivity =null;
    /**
     * Kept for every host type and used without a null check in onClick, so a null openner fails
     * once the rebate tip is tapped.
     */
    private ViewHost viewHost;

    public LinearLayout giftBagLayout;

    private TextView accountText;

    public RelativeLayout rebateTip;

    private TextView redBagValue, redBagExchangeLabel, redBagExchangeValue;
    private TextView exchangeRedBagButton;

    /**
     * A new MessageDialog is stored here on each tap made without a user name. Its confirm
     * listener reads this field, so it always dismisses the latest dialog.
     */
    public MessageDialog bindPhoneDialog;

    private static final int MENU_SHOW = 1;
    private static final int MENU_HIDE = 2;

    public GiftBagView2(Activity activity, ViewHost openner) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_gift_bag_view"));
        this.activity = activity;
        this.viewHost = openner;
        if (openner instanceof ManagementCenterActivity) {
            centerActivity = (ManagementCenterActivity) openner;
        }
        initViews();//初始化组件
    }

    private void initViews() {
        accountText = (TextView) findViewById(ResUtil.getId(activity, "mqaw_mc_giftb_account_txt"));//账号

        // Read once at construction, so the label does not follow later account changes. A null id
        // shows as the text "null" through string concatenation.
        String account = SessionStore.getUserId(activity);
        accountText.setText("当前账号：" + account);

        rebateTip = (RelativeLayout) findViewById(ResUtil.getId(activity, "mqaw_rebate_tip"));

        // Clicks and touches are handled separately. The touch listener below returns false, so
        // the gesture still reaches the click handling that calls onClick.
        rebateTip.setOnClickListener(this);
        rebateTip.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // DOWN tints the tip and asks the host to hide its shadow; UP restores both.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (centerActivity != null) {
                        centerActivity.showShadowView(false);//手指按下
                    }

                    rebateTip.setBackgroundColor(0xfff5f4ed);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (centerActivity != null) {
                        centerActivity.showShadowView(true);//手指抬起
                    }

                    rebateTip.setBackgroundColor(Color.TRANSPARENT);
                }
                return false;
            }

        });

        redBagValue = (TextView) findViewById(ResUtil.getId(activity, "mqaw_red_bag_value"));

        exchangeRedBagButton = (TextView) findViewById(ResUtil.getId(activity, "mqaw_exchange_red_bag"));
        exchangeRedBagButton.setOnClickListener(this);

        redBagExchangeLabel = (TextView) findViewById(ResUtil.getId(activity, "mqaw_red_bag_exchange_label"));
        // The exchange label and value start hidden. refreshBalance shows them only when the
        // exchange fee is positive, and nothing hides them again afterwards.
        redBagExchangeLabel.setVisibility(View.GONE);

        redBagExchangeValue = (TextView) findViewById(ResUtil.getId(activity, "mqaw_red_bag_exchange_value"));
        redBagExchangeValue.setVisibility(View.GONE);

        refreshBalance();
    }

    public void refreshBalance() {
        // With no current server no request is made, and the balance text keeps its layout
        // default.
        if (LoginManager.getInstance().currentServer == null) {
            return;
        }
        new AsyncCallback<GiftBagBalanceResp>() {
            @Override
            public Activity getActivity() {
                return activity;
            }

            @Override
            public GiftBagBalanceResp doInBackground() {
                return ApiClient.getInstance(activity).getGiftBagBalance();
            }

            @Override
            public void onResult(GiftBagBalanceResp result) {
                if (result != null) {
                    // Written to the shared static Config.amount on every non-null reply, before
                    // the text views are updated.
                    Config.amount = result.getGiftDueFee();

                    redBagValue.setText(result.getDueFeeDesc());
                    // A fee of 0 or less leaves both views in whatever state they were already in.
                    if (result.getGiftExchangeFee() > 0) {
                        redBagExchangeLabel.setVisibility(View.VISIBLE);
                        redBagExchangeValue.setVisibility(View.VISIBLE);
                        redBagExchangeValue.setText(result.getGiftExchangeFee() + " 元");
                    }
                }
            }

            @Override
            public void onFinish() {

            }

        }.execute();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        //如果没有进入区服，那么点任何都弹出进入区服的提示
        if (LoginManager.currentServer == null) {
            LoginManager.getInstance().showToast("请先进入区服！");
            return;
        }


        String userName = SessionStore.getUserName(activity);
        // Any click with an empty user name shows the bind prompt instead of the requested page.
        if (StringUtils.isEmpty(userName)) {
            bindPhoneDialog = new MessageDialog(activity, "请先绑定手机");
            bindPhoneDialog.getConfirmButton().setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    bindPhoneDialog.dismiss();
                    if (getCenterActivity(GiftBagView2.this) != null) {
                        getCenterActivity(GiftBagView2.this).pushViewToStack(new BindPhoneView(activity,getCenterActivity(GiftBagView2.this)));
                    }
                }
            });
            bindPhoneDialog.show();
            return;
        }

        if (viewId == ResUtil.getId(activity, "mqaw_rebate_tip")) {
            // currentServer was already checked at the top of onClick, so this test passes here.
            // The third argument hands this view to the rebate page.
            if (LoginManager.currentServer != null) {
                viewHost.pushViewToStack(new RebateCenterView(activity, viewHost, this));
            }

        } else if (viewId == ResUtil.getId(activity, "mqaw_exchange_red_bag")) {
            if (LoginManager.currentServer != null) {
                String extra = SessionStore.getExtra(activity);
                // An empty extra value calls MessageHelper.reset instead of opening a dialog. A
                // non-empty one opens ExchangeDialog with mode 1, empty text and this view.
                if (StringUtils.isEmpty(extra)) {
                    MessageHelper.getInstance(activity).reset();

                } else {
                    ExchangeDialog dialog = new ExchangeDialog(activity, 1, "", this);
                    dialog.show();
                }
            } else {
                LoginManager.getInstance().showToast("请先进入区服！");
            }
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Attach shows the title bar and the menu items for GIFT_BAG_VIEW_ID. Detach below hides
        // both, so pushing and popping this page keeps the host's bars in step.
        if (centerActivity != null) {
            centerActivity.showTitleBar(true);
            centerActivity.showMenuItems(View.VISIBLE, ManagementCenterActivity.GIFT_BAG_VIEW_ID);
        }
        super.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        if (centerActivity != null) {
            centerActivity.showTitleBar(false);
            centerActivity.showMenuItems(View.GONE, 0);
        }
        super.onDetachedFromWindow();
    }

    /**
     * Static accessors that return the private fields as they are, so centerActivity may be null.
     */
    public static  ManagementCenterActivity getCenterActivity(GiftBagView2 view) {
        return view.centerActivity;
    }

    public static TextView getRedBagValue(GiftBagView2 view) {
        return view.redBagValue;
    }

    public static TextView getRedBagExchangeLabel(GiftBagView2 view) {
        return view.redBagExchangeLabel;
    }

    public static TextView getRedBagExchangeValue(GiftBagView2 view) {
        return view.redBagExchangeValue;
    }
}
