package com.cyvalio.sdk.core.skinlistener;

/**
 * Something that re-applies the skin to its views when told.
 */
public interface Skinnable {
    void onSkinUpdate();
}
