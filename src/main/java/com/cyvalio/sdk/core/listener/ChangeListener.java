package com.cyvalio.sdk.core.listener;

/**
 * Told by the user-centre dialogs (phone bind, unbind) when they changed something: code 0 is
 * success, value says what changed (1 bound, 2 unbound).
 */
public interface ChangeListener {
    void onChange(int code, int value);
}
