/*
 * Popup kinds with Integer codes 0 to 4. Unlike OpenMode, it has no lookup from code to constant.
 */
package com.cyvalio.sdk.common.enums;

public enum PopupType {
    NULL(0),
    REAL_NAME_DIALOG(1),
    UPDATE_DIALOG(2),
    OPEN_APP(3),
    SDK_MENU(4);

    private Integer value;

    private PopupType(Integer value) {
        this.value = value;
    }

    /**
     * Mutates the shared constant's code.
     */
    public void setValue(Integer type){
        this.value = type;
    }

    public Integer getValue() {
        return this.value;
    }
}
