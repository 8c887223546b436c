package com.cyvalio.sdk.core.callback;

/**
 * A channel SDK's event (logout) listener; the channel SDKs only store it.
 */
public interface LogoutListener2 {
}
