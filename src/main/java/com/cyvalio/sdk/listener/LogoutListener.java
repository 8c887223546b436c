/*
 * Callback telling the game whether logout succeeded or failed, with a message.
 */
package com.cyvalio.sdk.listener;

public interface LogoutListener {
    void onSuccess();

    void onFailed(String message);
}
