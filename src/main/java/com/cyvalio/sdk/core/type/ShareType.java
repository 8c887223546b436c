/*
 * Maps share-content codes to constants. Unknown codes and null fall back to the NULL constant
 * rather than Java null; for example, fromValue(7) returns ShareType.NULL.
 */
package com.cyvalio.sdk.core.type;

public enum ShareType {
    NULL(0),TYPE_TEXT(1),TYPE_IMAGE(2), TYPE_URL(3);

    private Integer value;

    private ShareType(Integer value) {
        this.value = value;
    }

    public static ShareType fromValue(Integer value) {
        try {
            for (ShareType e : values()) {
                if (e.value.equals(value))
                    return e;
            }
        } catch (Exception e) {

        }
        return NULL;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
