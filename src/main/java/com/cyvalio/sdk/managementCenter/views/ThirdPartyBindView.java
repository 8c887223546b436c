/*
 * Runs the screen where the signed-in user links and unlinks Google, Facebook, Huawei and QooApp
 * accounts. Construction inflates the layout, wires the four rows and fetches the current bindings
 * in the background with BindingsLoader, which fills boundAccounts and writes a label on each
 * bound row. A row click looks up boundAccounts. An unbound platform starts that platform's
 * sign-in and, on success, calls submitBinding with action 1. A bound platform asks for
 * confirmation first and then calls submitBinding with action 2. submitBinding sends the request
 * through ApiClient and, on success, replaces this view on the host's stack with a BindResultView.
 */
package com.cyvalio.sdk.managementCenter.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.cyvalio.sdk.SignInActivity;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.common.views.MessageDialog;
import com.cyvalio.sdk.core.dialog.BindResultView;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.router.LoginRouter;
import com.cyvalio.sdk.core.router.ThirdPartyLogin;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.info.ThirdUserInfo;
import com.cyvalio.sdk.core.entity.LoginResult;
import com.cyvalio.sdk.core.model.CombinedInfo;
import com.cyvalio.sdk.core.callback.LoginListener2;
import com.cyvalio.sdk.core.service.BindingList;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.NetworkUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.core.view.BaseView;
import com.cyvalio.sdk.core.dialog.DialogHelper;
import com.cyvalio.sdk.core.view.ViewHost;
import com.cyvalio.sdk.core.appconfig.AppConfig;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;
import com.cyvalio.sdk.v2.widget.textview.supertextview.SuperTextView;

import java.util.HashMap;
import java.util.Map;

/**
 * The view registers itself as the click listener of all four rows, so onClick tells them apart by
 * the clicked view's resource id.
 */
@SuppressLint("NewApi")
public class ThirdPartyBindView extends BaseView {

    public Activity activity;
    public ViewHost viewHost;
    /**
     * Holds the latest bind or unbind request. Each submitBinding call that passes the network
     * check replaces it.
     */
    public AsyncCallback<AccountInfo> bindCallback = null;

    public SuperTextView googleLayout;
    public SuperTextView facebookLayout;
    public SuperTextView huaweiLayout;

    public SuperTextView qooAppLayout;

    public TextView hintText;
    public TextView detailText;

    /**
     * Loading dialog opened by the constructor and closed at the end of BindingsLoader.onResult.
     */
    public Dialog waitingDialog;
    /**
     * The same object as viewHost, cast to its concrete type. Bind requests use it as their
     * activity.
     */
    public ManagementCenterActivity managementActivity = null;

    public String userId;

    /**
     * Known bindings keyed by ThirdUserInfo.getId(), which the code compares against LoginType
     * values. onClick uses the presence of a key to choose between binding and unbinding.
     */
    private Map<Integer, ThirdUserInfo> boundAccounts = new HashMap<Integer, ThirdUserInfo>();

    /**
     * viewHost must be a ManagementCenterActivity, or the cast in this constructor throws
     * ClassCastException.
     */
    public ThirdPartyBindView(Activity activity, ViewHost viewHost) {
        super(activity, ResUtil.getLayoutId(activity, "mqaw_mc_bind_third_manage_view"));
        this.activity = activity;
        this.viewHost = viewHost;
        managementActivity = (ManagementCenterActivity) viewHost;
        userId = SessionStore.getUserId(activity);
        initViews();
        // initViews has already started one BindingsLoader. This one starts after the loading
        // dialog exists, and its onResult dismisses that dialog.
        waitingDialog = DialogHelper.showLoading(this.activity);
        new BindingsLoader().execute();
    }

    private void initViews() {
        // Rows are looked up by resource name through ResUtil, so these strings must match the ids
        // in the mqaw_mc_bind_third_manage_view layout.
        googleLayout = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_google_layout"));
        facebookLayout = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_facebook_layout"));
        huaweiLayout = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_huawei_layout"));
        qooAppLayout = findViewById(ResUtil.getId(activity, "mqaw_mc_bind_qooapp_layout"));

        googleLayout.setOnClickListener(this);
        facebookLayout.setOnClickListener(this);
        huaweiLayout.setOnClickListener(this);
        qooAppLayout.setOnClickListener(this);

        // The Huawei row is shown only when AppConfig.channelPlatform is exactly "huawei_hw". Any
        // other value, including null or empty, hides it.
        if (!StringUtils.isEmpty(AppConfig.channelPlatform)
                && "huawei_hw".equals(AppConfig.channelPlatform)
                && huaweiLayout != null) {
            huaweiLayout.setVisibility(View.VISIBLE);
        } else {
            huaweiLayout.setVisibility(View.GONE);
        }

        // The QooApp row needs "qoo_app_hw". One string cannot equal both values, so at most one
        // of the Huawei and QooApp rows is visible, while the Google and Facebook rows keep their
        // layout visibility.
        if (!StringUtils.isEmpty(AppConfig.channelPlatform)
                && "qoo_app_hw".equals(AppConfig.channelPlatform)
                && qooAppLayout != null) {
            qooAppLayout.setVisibility(View.VISIBLE);
        } else {
            qooAppLayout.setVisibility(View.GONE);
        }

        // Starts the first background fetch of the binding list.
        new BindingsLoader().execute();
    }

    // action 1 binds the third-party account, action 2 unbinds it
    private void submitBinding(final int action, final String bindUserName, final int bindType, final String bindNickName, final ThirdUserInfo profile) {
        // Reads the user id from the session again instead of using the field. The local name
        // shadows the field, and this value goes both to the request and to the result view.
        final String userId = SessionStore.getUserId(activity);
        String bindSuccessText = StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_bind_success_title"));
        // Example: action 2 picks the unbind-success text. Any other action, including 1, picks
        // the bind-success text.
        final String toastText = action == 2
                ? StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_unbind_success_title"))
                : bindSuccessText;
        // When offline, the method returns before a callback is created. No waiting dialog appears
        // and bindCallback keeps its previous value.
        if (!NetworkUtil.isNetworkAvailable(getContext())) {
            viewHost.showToastMsg(StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_no_netwrok_connected")));
            return;
        }
        bindCallback = new AsyncCallback<AccountInfo>() {
            @Override
            public Activity getActivity() {
                return managementActivity;
            }

            @Override
            public void onFinish() {
            }

            @Override
            public CombinedInfo doInBackground() {
                // Runs off the UI thread. The CombinedInfo it returns reaches onResult typed as
                // AccountInfo.
                return ApiClient.getInstance(ThirdPartyBindView.this.getContext()).bindThirdParty(userId, bindUserName, bindNickName, action, bindType, profile);
            }

            @Override
            public void onResult(AccountInfo result) {
                // The waiting dialog closes first, whatever the outcome.
                viewHost.cancelWaitingDialog();
                if (result != null) {
                    // The cast holds because doInBackground only ever returns a CombinedInfo.
                    CombinedInfo combinedResult = (CombinedInfo) result;
                    // Code 0 is success. This view is popped and a BindResultView is pushed with
                    // the success text, user id and account name. Example: unbinding Facebook with
                    // code 0 shows the unbind-success text.
                    if (combinedResult.code == 0) {
                        viewHost.popViewFromStack();
                        viewHost.pushViewToStack(new BindResultView(ThirdPartyBindView.this.getContext(), viewHost, toastText, userId, bindUserName));
                    } else if (combinedResult.message != null && !"".equals(combinedResult.message)) {
                        viewHost.showToastMsg(combinedResult.message);
                        final MessageDialog dialog = new MessageDialog(activity, combinedResult.message);
                        dialog.getConfirmButton().setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.cancel();
                            }
                        });
                        dialog.show();
                    }
                } else {
                    // A null result is reported as a network error.
                    viewHost.showToastMsg(StringResolver.getString(ThirdPartyBindView.this.getContext(), ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }
        };
        // The request starts before the waiting dialog is shown. onResult closes that dialog
        // through cancelWaitingDialog.
        bindCallback.execute();
        viewHost.showWaitingDialog();
    }

    @Override
    public void onAttachedToWindow() {
        // The title bar and its text are set while the view is attached. onDetachedFromWindow
        // undoes both.
        viewHost.showTitleBar(true);
        viewHost.setTitleDesc(View.VISIBLE, StringResolver.getString(getContext(), ResUtil.getStringId(activity, "mqaw_m_bind_third")));
        super.onAttachedToWindow();
    }

    @Override
    public void onClick(View view) {
        // These stay null on every sign-in path and are set only on the unbind-confirmation paths.
        MaterialDialog.ButtonCallback callback = null;
        MaterialDialog.Builder builder = null;
        if (view.getId() == ResUtil.getId(activity, "mqaw_mc_bind_google_layout")) {
            // The key is the Google login type value, the same key BindingsLoader stored through
            // info.getId().
            if (!boundAccounts.containsKey(LoginType.GOOGLE.getValue())) {
                LoginListener2 loginListener = new LoginListener2() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // Copies every field of the sign-in result. Its user name and nickname
                        // become request parameters, and the whole profile is sent as well.
                        final ThirdUserInfo profile = new ThirdUserInfo(loginResult.loginType.getValue(), loginResult.name, loginResult.avatar, loginResult.nickName, loginResult.email, loginResult.phone, loginResult.address, loginResult.remark);
                        // The bind type is always Google's value, not the loginType carried in the
                        // result.
                        submitBinding(1, profile.getUserName(), LoginType.GOOGLE.getValue(), profile.getNickName(), profile);
                    }

                    @Override
                    public void onError(String message) {
                        // Errors and failures only show the message. Nothing is sent to the
                        // server.
                        viewHost.showToastMsg(message);
                    }

                    @Override
                    public void onFailed(String message) {
                        viewHost.showToastMsg(message);
                    }
                };
                LoginType loginType = LoginType.GOOGLE;
                // SignInActivity performs the platform sign-in and reports back through
                // loginListener.
                SignInActivity.start(activity, loginType, loginListener);
            } else {
                final ThirdUserInfo boundInfo = boundAccounts.get(LoginType.GOOGLE.getValue());
                String title = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_google"));
                // The text joins the confirmation sentence, the platform name, a space, the
                // getAvatar value the row displays, and a question mark. A null getAvatar becomes
                // "null" through string concatenation.
                String content = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_google")) + " " + boundInfo.getAvatar() + "?";
                // Not cancelable, so only the buttons close it. The negative button has no
                // callback and just dismisses.
                builder = new MaterialDialog.Builder(activity).title(title).content(content).positiveText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm"))).negativeText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // Unbinding sends the stored entry's id as the bind type, with an empty
                        // nickname and no profile.
                        submitBinding(2, boundInfo.getUserName(), boundInfo.getId(), "", null);
                    }
                };
            }
        } else if (view.getId() == ResUtil.getId(activity, "mqaw_mc_bind_facebook_layout")) {
            // Same flow as the Google row, using the Facebook login type and strings.
            if (!boundAccounts.containsKey(LoginType.FACEBOOK.getValue())) {
                LoginListener2 loginListener = new LoginListener2() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final ThirdUserInfo profile = new ThirdUserInfo(loginResult.loginType.getValue(), loginResult.name, loginResult.avatar, loginResult.nickName, loginResult.email, loginResult.phone, loginResult.address, loginResult.remark);
                        submitBinding(1, profile.getUserName(), LoginType.FACEBOOK.getValue(), profile.getNickName(), profile);
                    }

                    @Override
                    public void onError(String message) {
                        viewHost.showToastMsg(message);
                    }

                    @Override
                    public void onFailed(String message) {
                        viewHost.showToastMsg(message);
                    }
                };
                LoginType loginType = LoginType.FACEBOOK;
                SignInActivity.start(activity, loginType, loginListener);
            } else {
                final ThirdUserInfo boundInfo = boundAccounts.get(LoginType.FACEBOOK.getValue());
                String title = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_facebook"));
                String content = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_facebook")) + " " + boundInfo.getAvatar() + "?";
                builder = new MaterialDialog.Builder(activity).title(title).content(content).positiveText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm"))).negativeText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitBinding(2, boundInfo.getUserName(), boundInfo.getId(), "", null);
                    }
                };
            }
        } else if (view.getId() == ResUtil.getId(activity, "mqaw_mc_bind_huawei_layout")) {
            // Same flow again for Huawei. A click arrives only when the row is visible, which
            // needs the "huawei_hw" channel.
            if (!boundAccounts.containsKey(LoginType.HUAWEI_HW.getValue())) {
                LoginListener2 loginListener = new LoginListener2() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final ThirdUserInfo profile = new ThirdUserInfo(loginResult.loginType.getValue(), loginResult.name, loginResult.avatar, loginResult.nickName, loginResult.email, loginResult.phone, loginResult.address, loginResult.remark);
                        submitBinding(1, profile.getUserName(), LoginType.HUAWEI_HW.getValue(), profile.getNickName(), profile);
                    }

                    @Override
                    public void onError(String message) {
                        viewHost.showToastMsg(message);
                    }

                    @Override
                    public void onFailed(String message) {
                        viewHost.showToastMsg(message);
                    }
                };
                LoginType loginType = LoginType.HUAWEI_HW;
                SignInActivity.start(activity, loginType, loginListener);
            } else {
                final ThirdUserInfo boundInfo = boundAccounts.get(LoginType.HUAWEI_HW.getValue());
                String title = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_huawei"));
                String content = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_huawei")) + " " + boundInfo.getAvatar() + "?";
                builder = new MaterialDialog.Builder(activity).title(title).content(content).positiveText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm"))).negativeText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitBinding(2, boundInfo.getUserName(), boundInfo.getId(), "", null);
                    }
                };
            }
        } else if (view.getId() == ResUtil.getId(activity, "mqaw_mc_bind_qooapp_layout")) {
            // QooApp signs in through LoginRouter instead of SignInActivity.
            if (!boundAccounts.containsKey(LoginType.QOO_APP.getValue())) {
                LoginListener2 loginListener = new LoginListener2() {

                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        final ThirdUserInfo profile = new ThirdUserInfo(loginResult.loginType.getValue(), loginResult.name, loginResult.avatar, loginResult.nickName, loginResult.email, loginResult.phone, loginResult.address, loginResult.remark);
                        submitBinding(1, profile.getUserName(), LoginType.QOO_APP.getValue(), profile.getNickName(), profile);
                    }

                    @Override
                    public void onError(String message) {
                        viewHost.showToastMsg(message);
                    }

                    @Override
                    public void onFailed(String message) {
                        viewHost.showToastMsg(message);
                    }
                };
                LoginType loginType = LoginType.QOO_APP;
                ThirdPartyLogin thirdPartyLogin = LoginRouter.getInstance().getLogin(loginType);

                // When the router has no login for QOO_APP, the click does nothing and shows no
                // message.
                if (thirdPartyLogin != null) {
                    thirdPartyLogin.setLoginListener(loginListener);
                    thirdPartyLogin.login(activity, null);
                }

            } else {
                final ThirdUserInfo boundInfo = boundAccounts.get(LoginType.QOO_APP.getValue());
                String title = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_unbind_sure_title")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_qooapp"));
                String content = StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_bind_sure_content")) + StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_m_bind_third_qooapp")) + " " + boundInfo.getAvatar() + "?";
                builder = new MaterialDialog.Builder(activity).title(title).content(content).positiveText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_confirm"))).negativeText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_cancel"))).cancelable(false);
                callback = new MaterialDialog.ButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        submitBinding(2, boundInfo.getUserName(), boundInfo.getId(), "", null);
                    }
                };
            }
        } else {
            // Clicks from any other view are ignored, so no dialog is built.
            return;
        }
        // only set when the clicked account is already bound and needs an unbind confirmation
        if (builder != null && callback != null)
            builder.onPositive(callback).show();
    }

    @Override
    public void onDetachedFromWindow() {
        // Hides the title bar and clears the title text set in onAttachedToWindow.
        viewHost.showTitleBar(false);
        viewHost.setTitleDesc(View.GONE, "");
        super.onDetachedFromWindow();
    }

    /**
     * Non-static inner class. It reads the outer activity and writes the outer boundAccounts, rows
     * and waitingDialog.
     */
    public class BindingsLoader extends AsyncCallback<BindingList> {

        @Override
        public Activity getActivity() {
            return activity;
        }

        @Override
        public BindingList doInBackground() {
            return ApiClient.getInstance(activity).getBindingList();
        }

        @Override
        public void onResult(BindingList result) {
            // A null result or a null list leaves the map and rows unchanged, but the loading
            // dialog is still dismissed below.
            if (result != null && result.bindings != null) {
                for (ThirdUserInfo info : result.bindings) {
                    // For duplicate ids, the later entry wins. Entries are only added here, so an
                    // id missing from this list keeps any entry from an earlier load.
                    boundAccounts.put(info.getId(), info);
                    if (info.getId() == LoginType.GOOGLE.getValue()) {
                        // An empty or null getAvatar leaves the row's right text as an empty
                        // string.
                        String text = "";
                        if (!StringUtils.isEmpty(info.getAvatar()))
                            text = info.getAvatar();
                        googleLayout.setRightString(text);
                    }
                    if (info.getId() == LoginType.FACEBOOK.getValue()) {
                        String text = "";
                        if (!StringUtils.isEmpty(info.getAvatar()))
                            text = info.getAvatar();
                        facebookLayout.setRightString(text);
                    }
                    if (info.getId() == LoginType.HUAWEI_HW.getValue()) {
                        String text = "";
                        if (!StringUtils.isEmpty(info.getAvatar()))
                            text = info.getAvatar();
                        huaweiLayout.setRightString(text);
                    }
                    if (info.getId() == LoginType.QOO_APP.getValue()) {
                        String text = "";
                        if (!StringUtils.isEmpty(info.getAvatar()))
                            text = info.getAvatar();
                        qooAppLayout.setRightString(text);
                    }

                }
            }

            // Runs on every outcome, so the loading dialog never stays open after a load finishes.
            DialogHelper.dismiss(waitingDialog);
        }

        /**
         * Nothing runs here. All result handling happens in onResult.
         */
        @Override
        public void onFinish() {

        }
    }

}
