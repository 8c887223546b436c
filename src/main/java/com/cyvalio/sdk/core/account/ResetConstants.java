package com.cyvalio.sdk.core.account;

/**
 * What a password reset saves with the account: its login type (account login) and its source.
 */
public class ResetConstants {
    public static final int DEFAULT_TYPE = 1;
    public static final int SOURCE = LoginSource.DEFAULT;
}
