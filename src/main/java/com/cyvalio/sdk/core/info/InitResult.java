package com.cyvalio.sdk.core.info;

/**
 * The init reply: the envelope's code (0 = ok) and message.
 */
public class InitResult extends AccountInfo {
}
