package com.cyvalio.sdk.listener;

public interface ShareResultListener {
    /** A share target was picked. */
    void onClick();

    void onCancel();
}
