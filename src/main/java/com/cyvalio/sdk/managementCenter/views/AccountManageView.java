/*
 * Builds the account-management screen inside the management center, with rows for user id, phone
 * bind and unbind, password change, real-name status and account deletion. initViews runs once
 * from the constructor: it fills the rows from SessionStore and decides which rows show by
 * platform, user name, Config.region and channel. onAttachedToWindow sets the title and recomputes
 * the bind and unbind rows on each attach, and the bind and unbind dialogs call it again after a
 * successful change. onClick routes each row id to a dialog, a pushed view or the deletion
 * confirm, and onDetachedFromWindow hides the title bar again.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.app.Activity;
import android.view.View;

import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.listener.ChangeListener;
import com.cyvalio.sdk.core.ui.CustomerServiceView;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringMaskUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.login.views.RealNameDialog;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.managementCenter.manager.DestroyAccountManager;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

public class AccountManageView extends BaseView
{
	public Activity activity;

	public ViewHost viewHost;

	public SuperTextView userIdView;

	public SuperTextView bindView;

	public SuperTextView unbindView;

	public SuperTextView modifyView;

	public SuperTextView realNameView;

	public SuperTextView destroyAccountView;

	public ManagementCenterActivity managementActivity = null;

	/**
	 * The three dialogs are created on the first click and reused afterwards, so one instance of
	 * each kind lives as long as this view.
	 */
	private ModifyPasswordDialog modifyDialog = null;

	private PhoneBindDialog phoneBindDialog = null;

	private UnbindDialog unbindDialog = null;

	public AccountManageView(Activity activity, ViewHost viewHost)
	{
		super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_account_manage_view"));
		this.activity = activity;
		this.viewHost = viewHost;

		//兼容全默认和全定制号
		managementActivity = (ManagementCenterActivity) viewHost;

		// The cast above requires viewHost to be a ManagementCenterActivity; any other ViewHost
		// throws ClassCastException before the views are set up.
		this.initViews();
	}

	/**
	 * 注销账号
	 */
	private void destroyAccount()
	{
		if (StringUtils.isEmpty(SessionStore.getRefreshToken(activity))) {
			return;
		}

		new AsyncCallback<AccountInfo>() {

			@Override
			public void onResult(AccountInfo result) {
				LoginManager.getInstance().dismissLoading();
				if (result != null) {
					if (result.code == 0) {
						LoginManager.getInstance().showMessage(result.message);

						SdkManager2.getInstance().logout(SdkManager2.getInstance().getActivity());

						Activity current = AccountManageView.this.activity;
						if (current != null)
							current.finish();
					} else if (!(result.message == null || "".equals(result.message))) {
						LoginManager.getInstance().showMessage(result.message);
					}
				} else {
					LoginManager.getInstance().showMessage(StringResolver.getString(AccountManageView.this.getContext(),
							ResUtil.getStringId(AccountManageView.this.activity, "mqaw_netwrok_error")));
				}
			}

			@Override
			public Activity getActivity() {
				return AccountManageView.this.activity;
			}

			@Override
			public void onPreExecute() {

			}

			@Override
			public AccountInfo doInBackground() {
				return ApiClient.getInstance(AccountManageView.this.getContext()).destroyAccount();
			}

		}.execute();
		LoginManager.getInstance().showLoading();
	}

	private void initViews()
	{
		// The user id row gets no click listener, while the other five rows route to onClick.
		this.userIdView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_user_id_layout"));

		bindView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_bind_layout"));
		bindView.setOnClickListener(this);

		unbindView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_unbind_layout"));
		unbindView.setOnClickListener(this);

		modifyView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_modify_layout"));
		modifyView.setOnClickListener(this);

		realNameView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_real_name_layout"));
		realNameView.setOnClickListener(this);

		destroyAccountView = (SuperTextView) findViewById(ResUtil.getId(activity, "mqaw_mc_destroy_account_layout"));
		destroyAccountView.setOnClickListener(this);

		// The user id row shows the stored user id only when one exists. Otherwise the
		// layout's text stays.
		String userId = SessionStore.getUserId(activity);
		if(!StringUtils.isEmpty(userId)){
			userIdView.setRightString(userId);
		}

		// The value read as autoLogin selects the real-name status text: "true" or "1" gives the
		// ok string, "2" the progress string and "3" the fail string. An empty value or any other
		// value leaves the row's layout text.
		String autoLogin = SessionStore.getAutoLogin(activity);

		if(!StringUtils.isEmpty(autoLogin)) {

			if (autoLogin.equals("true") || autoLogin.equals("1")) {
				realNameView.setRightString(StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_ok")));
			}
			else if (autoLogin.equals("2")) {
				realNameView.setRightString(StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_progress")));
			}
			else if (autoLogin.equals("3")) {
				realNameView.setRightString(StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_real_name_status_fail")));
			}
		}

		int platform = SessionStore.getPlatform(activity);

		String name = SessionStore.getUserName(activity);

		// The password row hides only when both conditions hold, a platform above 2 and no stored
		// user name. For example, platform 3 with an empty name hides it, while platform 2 always
		// shows it.
		if (platform > 2 && StringUtils.isEmpty(name)){
			modifyView.setVisibility(View.GONE);
		}else{
			modifyView.setVisibility(View.VISIBLE);
		}

		// Outside Region.INLAND the bind, unbind and real-name rows hide and the deletion row
		// always shows. Inside it, the deletion row shows only for channel "11011", and its left
		// label is replaced.
		if(!Config.region.equals(Region.INLAND)){
			unbindView.setVisibility(View.GONE);
			bindView.setVisibility(View.GONE);
			realNameView.setVisibility(View.GONE);
			destroyAccountView.setVisibility(View.VISIBLE);
		}else {
			//仅该渠道显示注销账号入口
			String channel = ChannelUtil.getChannelId(activity);
			if ("11011".equals(channel)) {
				destroyAccountView.setVisibility(View.VISIBLE);
				destroyAccountView.setLeftString("注销账号");
			} else {
				destroyAccountView.setVisibility(View.GONE);
			}
		}

	}

	@Override
	public void onAttachedToWindow()
	{
		// Runs on every attach and again after each successful bind or unbind callback, so the
		// title and the rows below are reapplied each time.
		managementActivity.showTitleBar(true);
		managementActivity.setTitleDesc(View.VISIBLE, StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_title_acct")));

		//根据绑定状态刷新界面
		if(SessionStore.getUserName(activity)!=null
				&&!"".equals(SessionStore.getUserName(activity))
				&& SessionStore.getUserName(activity).length()>10)
		{
			// Reached only when the stored user name is longer than 10 characters. An 11-character
			// name shows the unbind row with the name masked by StringMaskUtil.mask(name, 3, 4). A
			// name of 10 characters or fewer, or a null or empty one, shows the bind row instead.
			bindView.setVisibility(View.GONE);

			unbindView.setVisibility(View.VISIBLE);

			String strRet = StringMaskUtil.mask(SessionStore.getUserName(activity), 3, 4);

			unbindView.setRightString(strRet);
		}
		else
		{
			bindView.setVisibility(View.VISIBLE);
			unbindView.setVisibility(View.GONE);

			// Clears any masked name left from an earlier attach that showed the unbind row.
			unbindView.setRightString("");
		}

		// Re-applied after the branch above because that branch always makes either bind or unbind
		// visible, and outside INLAND both must stay hidden.
		if(!Config.region.equals(Region.INLAND)){
			unbindView.setVisibility(View.GONE);
			bindView.setVisibility(View.GONE);
			realNameView.setVisibility(View.GONE);
		}

		super.onAttachedToWindow();
	}

	@Override
	public void onClick(View v)
	{
		int id = v.getId();
		if ((id == ResUtil.getId(activity, "mqaw_mc_modify_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_mc_modify_go")))
		{
			if (modifyDialog == null)
				modifyDialog = new ModifyPasswordDialog(activity);
			modifyDialog.show();
		}
		else if ((id == ResUtil.getId(activity, "mqaw_mc_bind_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_mc_bind_go")))
		{
			ChangeListener listener = new ChangeListener(){
				@Override
				public void onChange(int code, int value) {
					// Code 0 reruns onAttachedToWindow, which re-reads the user name and swaps the
					// bind and unbind rows; other codes leave the screen as it is.
					if(code==0){
						onAttachedToWindow();
					}
				}
			};
			// Only the listener made on the first click reaches the dialog; the one built on any
			// later click is dropped because the dialog is reused.
			if (phoneBindDialog == null)
				phoneBindDialog = new PhoneBindDialog(activity, listener);
			phoneBindDialog.show();
		}
		else if ((id == ResUtil.getId(activity, "mqaw_mc_unbind_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_mc_unbind_go")))
		{
			ChangeListener listener = new ChangeListener(){
				@Override
				public void onChange(int code, int value) {
					if(code==0){
						onAttachedToWindow();
					}
				}
			};
			if (unbindDialog == null)
				unbindDialog = new UnbindDialog(activity, listener);
			unbindDialog.show();
		}
		else if ((id == ResUtil.getId(activity, "mqaw_mc_mbag_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_mc_mbag_go")))
		{
			viewHost.pushViewToStack(new MyBagView(activity, viewHost));
		}
		else if ((id == ResUtil.getId(activity, "mqaw_mc_customer_service_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_float_services_nonlogo")))
		{
			viewHost.pushViewToStack(new CustomerServiceView(getContext(), viewHost));
		}
		else if ((id == ResUtil.getId(activity, "mqaw_mc_real_name_layout"))
				|| (id == ResUtil.getId(activity, "mqaw_mc_real_name_go")))
		{

			// RealNameDialog opens, with 1 as its second argument, only when autoLogin is empty or
			// is anything other than "true", "1" or "2". So "3" reopens it, while the other two
			// shown statuses ignore the click. The callback ignores its result, so the row text is
			// not refreshed here.
			String autoLogin = SessionStore.getAutoLogin(getContext());

			if(!StringUtils.isEmpty(autoLogin))
				if (autoLogin.equals("true") || autoLogin.equals("1") || autoLogin.equals("2")){
					return;
				}


			RealNameDialog realNameDialog = new RealNameDialog(activity, 1, new RealNameDialog.RealNameCallback() {
				@Override
				public void onResult(boolean ret) {

				}
			});
			realNameDialog.show();
		}
		else if (id == ResUtil.getId(activity, "mqaw_mc_destroy_account_layout")) {
			//跳转到注销账号的页面
			viewHost.pushViewToStack(new UnbindPhoneView(getContext(), viewHost, true));
			viewHost.popViewFromStackWithUpdatedContent();
			//弹出框提示
			DestroyAccountManager.getInstance().showDestroyConfirm(activity);
		}
	}

	@Override
	public void onDetachedFromWindow()
	{
		//兼容全默认和全定制号
		managementActivity.showTitleBar(false);
		// Reverses the title bar shown on attach; like attach, this needs managementActivity to be
		// set.
		managementActivity.showMenuItems(View.GONE, View.VISIBLE);

		super.onDetachedFromWindow();
	}
}
