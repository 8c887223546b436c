package com.cyvalio.sdk.core.entity;

import com.cyvalio.sdk.core.type.LoginType;

/**
 * What a third-party login channel hands back: the outside account and its token.
 */
public class LoginResult {
    public LoginType loginType;
    public String accessToken;
    public String openId;
    public String unionId;
    public String userId;
    public String uid;
    public String name;
    public String userName;
    public String nickName;
    public String avatar;
    public String avatarUrl;
    public String gender;
    public String email;
    public String phone;
    public String address;
    public String remark;
    public String operatorType;
}
