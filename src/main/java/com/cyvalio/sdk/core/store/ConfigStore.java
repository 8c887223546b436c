/*
 * A process-wide map from names to objects; put and get both lock the single instance, so threads
 * can pass objects to one another by key.
 */
package com.cyvalio.sdk.core.store;

import java.util.HashMap;
import java.util.Map;

/**
 * Objects handed on in memory by name (for example "appUpdateInfo").
 */
public class ConfigStore {

    private static final ConfigStore instance = new ConfigStore();
    private final Map<String, Object> values = new HashMap<>();

    public static ConfigStore getInstance() {
        return instance;
    }

    public synchronized void put(String key, Object value) {
        values.put(key, value);
    }

    /**
     * Returns null for a key never put; a later put with the same key replaces the earlier value.
     */
    public synchronized Object get(String key) {
        return values.get(key);
    }
}
