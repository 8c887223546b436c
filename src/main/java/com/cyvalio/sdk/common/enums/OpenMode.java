/*
 * Gives ways of opening content Integer codes 0 to 4, with a reverse lookup by code.
 */
package com.cyvalio.sdk.common.enums;

public enum OpenMode {
    NULL(0),
    BUILT_IN_BROWSER(1),
    EXTERNAL_BROWSER(2),
    OPEN_APP(3),
    SDK_MENU(4);

    private Integer value;

    private OpenMode(Integer value) {
        this.value = value;
    }

    public static OpenMode fromValue(Integer value) {
        for(OpenMode trackReason : OpenMode.values()){
            // Any code without a constant, including null, returns null.
            if(trackReason.value.equals(value)){
                return trackReason;
            }
        }
        return null;
    }

    /**
     * Mutates the constant itself, which is shared process-wide.
     */
    public void setValue(Integer type){
        this.value = type;
    }

    public Integer getValue() {
        return this.value;
    }
}
