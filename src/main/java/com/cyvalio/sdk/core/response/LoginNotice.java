package com.cyvalio.sdk.core.response;

import com.cyvalio.sdk.core.request.LoginExtra;

/**
 * Credentials offered for a confirmed login: account name, password and the extra's token.
 */
public class LoginNotice {
    public String userName;
    public String password;
    public LoginExtra extra = new LoginExtra();
}
