/*
 * Has the same constants and codes as OpenMode, 0 to 4, with a reverse lookup by code.
 */
package com.cyvalio.sdk.common.enums;

public enum OpenTarget {
    NULL(0),
    BUILT_IN_BROWSER(1),
    EXTERNAL_BROWSER(2),
    OPEN_APP(3),
    SDK_MENU(4);

    private Integer value;

    private OpenTarget(Integer value) {
        this.value = value;
    }

    public static OpenTarget fromValue(Integer value) {
        for(OpenTarget trackReason : OpenTarget.values()){
            // Unmatched codes, including null, return null.
            if(trackReason.value.equals(value)){
                return trackReason;
            }
        }
        return null;
    }

    /**
     * Changes the code process-wide and affects fromValue.
     */
    public void setValue(Integer type){
        this.value = type;
    }

    public Integer getValue() {
        return this.value;
    }
}
