package com.cyvalio.sdk.core.account;

/**
 * The id of this client install that a saved login record keeps (LoginRecord.clientId).
 */
public class ClientRegistry {

    public static String clientId = "";

    /** A client known on this device. */
    public static class ClientRecord {
        public String clientId;
    }
}
