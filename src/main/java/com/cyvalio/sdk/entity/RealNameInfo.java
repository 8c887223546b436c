/*
 * Immutable snapshot of four session values, fixed in the constructor and afterwards only read
 * through getters.
 */
package com.cyvalio.sdk.entity;

/**
 * The stored session's values that SdkManager.realNameInfo hands to the game.
 */
public class RealNameInfo {
    private final String refreshToken;
    /**
     * loginEnabled and autoLogin are kept as the strings passed in and bindStatus as an int;
     * nothing here parses or checks them.
     */
    private final String loginEnabled;
    private final String autoLogin;
    private final int bindStatus;

    public RealNameInfo(String refreshToken, String loginEnabled, String autoLogin, int bindStatus) {
        this.refreshToken = refreshToken;
        this.loginEnabled = loginEnabled;
        this.autoLogin = autoLogin;
        this.bindStatus = bindStatus;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public String getLoginEnabled() {
        return loginEnabled;
    }

    public String getAutoLogin() {
        return autoLogin;
    }

    public int getBindStatus() {
        return bindStatus;
    }
}
