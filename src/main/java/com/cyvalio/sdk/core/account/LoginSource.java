package com.cyvalio.sdk.core.account;

/**
 * Where a saved account record came from (LoginRecord.source).
 */
public class LoginSource {
    public static final int DEFAULT = 1;
}
