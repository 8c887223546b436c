/*
 * Callback for the player's choice: agree to privacy terms, or exit.
 */
package com.cyvalio.sdk.listener;

public interface PrivacyListener {
    void onAgree();

    void onExit();
}
