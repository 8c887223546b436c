package com.cyvalio.sdk;

/**
 * Told when the bind-phone screen is left: -1 with an empty name when no user name is stored,
 * else -2 with the name.
 */
public interface IBindPhoneCallback {
    void callback(int code, String token, String userId, String userName);
}
