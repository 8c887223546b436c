/*
 * Maps platform codes to constants. fromValue returns the first constant whose code equals the
 * argument and returns Java null for unknown codes such as 2 or for null.
 */
package com.cyvalio.sdk.core.type;

public enum  PlatformType {
    NULL(0), MQW_SDK(1), HUA_WEI(101), XIAO_MI(102), OPPO(103), VIVO(104), XIAO_QI(105);

    private Integer value;

    private PlatformType(Integer value){this.value = value;}

    public static PlatformType fromValue(Integer value) {
        for (PlatformType type : values()) {
            if (type.value.equals(value))
                return type;
        }
        return null;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
