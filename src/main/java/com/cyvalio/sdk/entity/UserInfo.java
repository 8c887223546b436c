package com.cyvalio.sdk.entity;

/**
 * The signed-in user handed to LoginListener.onSuccess; also the user part of a password reset
 * reply (userName, password, userId).
 */
public class UserInfo {
    public String userName;
    public String userId;
    public String loginId;
    public String token;
    public String password;
    public long loginTime;

    public UserInfo(String userName, String userId, String loginId, String token) {
        this.userName = userName;
        this.userId = userId;
        this.loginId = loginId;
        this.token = token;
    }

    /** The cloud-game login: user id, account, login time, token. */
    public UserInfo(String userId, String userName, long loginTime, String token) {
        this.userId = userId;
        this.userName = userName;
        this.loginTime = loginTime;
        this.token = token;
    }
}
