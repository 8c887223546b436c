/*
 * Shows an agreement or notice page in a WebView with accept, refuse and close controls, and
 * records the user's choice for the calling activity. The caller sets agreementType before the
 * root view is inflated; onRootViewInflated then binds views, sets titles and labels by type,
 * shows a loading dialog and loads the matching content. AgreementWebViewClient dismisses that
 * dialog when a page finishes loading. Clicks are interpreted by the activity's "from" intent
 * extra, which decides the stored agreementCheck flag, the activity result and whether the
 * activity finishes.
 */
package com.cyvalio.sdk.v2.fragment;

import android.annotation.SuppressLint;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.common.utils.DensityUtils;
import com.cyvalio.sdk.core.constants.AgreementTexts;
import com.cyvalio.sdk.v2.view.WebViewLoadingDialog;

@SuppressLint({"SetJavaScriptEnabled"})
public class AgreementWebFragment  extends BaseFragment {
   // Read only during view setup, so setAgreementType must run before inflation; left at its
   // default of 0 it selects the user-agreement branches.
   private  int agreementType;

    public static final int TYPE_USER_AGREEMENT = 0;
    public static final int TYPE_USER_AGREEMENT_SECONDARY = 1;
    public static final int TYPE_PRIVACY = 2;
    // Shares the value 2 with TYPE_PRIVACY, so either constant takes the privacy branches; any
    // value not listed falls to the default notice branches.
    public static final int TYPE_PRIVACY_POLICY = 2;
    public static final int TYPE_LIMIT = 3;


    private WebViewLoadingDialog loadingDialog;

    @Override
    public  void onViewClick(int clickID){
        // The intent extra "from" is dereferenced on refuse and accept, so the activity's intent
        // must carry it. Refusing from REGIST or REGIST_P stores "0" and then closes through
        // finishAgreement.
        if (refuse_agreement_button.getId()==clickID){//不同意
            if(getActivity().getIntent().getStringExtra("from").equals("REGIST") || getActivity().getIntent().getStringExtra("from").equals("REGIST_P")){
                DensityUtils.setAgreementCheck(activity,"agreementCheck","0");
            }
        }else if (accept_agreement_button.getId()==clickID){//同意
            // LOGIN and REGIST store "1", set result 1 or 2 and finish the activity, returning
            // early so finishAgreement is skipped. REGIST_P, or any other "from" value, stores at
            // most the flag and closes through finishAgreement.
            if(getActivity().getIntent().getStringExtra("from").equals("LOGIN")){
                getActivity().setResult(1);
                DensityUtils.setAgreementCheck(activity,"agreementCheck","1");
                activity.finish();
                return;
            }else if(getActivity().getIntent().getStringExtra("from").equals("REGIST")){
                DensityUtils.setAgreementCheck(activity,"agreementCheck","1");
                getActivity().setResult(2);
                activity.finish();
                return;
            }else if(getActivity().getIntent().getStringExtra("from").equals("REGIST_P")){
                DensityUtils.setAgreementCheck(activity,"agreementCheck","1");
            }
        }else if (cancel_button.getId()!=clickID){
            return;
        }
        finishAgreement();

    }

    @Override
    public  String getLayoutName(){
        // A resource name as text; the views below are also looked up by name strings.
        return "R.layout.mqaw_fragment_webview";
    }

    private WebView web_view;
    private TextView title;

    public Button refuse_agreement_button;
    public Button accept_agreement_button;
    private ImageView cancel_button;
    private RelativeLayout root_layout;
    private LinearLayout container;


    private void loadPrivacyPolicy(boolean isPrivate) {
        String urlText = "<font color='red'>\u9690\u79c1\u653f\u7b56\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001\u3001</font>";
        web_view.loadDataWithBaseURL("", urlText, "text/html", "utf-8", "");

    }


    private void showNoticeOnly() {
        refuse_agreement_button.setVisibility(View.GONE);
        accept_agreement_button.setText("我知道了");
        // Nothing is loaded here, so no onPageFinished comes to dismiss the loading dialog.
        loadingDialog.dismiss();
    }

    private void showNoticeContent() {
        refuse_agreement_button.setVisibility(View.GONE);
        accept_agreement_button.setText("我知道了");
        web_view.loadDataWithBaseURL("", AgreementTexts.NOTICE_CONTENT, "text/html", "utf-8", "");

    }


    public void setAgreementType(int type) {
        this.agreementType = type;

    }


    // Must run before any load or dismiss call, since it assigns the views and creates the loading
    // dialog those calls use.
    private void initViews() {
        web_view = (WebView) findView("R.id.mqaw_webview");
        accept_agreement_button = (Button) findView("R.id.mqaw_accept_agreement");
        refuse_agreement_button = (Button) findView("R.id.mqaw_refuse_agreement");

        title = (TextView) findView("R.id.mqaw_webview_title");
        cancel_button = (ImageView) findView("R.id.mqaw_agreement_cancle_button");
        container = (LinearLayout) findView("R.id.mqaw_agreement_container");



        web_view.getSettings().setJavaScriptEnabled(true);

        switch (agreementType) {
            case TYPE_USER_AGREEMENT:
            case TYPE_USER_AGREEMENT_SECONDARY:
                title.setText(getStringByName("R.string.mqaw_useragreement_user_agreement"));
                break;
            case TYPE_PRIVACY:
                title.setText(getStringByName("R.string.mqaw_priavateagreement_priavate_agreement"));
                break;
            case TYPE_LIMIT:
                title.setText(getStringByName("R.string.mqaw_limit_web_title"));
                // Only the limit type relabels both buttons here; the notice branches relabel
                // accept and hide refuse when their content is shown.
                refuse_agreement_button.setText("返回");
                accept_agreement_button.setText("确定");
                break;
            default:
                title.setText(getStringByName("R.string.mqaw_notice"));
                break;
        }

        refuse_agreement_button.setOnClickListener(clickListener);
        accept_agreement_button.setOnClickListener(clickListener);
        cancel_button.setOnClickListener(clickListener);

        // The dialog is shown before the client is attached, and stays up until onPageFinished or
        // showNoticeOnly dismisses it.
        loadingDialog = new WebViewLoadingDialog(activity);
        loadingDialog.show();
        web_view.setWebViewClient(new AgreementWebViewClient());




    }

    @Override
    public void onRootViewInflated(View view) {
        initViews();
        // Content follows the same type split as the title, so each title is paired with its page:
        // HTML text for the agreements, a bare notice for limit and notice text otherwise.
        switch (agreementType) {
            case TYPE_USER_AGREEMENT:
            case TYPE_USER_AGREEMENT_SECONDARY:
                loadPrivacyPolicy(false);
                break;
            case TYPE_PRIVACY:
                loadPrivacyPolicy(true);
                break;
            case TYPE_LIMIT:
                showNoticeOnly();
                break;
            default:
                showNoticeContent();
                break;
        }
    }



    @Override
    public String getExtraText() {
        return "";
    }

    public class AgreementWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Dismissal is posted to the activity's UI thread, using the dialog created in
            // initViews.
            activity.runOnUiThread(() -> loadingDialog.dismiss());
        }
    }
}
