/*
 * Enumerates four content categories. Each category's int value equals its ordinal.
 */
package com.cyvalio.sdk.common.enums;

public enum ContentCategory {
    新闻(0),
    教育(1),
    体育(2),
    娱乐(3);

    private final int value;

    private ContentCategory(int value) {
        this.value = value;
    }

    public int getValue() {
        return this.value;
    }

    public static ContentCategory fromIndex(int index) {
        // Looks up by ordinal, so an index outside 0..3 throws ArrayIndexOutOfBoundsException.
        return ContentCategory.values()[index];
    }

    public static String[] getNames() {
        ContentCategory[] states = values();
        String[] names = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            // Names come back in declaration order, so index 0 holds 新闻.
            names[i] = states[i].name();
        }
        return names;
    }

    public static int count() {
        return values().length;
    }
}
