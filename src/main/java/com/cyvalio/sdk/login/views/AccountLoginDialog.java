/*
 * Shows a login dialog where the player signs in either with an account name and password or with
 * a phone number and a verification code. The dialog switches between two frames and records the
 * active mode in the static fields loginType and defaultLoginType. onCreate builds the views.
 * initViews then wires text watchers that enable the login button only when both fields of the
 * visible mode hold text, shows or hides the other login buttons from config, and picks the
 * starting mode from the saved accounts and Config.region. Saved accounts come from
 * AccountManager, and updateAccountList must build the popup before showAccountList or
 * dismissAccountList can use it. No click listener is set on loginButton here: callers reach it
 * through getLoginButton and read getAccount, getPassword, getCode and accountId.
 */
package com.cyvalio.sdk.login.views;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.basecommon.mui.view.MqawEditText;
import com.cyvalio.sdk.captcha.VerifyCodeSender;
import com.cyvalio.sdk.common.enums.Region;
import com.cyvalio.sdk.core.account.AccountManager;
import com.cyvalio.sdk.core.account.AccountManager.AccountRecord;
import com.cyvalio.sdk.core.account.InputValidator;
import com.cyvalio.sdk.core.callback.StringCallback;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.info.SdkConfig;
import com.cyvalio.sdk.sub.tap.impl.TapImpl;
import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.core.util.ChannelUtil;
import com.cyvalio.sdk.core.util.StringResolver;
import com.cyvalio.sdk.login.LoginManager;

import java.util.ArrayList;

/**
 * Every resource is looked up by name through ResUtil against the activity field, so the layout,
 * ids and drawables must exist under these exact names in the host app.
 */
public class AccountLoginDialog extends Dialog
{

    private Activity activity;
    private View rootView;
    private RelativeLayout closeLayout;
    private RelativeLayout backLayout;
    private LinearLayout phoneLoginLayout;
    private LinearLayout accountLoginFrame;
    private LinearLayout otherLoginLayout;
    private LinearLayout otherLoginWayContainer;
    private LinearLayout agreementLayout;
    private ImageView phoneLoginButton;
    private ImageView accountLoginButton;
    private ImageView taptapLoginButton;
    private ImageView tryPlayButton;
    private ImageView wxLoginButton;
    private ImageView douyinLoginButton;
    private MqawEditText accountEdit;
    private MqawEditText passwordEdit;
    private TextView accountTitle;
    private TextView passwordTitle;
    private RelativeLayout eyeLayout;
    private ImageView eyeImage;
    private ImageView accountArrow;
    /**
     * Both start null and are created once by updateAccountList, then reused on later calls.
     */
    private PopupWindow accountPopup = null;
    private ListView accountList = null;
    /**
     * Filtered copy of the saved accounts shown in the popup; cleared and refilled on each
     * updateAccountList, and the adapter holds this same list instance.
     */
    public ArrayList<AccountItem> accountItems = new ArrayList<>();
    private AccountAdapter accountAdapter = null;
    /**
     * Raw records from accountStore, reloaded in initViews and again in updateAccountList.
     */
    public ArrayList<AccountRecord> accounts = new ArrayList<AccountRecord>();

    private LinearLayout moreAccountLayout;
    private TextView titleText;

    private ImageView headerImage;
    private ImageView logoImage;
    private ImageView closeImage;
    private ImageView iconImage;
    public Button loginButton;
    /**
     * Token of the chosen saved account, set by fillAccount or a row tap, and reset to "" when the
     * account shown in the field is deleted.
     */
    public String accountId;
    private AccountManager accountStore;
    /**
     * Static, so every instance shares these fields. defaultLoginType follows the visible frame.
     * loginType can drift from it when a saved account or fillAccount supplies its own type, and
     * getAccount reads only defaultLoginType.
     */
    public static LoginType defaultLoginType;
    public static LoginType loginType;

    private MqawEditText phoneEdit;
    private MqawEditText codeEdit;
    private Button getCodeButton;
    private TextView phoneTitle;
    private TextView codeTitle;
    private TextView userAgreementText;
    private TextView privacyText;
    private CheckBox agreementCheckBox;
    private LinearLayout agreementContainer;
    /**
     * Gives both fields SDK before any dialog exists, so readers never see null.
     */
    static
    {
        defaultLoginType = loginType = LoginType.SDK;
    }
    /**
     * Width of the account title view when updateAccountList runs. It only sizes the popup at
     * creation, so later calls do not resize an existing popup.
     */
    private int popupWidth;

    /** 注册 */
    public TextView registerText;
    /** 忘记密码 */
    public TextView forgotPasswordText;

    /**
     * Views do not exist until onCreate runs; before that only the account store is ready.
     */
    public AccountLoginDialog(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_login_dialog"));
        this.activity = activity;
        accountStore = new AccountManager(activity.getBaseContext());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must follow super.onCreate, because initViews sets the content view and then resolves
        // every child with findViewById.
        initViews();
    }

    private void initViews() {
        rootView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_fragment_account_login"), null);
        setContentView(rootView);
        // Neither outside taps nor the back key close the dialog, so only code can dismiss it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);

        closeLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "mqaw_close_black"));
        backLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "mqaw_back"));

        phoneLoginLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_layout_phoneLogin"));
        accountLoginFrame = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_account_login_fram"));
        otherLoginLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_other_login_layout"));
        otherLoginWayContainer = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_other_login_way_contanier"));
        agreementLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_login_agreement"));
        phoneLoginButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_phone_login"));
        accountLoginButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_account_login"));
        taptapLoginButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_taptap_login"));
        tryPlayButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_try_play"));
        wxLoginButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_wx_login"));
        douyinLoginButton = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_douyin_login"));
        accountEdit = (MqawEditText)findViewById(ResUtil.getId(activity, "mqaw_ed_account"));
        passwordEdit = (MqawEditText)findViewById(ResUtil.getId(activity, "mqaw_ed_password"));
        accountTitle = (TextView)findViewById(ResUtil.getId(activity, "mqaw_ed_title_account"));
        passwordTitle = (TextView)findViewById(ResUtil.getId(activity, "mqaw_ed_title_pwd"));
        loginButton = (Button)findViewById(ResUtil.getId(activity, "mqaw_btn_login"));
        // Resolves the same id as agreementLayout, so both fields point to the one view.
        agreementContainer = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_login_agreement"));
        userAgreementText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_login_agreement_user"));
        privacyText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_login_agreement_privace"));

        TapImpl tapImpl = TapImpl.getInstance();
        // The button appears only when the TapImpl singleton exists and reports TapTap set up
        // for this activity.
        if (tapImpl != null &&
                tapImpl.isSupport(activity)) {
            taptapLoginButton.setVisibility(View.VISIBLE);
        } else {
            taptapLoginButton.setVisibility(View.GONE);
        }

        // Any non-empty config value shows the try-play button; null or empty hides it.
        String tryPlayChannel = SdkConfig.getTryPlayConfig(activity);
        if (StringUtils.isEmpty(tryPlayChannel)) {
            tryPlayButton.setVisibility(View.GONE);
        } else {
            tryPlayButton.setVisibility(View.VISIBLE);
        }

        // Visibility depends only on whether the key is present in Config.loginWays; the mapped
        // value is not read.
        if (Config.loginWays.containsKey("5")){
            wxLoginButton.setVisibility(View.VISIBLE);
        } else {
            wxLoginButton.setVisibility(View.GONE);
        }

        if (Config.loginWays.containsKey("7")){
            douyinLoginButton.setVisibility(View.VISIBLE);
        } else {
            douyinLoginButton.setVisibility(View.GONE);
        }

        accountEdit.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // The floating title shows while the field has text.
                if(s.length()>0){
                    accountTitle.setVisibility(View.VISIBLE);
                }else{
                    accountTitle.setVisibility(View.GONE);
                }
                // Login needs both fields non-empty, and each watcher checks the other field
                // because either one may be edited last. Example: account "abc" with an empty
                // password leaves the button disabled, and typing "1" into the password enables
                // it.
                if (s.length() > 0 && !StringUtils.isEmpty(passwordEdit.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        passwordEdit.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if(s.length()>0){
                    passwordTitle.setVisibility(View.VISIBLE);
                }else{
                    passwordTitle.setVisibility(View.GONE);
                }
                if(s.length() > 0 && !StringUtils.isEmpty(accountEdit.getText()))
                    loginButton.setEnabled(true);
                else
                    loginButton.setEnabled(false);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        eyeLayout = (RelativeLayout)findViewById(ResUtil.getId(activity, "mqaw_login_eye"));
        eyeImage = (ImageView)findViewById(ResUtil.getId(activity, "mqaw_login_eye_img"));
        eyeImage.setSelected(false);
        eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));

        eyeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selected state of eyeImage is the only record of whether the password is
                // shown.
                if(eyeImage.isSelected()){
                    eyeImage.setSelected(false);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_off"));
                    // Hiding restores the text class together with the password variation, so
                    // input falls back to masked text.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }else {
                    eyeImage.setSelected(true);
                    eyeImage.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_eye_on"));
                    // Showing sets the text class with the visible-password variation.
                    passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                }
            }
        });

        /* 以下为手机登录控件初始化 */
        phoneEdit = (MqawEditText)findViewById(ResUtil.getId(activity, "mqaw_ed_phone"));
        codeEdit = (MqawEditText)findViewById(ResUtil.getId(activity, "mqaw_ed_identifying_code"));
        phoneTitle = (TextView)findViewById(ResUtil.getId(activity, "mqaw_ed_title_loginphone"));
        codeTitle = (TextView)findViewById(ResUtil.getId(activity, "mqaw_ed_title_logincode"));
        getCodeButton = (Button)findViewById(ResUtil.getId(activity, "mqaw_btn_get_identifying_code"));
        // The get-code button stays disabled until the phone field reaches 11 characters.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);

        phoneEdit.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.length()>0){
                    phoneTitle.setVisibility(View.VISIBLE);
                    // Only the length is checked here; the format is checked on click by
                    // InputValidator. Example: 10 digits leave the button disabled, and the 11th
                    // enables and selects it.
                    if (s.length() >= 11) {
                        getCodeButton.setEnabled(true);
                        getCodeButton.setSelected(true);
                    } else {
                        getCodeButton.setEnabled(false);
                        getCodeButton.setSelected(false);
                    }
                }else{
                    phoneTitle.setVisibility(View.GONE);
                    getCodeButton.setEnabled(false);
                    getCodeButton.setSelected(false);
                }
                // Phone mode needs both the phone and the code non-empty to enable login, which
                // mirrors the account pair.
                if(s.length() > 0 && !StringUtils.isEmpty(codeEdit.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        codeEdit.addTextWatcher(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0){
                    codeTitle.setVisibility(View.VISIBLE);
                } else {
                    codeTitle.setVisibility(View.GONE);
                }

                if (s.length() > 0 && !StringUtils.isEmpty(phoneEdit.getText())) {
                    loginButton.setEnabled(true);
                } else {
                    loginButton.setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        // Resets the button again after the watchers are attached, before the first click listener
        // is set.
        getCodeButton.setEnabled(false);
        getCodeButton.setSelected(false);
        getCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check user agreement state
                if (!agreementCheckBox.isChecked()) {
                    LoginManager.getInstance().showToast("请先阅读并同意用户协议和隐私政策");
                    return;
                }

                // Nothing happens when ChannelUtil.canClick returns false.
                if (ChannelUtil.canClick()) {
                    String phone = phoneEdit.getText().toString().trim();
                    String validate = InputValidator.checkPhone(phone, activity);
                    // A null result or any text other than InputValidator.SUCCESS is passed to the
                    // toast as the message.
                    if (validate == null || !validate.equals(InputValidator.SUCCESS)) {
                        LoginManager.getInstance().showToast(validate);
                    } else {
                        VerifyCodeSender codeSender = new VerifyCodeSender();
                        // Receives getCodeButton as well as the phone, so the sender can act on
                        // the button after the request.
                        codeSender.sendVerifyCode(activity, "", phone, "3", getCodeButton);
                    }
                }
            }
        });

        /* 展开账号列表控件初始化 */
        moreAccountLayout = (LinearLayout)findViewById(ResUtil.getId(activity, "mqaw_more_account"));
        moreAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Rebuilds the list on every tap, so saves and deletes show up. The popup then
                // closes if it is open or the list is empty, and opens otherwise.
                updateAccountList();
                if(accountPopup.isShowing() || accountItems.size()==0) {
                    dismissAccountList();
                } else {
                    showAccountList();
                }

            }
        });

        // 注册方式配置
        registerText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_txt_register_now"));
        String registerMode = SdkConfig.getRegisterMode(activity);
        // Replaces the register label only when the mode is set and differs from "1"; an empty
        // mode keeps the layout text.
        if (!StringUtils.isEmpty(registerMode) && !registerMode.equals("1")) {
            registerText.setText(StringResolver.getString(activity, ResUtil.getStringId(activity, "mqaw_login_only_mobile_register")));
        }

        // 找回密码配置
        forgotPasswordText = (TextView)findViewById(ResUtil.getId(activity, "mqaw_txt_find_password"));

        // Manifest metadata comes first; SdkConfig supplies each URL only when the metadata is
        // empty.
        String privacyUrl = ChannelUtil.getMetaString(activity, "com.mqw.privacy_url");
        String agreementUrl = ChannelUtil.getMetaString(activity, "com.mqw.agreement_url");
        if (StringUtils.isEmpty(privacyUrl)) {
            privacyUrl = SdkConfig.getPrivacyUrl(activity);
        }
        if (StringUtils.isEmpty(agreementUrl)) {
            agreementUrl = SdkConfig.getTermsUrl(activity);
        }

        /* 登录框展示用户协议配置 */
        agreementCheckBox = (CheckBox)findViewById(ResUtil.getId(activity, "mqaw_login_agreement_check"));

        // Read once here and used for both the agreement pre-check and the starting mode below.
        accounts = accountStore.getAccounts();

        agreementContainer.setVisibility(View.VISIBLE);
        // Pre-checks the agreement only when the check mode is 1 and at least one account is
        // saved.
        boolean autoAgree = SdkConfig.getAutoAgree(activity) == 1 && accounts.size() >= 1;
        if (autoAgree) {
            if (agreementCheckBox != null)
                agreementCheckBox.setChecked(true);
        }

        userAgreementText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // Final copies let the anonymous listeners capture the URLs chosen above.
        final String finalAgreementUrl = agreementUrl;
        userAgreementText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The WebDialog result drives the checkbox: onSuccess checks it and onFailed
                // clears it, while onMessage is ignored.
                new WebDialog(activity, "用户协议", finalAgreementUrl, new StringCallback() {
                    @Override
                    public void onMessage(String data) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (agreementCheckBox != null)
                            agreementCheckBox.setChecked(true);
                    }

                    @Override
                    public void onFailed(String exception) {
                        if (agreementCheckBox != null)
                            agreementCheckBox.setChecked(false);
                    }
                }).show();
            }
        });

        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        final String finalPrivacyUrl = privacyUrl;
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new WebDialog(activity, "隐私政策", finalPrivacyUrl, new StringCallback() {
                    @Override
                    public void onMessage(String data) {
                    }

                    @Override
                    public void onSuccess(String data) {
                        if (agreementCheckBox != null)
                            agreementCheckBox.setChecked(true);
                    }

                    @Override
                    public void onFailed(String exception) {
                        if (agreementCheckBox != null)
                            agreementCheckBox.setChecked(false);
                    }
                }).show();
            }
        });

        // 根据保留账号列表和游戏设定判断，默认是否加载游戏账号登录
        if((accounts == null || accounts.size() <= 0) && Config.region.equals(Region.INLAND)){
            loginType = defaultLoginType = LoginType.MOBILE;
            moreAccountLayout.setVisibility(View.GONE);
        }else{
            loginType = defaultLoginType = LoginType.SDK;
            moreAccountLayout.setVisibility(View.VISIBLE);
        }

        // The two frames are mutually exclusive, and the switch button shown always leads to the
        // other mode.
        if (defaultLoginType.equals(LoginType.MOBILE)) {
            phoneLoginButton.setVisibility(View.GONE);
            accountLoginButton.setVisibility(View.VISIBLE);
            phoneLoginLayout.setVisibility(View.VISIBLE);
            accountLoginFrame.setVisibility(View.GONE);
        } else {
            phoneLoginButton.setVisibility(View.VISIBLE);
            accountLoginButton.setVisibility(View.GONE);
            phoneLoginLayout.setVisibility(View.GONE);
            accountLoginFrame.setVisibility(View.VISIBLE);
        }

        phoneLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switchToPhoneLogin();
            }
        });

        // Mirrors switchToPhoneLogin in reverse but does not notify LoginManager.
        accountLoginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loginType = defaultLoginType = LoginType.SDK;
                phoneLoginButton.setVisibility(View.VISIBLE);
                accountLoginButton.setVisibility(View.GONE);
                phoneLoginLayout.setVisibility(View.GONE);
                accountLoginFrame.setVisibility(View.VISIBLE);
                loginButton.setEnabled(!StringUtils.isEmpty(accountEdit.getText()) && !StringUtils.isEmpty(passwordEdit.getText()));
            }
        });

        // INLAND hides close and back. Other regions hide the other-login row, the agreement row
        // and forgot-password, and pre-check the agreement so the get-code check cannot block.
        if(Config.region.equals(Region.INLAND)){
            closeLayout.setVisibility(View.GONE);
            backLayout.setVisibility(View.GONE);
        } else {
            otherLoginLayout.setVisibility(View.GONE);
            otherLoginWayContainer.setVisibility(View.GONE);
            agreementLayout.setVisibility(View.GONE);
            forgotPasswordText.setVisibility(View.GONE);
            agreementCheckBox.setChecked(true);
        }
    }

    public RelativeLayout getCloseLayout() {
        return closeLayout;
    }

    public ImageView getTaptapLoginButton() {
        return taptapLoginButton;
    }

    public ImageView getTryPlayButton() {
        return tryPlayButton;
    }

    public ImageView getWxLoginButton() {
        return wxLoginButton;
    }

    public void setDouyinLoginButton(ImageView douyinLoginButton) {
        this.douyinLoginButton = douyinLoginButton;
    }

    public ImageView getDouyinLoginButton() {
        return douyinLoginButton;
    }

    public Button getLoginButton() {
        return loginButton;
    }

    public String getAccountId() {
        return accountId;
    }

    /**
     * Picks the phone field or the account field by defaultLoginType, which means by the visible
     * frame, and returns it trimmed.
     */
    public String getAccount(){
        String account = null;
        if (LoginType.MOBILE.equals(defaultLoginType)) {
            account = phoneEdit.getText().toString();
        } else {
            account = accountEdit.getText().toString();
        }
        if(account==null){
            return "";
        }else{
            return account.trim();
        }
    }
    /**
     * Trims the input, so leading and trailing spaces in the password are dropped.
     */
    public String getPassword() {
        String password = passwordEdit.getText().toString();
        if (password == null) {
            return "";
        } else {
            return password.trim();
        }
    }

    /**
     * Returns the verification code with surrounding spaces removed.
     */
    public String getCode(){
        String code = codeEdit.getText().toString();
        if(code==null){
            return "";
        }else{
            return code.trim();
        }
    }

    public TextView getForgotPasswordText() {
        return forgotPasswordText;
    }

    public RelativeLayout getBackLayout(){
        return backLayout;
    }

    public TextView getRegisterText() {
        return registerText;
    }

    public CheckBox getAgreementCheckBox() {
        return agreementCheckBox;
    }

    /**
     * Public so callers can force phone mode. LoginManager is told after the frames switch.
     */
    public void switchToPhoneLogin() {
        loginType = defaultLoginType = LoginType.MOBILE;
        phoneLoginButton.setVisibility(View.GONE);
        accountLoginButton.setVisibility(View.VISIBLE);
        phoneLoginLayout.setVisibility(View.VISIBLE);
        accountLoginFrame.setVisibility(View.GONE);
        loginButton.setEnabled(!StringUtils.isEmpty(phoneEdit.getText()) && !StringUtils.isEmpty(codeEdit.getText()));
        LoginManager.getInstance().onSwitchPhoneLogin(activity);
    }

    /**
     * Rebuilds the popup contents from the store, keeping only SDK and MOBILE records.
     */
    private void updateAccountList() {
        // Measures the view behind mqaw_ed_title_account; this width is only used if the popup is
        // created in this call.
        popupWidth = findViewById(ResUtil.getId(activity, "mqaw_ed_title_account")).getWidth();
        accountItems.clear();
        accounts = accountStore.getAccounts();
        // With no records, moreAccountLayout is made non-clickable and the list stays empty.
        if (accounts.size() > 0) {
            moreAccountLayout.setClickable(true);
            for (int i = 0; i < accounts.size(); i++) {
                // 只加载账号登录和手机登录的账号
                AccountRecord record = accounts.get(i);
                if(record.loginType == LoginType.SDK.getValue() || record.loginType == LoginType.MOBILE.getValue()) {
                    // Every item built here gets accountType 1.
                    accountItems.add(new AccountItem(record.accountName, record.password, 1, record.loginType, record.token));
                }
            }
        } else {
            moreAccountLayout.setClickable(false);
        }

        // The adapter is created once and receives the refreshed list afterward.
        if(accountAdapter==null){
            accountAdapter = new AccountAdapter(accountItems);
        } else {
            accountAdapter.setItems(accountItems);
        }

        if(accountList==null) {
            accountList = new ListView(activity);
        }

        // The divider, cache color and adapter are reapplied on every call, including to a reused
        // ListView.
        accountList.setDivider(activity.getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_img_line")));
        accountList.setCacheColorHint(0xffefeee8);
        accountList.setAdapter(accountAdapter);

        if (accountPopup == null) {
            // Focusable, so the popup takes touches and keys while it is open.
            accountPopup = new PopupWindow(accountList, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        }

        accountPopup.setFocusable(true);
        accountPopup.setOutsideTouchable(true);
        accountPopup.setBackgroundDrawable(activity.getBaseContext().getResources().getDrawable(ResUtil.getDrawableId(activity, "mqaw_input_down")));
    }

    /**
     * The null checks allow a call before onCreate has created the fields. Only the static
     * loginType is set, not defaultLoginType, so the visible frame does not change. A null
     * loginType keeps the previous value.
     */
    public void fillAccount(String accountName, String password, String accountToken, LoginType loginType) {
        if(accountEdit!=null) {
            accountEdit.setText(accountName);
        }
        if(passwordEdit != null) {
            passwordEdit.setText(password);
        }
        this.accountId = accountToken;
        if(loginType!=null){
            AccountLoginDialog.loginType = loginType;
        }
    }

    /**
     * Needs accountPopup from updateAccountList. Shows the popup under the view with id
     * mqaw_ed_account, shifted up 2 pixels so it meets the field edge.
     */
    public void showAccountList() {
        RelativeLayout accountField = (RelativeLayout)findViewById(ResUtil.getId(activity, "mqaw_ed_account"));
        if (accountArrow != null)
            accountArrow.setBackgroundResource(ResUtil.getDrawableId(activity, "mqaw_arrow_down_sel"));
        accountPopup.showAsDropDown(accountField, 0, -2);
    }

    public void dismissAccountList() {
        accountPopup.dismiss();
    }

    /**
     * Plays the shake animation on the agreement row; does nothing before onCreate, while
     * agreementLayout is still null.
     */
    public void shakeAgreement() {
        if (agreementLayout != null) {
            Animation shakeAnim = AnimationUtils.loadAnimation(activity, ResUtil.getResId(activity, "R.anim.mqaw_translate_checkbox_shake"));
            agreementLayout.startAnimation(shakeAnim);
        }
    }

    /**
     * Inner class, so row listeners can write straight to the dialog's fields and accountStore.
     */
    public class AccountAdapter extends BaseAdapter {
        public ArrayList<AccountItem> items;

        public AccountAdapter(ArrayList<AccountItem> items){
            this.items = items;
        }

        public void setItems(ArrayList<AccountItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView through the holder stored in its tag, but sets both listeners again
         * on every bind so they capture this row's values.
         */
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Log.e("position", ""+position);
            final String name = this.items.get(position).accountName;
            final String password = this.items.get(position).password;
            final int loginTypeCode = this.items.get(position).loginTypeCode;
            final String accountToken = this.items.get(position).accountToken;
            AccountViewHolder holder = null;

            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResUtil.getLayoutId(activity, "mqaw_account_list_item"), null);
                holder = new AccountViewHolder();
                holder.nameView = (TextView)convertView.findViewById(ResUtil.getId(activity, "mqaw_account_name"));
                holder.deleteView = (RelativeLayout)convertView.findViewById(ResUtil.getId(activity, "mqaw_account_dele"));
                convertView.setTag(holder);
            } else {
                holder = (AccountViewHolder)convertView.getTag();
            }

            holder.nameView.setText(name);

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Copies the row into the fields, stores its token as accountId and its code
                    // as loginType, closes the popup, and then reports the choice to LoginManager.
                    accountEdit.setText(name);
                    passwordEdit.setText(password);
                    accountId = accountToken;
                    loginType = LoginType.fromValue(loginTypeCode);
                    dismissAccountList();
                    LoginManager.getInstance().onAccountSelected(false, name);
                }
            });

            holder.deleteView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record is built only so its accountName can be compared with the field
                    // below.
                    AccountRecord record = new AccountRecord(name, password, 0, loginTypeCode, accountToken);
                    // Removes the row from the list the adapter shares with accountItems, then
                    // clears the fields if they show this account.
                    items.remove(position);

                    if (accountEdit.getText().toString().trim().equals(record.accountName)) {
                        accountEdit.setText("");
                        passwordEdit.setText("");
                        accountId = "";
                    }
                    // Removes the account from persistent storage by name, so it stays gone after
                    // the next updateAccountList.
                    accountStore.deleteAccount(name);
                    // Closes the popup once the last row is gone, then refreshes whatever rows are
                    // left.
                    if (items.size() == 0) {
                        dismissAccountList();
                    }
                    accountAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    /**
     * Caches a row's child views so a recycled row skips the findViewById lookups.
     */
    public class AccountViewHolder {
        public TextView nameView;
        public RelativeLayout deleteView;
    }

    /**
     * One popup row. loginTypeCode holds the stored integer, and the row click turns it back into
     * a LoginType.
     */
    public class AccountItem {
        public String accountName;
        public String password;
        public int accountType;
        public int loginTypeCode;
        public String accountToken;

        public AccountItem(String accountName, String password, int accountType, int loginTypeCode, String accountToken) {
            this.accountName = accountName;
            this.password = password;
            this.accountType = accountType;
            this.loginTypeCode = loginTypeCode;
            this.accountToken = accountToken;
        }
    }
}
