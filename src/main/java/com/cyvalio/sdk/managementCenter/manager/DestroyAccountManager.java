/*
 * Shows a confirmation dialog for deleting the current account and, once confirmed, sends the
 * deletion request in the background. showDestroyConfirm wires the dialog's positive button to
 * destroyAccount, whose AsyncCallback calls ApiClient.destroyAccount in doInBackground and handles
 * the reply in onResult. One lazily created instance with no state of its own is shared through
 * getInstance.
 */
package com.cyvalio.sdk.managementCenter.manager;

import android.app.Activity;
import android.text.Html;
import android.text.Spanned;

import com.cyvalio.sdk.SdkManager2;
import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.info.SessionStore;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.DialogAction;
import com.cyvalio.sdk.v2.widget.dialog.materialdialog.MaterialDialog;

public class DestroyAccountManager{

    private static DestroyAccountManager instance = null;

    private DestroyAccountManager(){

    }

    /**
     * Synchronized so that concurrent first calls cannot create two instances.
     */
    public static synchronized DestroyAccountManager getInstance(){
        if(instance == null){
            instance = new DestroyAccountManager();
        }
        return instance;
    }

    /**
     * 注销账号
     */
    private void destroyAccount(final Activity activity){
        // Without a stored refresh token nothing happens: no request, no loading indicator and no
        // message.
        String refreshToken = SessionStore.getRefreshToken(activity);
        if (StringUtils.isEmpty(refreshToken)) {
            return;
        }

        new AsyncCallback<AccountInfo>() {

            @Override
            public void onPreExecute() {

            }

            @Override
            public void onResult(AccountInfo result) {
                LoginManager.getInstance().dismissLoading();
                // A null result is reported with the mqaw_netwrok_error string. Code 0 counts as
                // success. Any other code shows the server message only when it is non-empty, so
                // an empty message stays silent.
                if (result != null) {
                    if (result.code == 0) {

                        LoginManager.getInstance().showMessage(result.message);

                        // Logs out with the activity that SdkManager2 holds, not the passed one.
                        // The passed activity is finished only afterwards, and only when it is not
                        // null.
                        SdkManager2.getInstance().logout(SdkManager2.getInstance().getActivity());

                        if(activity != null)
                            activity.finish();

                        return;
                    } else if (!(result.message == null || "".equals(result.message))) {
                        LoginManager.getInstance().showMessage(result.message);
                    }
                } else {
                    //检测网络
                    LoginManager.getInstance().showMessage(StringResolver.getString(activity,
                            ResUtil.getStringId(activity, "mqaw_netwrok_error")));
                }
            }

            @Override
            public AccountInfo doInBackground() {
                return ApiClient.getInstance(activity).destroyAccount();
            }

            @Override
            public Activity getActivity() {
                return activity;
            }

        }.execute();
        // The indicator is shown after execute(), and onResult dismisses it first thing, whatever
        // the outcome.
        LoginManager.getInstance().showLoading();
    }

    /**
     * 显示注销账号提示框
     */
    public void showDestroyConfirm(final Activity activity){

        if(activity != null) {
            String strConfirm = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_confirm")); //确认
            String strCancel = activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_cancel")); //取消

            Spanned strDestroyInfo = Html.fromHtml(activity.getResources().getString(ResUtil.getStringId(activity, "mqaw_m_destroy_account_conent")));

            // cancelable(false) blocks back presses and outside taps, and only the positive button
            // is given a callback.
            new MaterialDialog.Builder(activity).content(strDestroyInfo).positiveText(strConfirm).negativeText(strCancel).cancelable(false).onPositive(
                    new MaterialDialog.ButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            destroyAccount(activity);
                        }
                    }
            ).show();
        }
    }

}
