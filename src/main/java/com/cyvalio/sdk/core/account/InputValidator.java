package com.cyvalio.sdk.core.account;

import android.content.Context;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.core.type.LoginType;

/**
 * Checks what the player typed before it goes to the backend. Each check returns SUCCESS or the
 * message to show.
 */
public class InputValidator {

    public static final String SUCCESS = "success";

    public static String checkPhone(String phone, Context context) {
        if (StringUtils.isEmpty(phone)) {
            return "请输入手机号";
        }
        if (!phone.matches("1\\d{10}")) {
            return "请输入正确的手机号";
        }
        return SUCCESS;
    }

    public static String checkCode(String code, Context context) {
        if (StringUtils.isEmpty(code)) {
            return "请输入验证码";
        }
        if (!code.matches("\\d{4,8}")) {
            return "请输入正确的验证码";
        }
        return SUCCESS;
    }

    /** A phone account follows the phone rule; other accounts are 4 to 20 letters, digits or _. */
    public static String checkAccount(LoginType type, String account, Context context, String unused) {
        if (LoginType.MOBILE.equals(type)) {
            return checkPhone(account, context);
        }
        if (StringUtils.isEmpty(account)) {
            return "请输入账号";
        }
        if (!account.matches("[A-Za-z0-9_]{4,20}")) {
            return "账号为4-20位字母、数字或下划线";
        }
        return SUCCESS;
    }

    public static String checkPassword(LoginType type, String password, Context context) {
        if (StringUtils.isEmpty(password)) {
            return "请输入密码";
        }
        if (password.length() < 6 || password.length() > 20) {
            return "密码为6-20位";
        }
        return SUCCESS;
    }
}
