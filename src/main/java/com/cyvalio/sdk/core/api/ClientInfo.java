package com.cyvalio.sdk.core.api;

/**
 * This client's code, stored as the source of the account records the sub-SDK login saves.
 */
public class ClientInfo {

    public static int clientCode = 1;

    /** Element type of the managers' (unused) client lists. */
    public static class ClientRecord {
    }
}
