/*
 * Holds one lazily created, shared registry of Skinnable objects; callers attach one when it
 * should be tracked and detach it when it should not.
 */
package com.cyvalio.sdk.v2.skin.manager.loader;

import com.cyvalio.sdk.core.skinlistener.Skinnable;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the skinned screens that are on screen.
 */
public class SkinLoader {
    private static SkinLoader instance;
    private final List<Skinnable> skinnables = new ArrayList<>();

    /**
     * Synchronized so that two first calls on different threads cannot each create their own
     * instance.
     */
    public static synchronized SkinLoader getInstance() {
        if (instance == null) {
            instance = new SkinLoader();
        }
        return instance;
    }

    /**
     * The list accepts duplicates, and detach removes only one matching entry per call.
     */
    public void attach(Skinnable skinnable) {
        skinnables.add(skinnable);
    }

    public void detach(Skinnable skinnable) {
        skinnables.remove(skinnable);
    }
}
