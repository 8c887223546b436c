/* Stand-in for the TapTap SDK: not the real SDK; only the members this project calls. */
package com.taptap.sdk.login.internal;

import com.taptap.sdk.login.TapTapAccount;

/** The signed-in account, in memory. */
public class AccountManager {

    private static volatile TapTapAccount account;

    public static TapTapAccount getAccount() {
        return account;
    }

    public static void setAccount(TapTapAccount value) {
        account = value;
    }
}
