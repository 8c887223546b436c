/*
 * Hands out one third-party login channel per LoginType, creating it on first request and caching
 * it in the map so later requests for that type get the same object. Both getInstance and getLogin
 * are synchronized, so two threads cannot create two channels for one type.
 */
package com.cyvalio.sdk.core.router;

import com.cyvalio.sdk.core.type.LoginType;
import com.cyvalio.sdk.sub.mobileonekey.impl.MobileUserLoginSdk;
import com.cyvalio.sdk.sub.weixin.impl.WeiXinSdk;
import com.cyvalio.signin.ThirdSignIn;

import java.util.HashMap;
import java.util.Map;

/**
 * Creates the third-party login channels and hands out one per login type.
 */
public class LoginRouter {

    private static LoginRouter instance;

    private final Map<LoginType, ThirdPartyLogin> logins = new HashMap<>();

    public static synchronized LoginRouter getInstance() {
        if (instance == null) {
            instance = new LoginRouter();
        }
        return instance;
    }

    /**
     * The channel for this login type, or null when there is none.
     */
    public synchronized ThirdPartyLogin getLogin(LoginType type) {
        ThirdPartyLogin login = logins.get(type);
        if (login == null) {
            switch (type) {
                case MOBILE_ONE_KEY:
                    login = MobileUserLoginSdk.getInstance();
                    break;
                case WEI_XIN:
                    login = WeiXinSdk.getInstance();
                    break;
                // These four types share ThirdSignIn, one instance per type, which learns its type
                // through the constructor.
                case GOOGLE:
                case FACEBOOK:
                case HUAWEI_HW:
                case QOO_APP:
                    login = new ThirdSignIn(type);
                    break;
                // Any other type returns before the put below, so nothing is cached for it and
                // null comes back on every call.
                default:
                    return null;
            }
            logins.put(type, login);
        }
        return login;
    }
}
