package com.cyvalio.sdk.core.host;

/**
 * The host Context a CallbackFragment keeps as its callback target when the Context implements it.
 */
public interface DialogHost {
}
