package com.cyvalio.sdk.core.account;

/**
 * The source a newly registered account is saved with.
 */
public class AccountDefaults {
    public static final int ORIGIN = LoginSource.DEFAULT;
}
