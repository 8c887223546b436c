package com.cyvalio.sdk.core.callback;

import com.cyvalio.sdk.core.entity.LoginResult;

/**
 * Hears a third-party login channel: the outside account on success, or why it failed.
 */
public interface LoginListener2 {

    void onSuccess(LoginResult result);

    void onFailed(String msg);

    /** A tip from the channel; most listeners ignore it. */
    default void onError(String msg) {
    }
}
