/*
 * Hosts the SDK's user management center: a tab header, a back button and one scrolling content
 * area that shows a single BaseView page at a time. Two static launch helpers put the starting
 * page id and an "opened from button" or "opened for bind" flag into the intent. onCreate copies
 * these into cur_view_id and the static flags, and initView then builds the tabs and shows that
 * first page. Pages live on vStack: showViewById clears it and pushes the root page or pages,
 * pushViewToStack shows each pushed page, and back presses pop and show the new top until the
 * stack empties and the activity closes. As the ViewHost, it also gives pages control of the title
 * text, step buttons, toasts and a cancellable waiting dialog.
 */
package com.cyvalio.sdk.managementCenter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyvalio.sdk.IBindPhoneCallback;
import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.ui.CustomerServiceView;
import com.cyvalio.sdk.core.dialog.LoadingDialog;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.managementCenter.views.AccountManageView;
import com.cyvalio.sdk.managementCenter.views.BindPhoneView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView;
import com.cyvalio.sdk.managementCenter.views.GiftBagView2;
import com.cyvalio.sdk.managementCenter.views.MyManageView;
import com.cyvalio.sdk.managementCenter.views.NoticeView;
import com.cyvalio.sdk.v2.widget.tabbar.EasyIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * 用户管理中心
 */
public class ManagementCenterActivity extends Activity implements View.OnClickListener,
        ViewHost {
	
	/**
	 * Page ids carried in the MC_VIEW_ID extra and handled by showViewById; HOT_GAMES_VIEW_ID and
	 * BBS_VIEW_ID match no page there, so choosing them leaves the current stack unchanged.
	 */
	public static final int MY_MANAGEMENT_VIEW_ID = 1;
	public static final int GIFT_BAG_VIEW_ID = 2;
	public static final int HOT_GAMES_VIEW_ID = 3;
	public static final int BIND_PHONE_VIEW_ID = 4;
	public static final int BBS_VIEW_ID = 5;
	public static final int CUSTOMER_SERVICES_VIEW_ID = 6;
	public static final int ACTIVITY_GIFT_BAG_ID = 7;
	public static final int NOTICE_ID = 8;
	
	public static final String MC_VIEW_ID = "mc_view_id";
	public static final String MC_OPEN_FROM_BUTTON = "mc_open_source";
	public static final String MC_OPEN_FOR_BIND = "mc_open_for_bind";
	
	/**
	 * These static flags are overwritten from the intent extras on every onCreate, and they
	 * outlive any single activity instance.
	 */
	public static boolean isOpenedFromButton = false;
	public static boolean isOpenedForBindPhone = false;
	/**
	 * Set by openUserManagementCenterForBind before the activity starts, and called from
	 * onBackPressed when the bind flow closes.
	 */
	public static IBindPhoneCallback bindCallback = null;
	
	/** 绑定手机 **/
	public static void openUserManagementCenterForBind(Context context, IBindPhoneCallback callback) {
        Intent intent = new Intent(context, ManagementCenterActivity.class);
        // A context that is not an Activity can only start an activity with
        // FLAG_ACTIVITY_NEW_TASK, so the helpers always set it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MC_VIEW_ID, BIND_PHONE_VIEW_ID);
        intent.putExtra(MC_OPEN_FOR_BIND, true);
        // The callback is stored statically, not in the intent, because onBackPressed reads it
        // from this field.
        bindCallback = callback;
        context.startActivity(intent);
	}
	
	/** 用户中心 **/
	public static void openUserManagementCenterFromButton(Context context) {
		Intent intent = new Intent(context, ManagementCenterActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
        intent.putExtra(MC_OPEN_FROM_BUTTON, true);
        context.startActivity(intent);
	}
	

	public RelativeLayout backBt;
	
	public AsyncTask<?, ?, ?> async = null;
	
    private Dialog waitingDialog = null;
    
    private TextView titleDes;
    public LinearLayout titleSteps;
	private Button titleStep1;
	private Button titleStep2;
	
	private ScrollView content;
	private LinearLayout logoBar;
	private LinearLayout titleBar;
	public EasyIndicator mEasyIndicator;
	private LinearLayout menu_items;

	public LinearLayout currentView;
    
    /**
     * The displayed page is always the top of this stack; showViewById sets up the bottom of it.
     */
    private Stack<BaseView> vStack = new Stack<BaseView>();
    private LinearLayout shadowLayout;
    
	/**
	 * One params object is reused by every updateContent call, so each page fills the whole
	 * content area.
	 */
	private FrameLayout.LayoutParams contentLayoutParams = new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	
	/**
	 * Starts as the "my" page and is replaced in onCreate by the id from the intent.
	 */
	private int cur_view_id = MY_MANAGEMENT_VIEW_ID;


	/**
	 * Records the id and, for every id that has a page, drops the page history and pushes a new
	 * root page, which also puts it on screen through pushViewToStack.
	 */
	private void showViewById(int id) {
		cur_view_id = id;
		switch (id) {
		case MY_MANAGEMENT_VIEW_ID:
			vStack.clear();
			pushViewToStack(new MyManageView(this, this));
			break;

		case GIFT_BAG_VIEW_ID:
			vStack.clear();
			pushViewToStack(new GiftBagView2(this, this));
			break;

		case HOT_GAMES_VIEW_ID:
			break;

		case BIND_PHONE_VIEW_ID:
			vStack.clear();
			pushViewToStack(new AccountManageView(this, this));
			// AccountManageView stays under the bind page, so in a normal back press it comes back
			// into view. In the bind flow, onBackPressed reports to bindCallback and finishes
			// instead.
			if (isOpenedForBindPhone) {
				String username = SessionStore.getPhone(getBaseContext())
						.trim();
				// A stored phone that is not empty goes to the three-argument BindPhoneView
				// constructor; an empty one uses the plain constructor.
				if ((username == null) || ("".equals(username)))
					pushViewToStack(new BindPhoneView(getBaseContext(), this));
				else
					pushViewToStack(new BindPhoneView(getBaseContext(), this,
							username));
			} else {
				pushViewToStack(new BindPhoneView(getBaseContext(), this));
			}
			break;

		case BBS_VIEW_ID:
			break;

		case CUSTOMER_SERVICES_VIEW_ID:
			vStack.clear();
			pushViewToStack(new CustomerServiceView(getBaseContext(), this));
			break;
			
		case ACTIVITY_GIFT_BAG_ID:
			vStack.clear();
			pushViewToStack(new GiftBagView(this, this));
			break;	
		case NOTICE_ID:
			vStack.clear();
			pushViewToStack(new NoticeView(this, this));
			break;	
		default:;
		}

	}

	@Override
	public void cancelWaitingDialog() {
		// The dialog is dismissed only while it is showing, but the field is cleared either way,
		// so showWaitingDialog always builds a new dialog.
		if ((this.waitingDialog != null) && (this.waitingDialog.isShowing()))
			this.waitingDialog.dismiss();
        this.waitingDialog=null;
	}
	
	/**
	 * Must run after setContentView, because every findViewById here looks up an id by name in
	 * that layout.
	 */
	public void initView() {
		String myTitle = StringResolver.getString(this,  ResUtil.getStringId(this, "mqaw_m_title_my"));
		String giftBagTitle = StringResolver.getString(this, ResUtil.getStringId(this, "mqaw_m_gift_bag"));
		final String activityGiftBagTitle = StringResolver.getString(this, ResUtil.getStringId(this, "mqaw_m_title_gift_bag"));
		String noticeTitle = StringResolver.getString(this, ResUtil.getStringId(this, "mqaw_m_title_notice"));
		
		mEasyIndicator= (EasyIndicator) findViewById(ResUtil.getId(getBaseContext(),  "mqaw_title_indicator"));
		titleBar = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_bar"));
		titleDes = (TextView) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_desc"));
		
		titleSteps = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_title_steps"));
		titleStep1 = (Button) findViewById(ResUtil.getId(getBaseContext(), "mqaw_step1"));
		titleStep2 = (Button) findViewById(ResUtil.getId(getBaseContext(), "mqaw_step2"));
		shadowLayout = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_account_title_shadow"));
		menu_items = (LinearLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_menu_items"));
		
		List<String> tabs = new ArrayList<String>();
		tabs.add(myTitle);
		// The "my" tab is always first, and the others are added only when enabled. A channel id
		// of "11011" also hides the activity gift bag and notice tabs.
		if(SdkConfig.getGiftBagState(this) == 1) {
			tabs.add(giftBagTitle); // 礼包
		}
		if(Config.RED_BAG_SWITCH == 1 && !"11011".equals(ChannelUtil.getChannelId(this))) {
			tabs.add(activityGiftBagTitle); // 活动礼包
		}
		if(Config.NOTICE_SWITCH == 1 && !"11011".equals(ChannelUtil.getChannelId(this))) {
			tabs.add(noticeTitle); // 消息公告
		}
		
		backBt = (RelativeLayout) findViewById(ResUtil.getId(getBaseContext(), "mqaw_back"));
		backBt.setOnClickListener(this);
		
		content = (ScrollView) findViewById(ResUtil.getId(getBaseContext(), "mqaw_m_content"));
		
		String[] tabsArray = tabs.toArray(new String[tabs.size()]);
		mEasyIndicator.setTabTitles(tabsArray);
		mEasyIndicator.setOnTabClickListener(new EasyIndicator.OnTabClickListener() {
			
			@Override
			public void onTabClick(String title, int position) {
				// Tabs are matched by their title text, not by position, because the tab list
				// changes with the switches. If two titles resolve to the same text, the earlier
				// branch wins.
				if(myTitle.equals(title)) {
					showViewById(MY_MANAGEMENT_VIEW_ID);
				} else if(giftBagTitle.equals(title)) {
					showViewById(GIFT_BAG_VIEW_ID);
				} else if (activityGiftBagTitle.equals(title)){
					showViewById(ACTIVITY_GIFT_BAG_ID);
				}else if(noticeTitle.equals(title)) {
					showViewById(NOTICE_ID);
				}
			}
		});
		
		// Shows the page picked in onCreate. This can be the bind or customer service page, which
		// has no tab.
		showViewById(cur_view_id);		
	}

	@Override
	public void onBackPressed() {
		// Locks the same monitor as the synchronized pushViewToStack, so a pop and a push cannot
		// interleave.
		synchronized (this) {
			// With no page on the stack, a back press does nothing.
			if ((vStack == null) || (vStack.isEmpty()) || (vStack.size() == 0))
				return;

			if ((vStack.peek() instanceof BindPhoneView) && (isOpenedForBindPhone)) {
				String token = SessionStore.getRefreshToken(getBaseContext());
				String userId = SessionStore.getUserId(getBaseContext()).trim();
				String userName = SessionStore.getUserName(getBaseContext()).trim();
				//检查回调是否存在
				if (bindCallback == null) {
					return;
				}
				// Result code -1 means no user name is stored, and an empty name is sent.
				// Otherwise -2 is sent with the trimmed name. The refresh token and user id go
				// with both codes.
				if ((userName == null) || ("".equals(userName)))
					bindCallback.callback(-1, token, userId, "");
				else
					bindCallback.callback(-2, token, userId, userName);
				finish();
			} else {
				// Shows the page below the popped one. When none is left, the float ball is shown
				// again unless the center was opened from it, and super.onBackPressed closes the
				// activity.
				popViewFromStack();
				if (vStack.size()>0)
					updateContent(vStack.peek());
				else {
					
					// 如果不是从悬浮按钮打开，显示悬浮按钮
					if(!isOpenedFromButton) {
						SdkManager2.getInstance().showFloatBall(this);
					}
					
					super.onBackPressed();
				}
				
			}
		}
	}

	@Override
	public void onClick(View v) {

		// View ids are looked up by resource name on each click and compared with the clicked
		// view's id.
		if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_back")) {
			onBackPressed();
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_acct")) {
			showViewById(MY_MANAGEMENT_VIEW_ID);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_serv")) {
			showViewById(CUSTOMER_SERVICES_VIEW_ID);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_gift_bag")) {
			showViewById(GIFT_BAG_VIEW_ID);
		}else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_activity_gift_bag")) {
			showViewById(ACTIVITY_GIFT_BAG_ID);
		} else if (v.getId() == ResUtil.getId(getBaseContext(), "mqaw_menu_notice")) {
			showViewById(NOTICE_ID);
		}

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(ResUtil.getLayoutId(getBaseContext(), "mqaw_management_center_activity"));
		// On API 28 and later, the window goes fullscreen and lays out into the short-edge display
		// cutout.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
			getWindow().getAttributes().layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 设置页面全屏显示
		}
		if (getIntent()!=null) {
			// The default page depends on the gift bag state. When the state is 1 and the intent
			// has no MC_VIEW_ID, the gift bag page opens; with any other state, the "my" page
			// opens.
			int giftBagState = SdkConfig.getGiftBagState(this);
			int viewId = 0;
			if(giftBagState == 1){
				viewId = getIntent().getIntExtra(MC_VIEW_ID, GIFT_BAG_VIEW_ID);
			}else{
				viewId = getIntent().getIntExtra(MC_VIEW_ID, MY_MANAGEMENT_VIEW_ID);
			}
			cur_view_id = viewId;
			isOpenedFromButton = getIntent().getBooleanExtra(MC_OPEN_FROM_BUTTON, false);
			isOpenedForBindPhone = getIntent().getBooleanExtra(MC_OPEN_FOR_BIND, false);
			Logger.log("ManagementCenterActivity Opened with viewid="+viewId+" isOpenedFromButton="+isOpenedFromButton+" isOpenedForBindPhone="+isOpenedForBindPhone);
			
		}
		// initView has to come after the intent is read, because it shows cur_view_id.
		initView();
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void popDialogFromStack() {
	}

	@Override
	public void popViewFromStack() {
		// Only removes the page; callers such as onBackPressed must show the new top themselves.
		if (vStack.size() > 0)
			vStack.pop();
	}

	@Override
	public void popViewFromStackWithUpdatedContent() {
		onBackPressed();
	}

	@Override
	public void pushDialogToStack(Dialog dlg) {
	}

	@Override
	public synchronized void pushViewToStack(BaseView view) {
		vStack.push(view);
		updateContent(view);

	}

	@Override
	public void setTitleDesc(int visibility, String titleText) {
		titleDes.setVisibility(visibility);

		// A null text changes only the visibility and keeps the text already shown.
		if (titleText != null)
			titleDes.setText(titleText);
	}

	@Override
	public void setTitleStep1Content(String content) {
		titleStep1.setText(content);
	}

	@Override
	public void setTitleStep2Content(String content) {

		titleStep2.setText(content);
	}

	@Override
	public void showLogoBar(int visibility) {
	}
	
	/**
	 * Uses the shadow drawable when enabled, otherwise a solid light background color.
	 */
	public void showShadowView(boolean enableShadow) {
		 if(enableShadow) {
			 shadowLayout.setBackgroundDrawable(getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(getBaseContext(), "mqaw_shadow")));
		 } else {
			 shadowLayout.setBackgroundColor(0xfff5f4ed);
		 }
	}

	@Override
	public void showTitleBar(boolean titleBarEnabled) {
		// Does nothing if the title bar was not found in the layout.
		if(titleBarEnabled) {
			if(titleBar==null)
				return;
			titleBar.setVisibility(View.VISIBLE);
		}else {
			if(titleBar==null)
				return;
			titleBar.setVisibility(View.GONE);
		}
	}

	public void showMenuItems(int visibility, int viewId) {
		menu_items.setVisibility(visibility);
	}

	@Override
	public void showTitleSteps(int visibility, int step) {
		titleSteps.setVisibility(visibility);

		// Any step other than 1 or 2 changes only visibility and keeps the current selection.
		if (step == 1) {
			titleStep1.setSelected(true);
			titleStep2.setSelected(false);
		} else if (step == 2) {
			titleStep1.setSelected(false);
			titleStep2.setSelected(true);
		}
	}

	/**
	 * 在UI线程显示Toast信息
	 */
	@Override
	public void showToastMsg(final String msg) {
        // Posted to the UI thread, so pages can call it from background work.
        runOnUiThread(new Runnable() {
    
	        @Override
	        public void run() {
	            Toast.makeText(ManagementCenterActivity.this, msg, Toast.LENGTH_LONG).show();
	        }
	    }
      );
	}

	@Override
	public void showWaitingDialog() {
		// Any earlier dialog is closed first, so only the one held in waitingDialog is ever open.
		cancelWaitingDialog();
        waitingDialog = new LoadingDialog(this);
        waitingDialog.setCanceledOnTouchOutside(false);
        // The back key can cancel the dialog, but a touch outside it cannot.
        waitingDialog.setCancelable(true);
        waitingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				
				// On cancel, shows the "operation cancelled" toast and tells the top page through
				// onCancelled(true). With an empty stack, nothing happens.
				if (vStack.size() > 0) {
					showToastMsg(StringResolver.getString(getBaseContext(),  ResUtil.getStringId(
									getBaseContext(), "mqaw_operate_cancelled")));
					vStack.peek().onCancelled(true);
				}
			}
        });
        waitingDialog.show();
	}
	

	/**
	 * ScrollView accepts only one direct child, so the old page is removed before the new one is
	 * added.
	 */
	public void updateContent(View view) {
		content.setVisibility(View.VISIBLE);
		content.removeAllViews();
		content.addView(view, contentLayoutParams);

	}

}
