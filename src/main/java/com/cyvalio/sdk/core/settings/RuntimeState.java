package com.cyvalio.sdk.core.settings;

/**
 * State of the running SDK: the identity the last RunInfo sent.
 */
public class RuntimeState {

    public static String identity = "";
}
