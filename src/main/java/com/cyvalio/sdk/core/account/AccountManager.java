package com.cyvalio.sdk.core.account;

import android.content.Context;

/**
 * The saved accounts under the name logout uses (findByUserId); the same store as AccountManager2.
 */
public class AccountManager extends AccountManager2 {

    public AccountManager(Context context) {
        super(context);
    }
}
