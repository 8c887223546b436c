/*
 * Three UI events identified by ordinal, with lookup by index and listing of names.
 */
package com.cyvalio.sdk.common.enums;

public enum UiEvent {

    TIP_DIALOG_CLICK,

    DIALOG_CLICK_CANCEL,

    SDK_LOGIN_PAGE_SHOW;

    public static UiEvent fromIndex(int index) {
        // An index outside 0..2 throws ArrayIndexOutOfBoundsException.
        return UiEvent.values()[index];
    }

    public static String[] getNames() {
        UiEvent[] states = values();
        String[] names = new String[states.length];
        for (int i = 0; i < states.length; i++) {
            // Names come back in declaration order.
            names[i] = states[i].name();
        }
        return names;
    }

    public static int count() {
        return values().length;
    }

}
