/*
 * Maps channel codes to constants. fromValue scans the constants in declaration order, and a miss,
 * including null, yields SDK; for example, fromValue(999) returns SDK.
 */
package com.cyvalio.sdk.core.type;

public enum ChannelType {
    NULL(0), SDK(1), HUA_WEI(101), XIAO_MI(102), OPPO(103), VIVO(104), XIAO_QI(105);

    private Integer value;

    private ChannelType(Integer value) {
        this.value = value;
    }

    public static ChannelType fromValue(Integer value) {
        try {
            for (ChannelType channelType : values()) {
                if (channelType.value.equals(value))
                    return channelType;
            }
        } catch (Exception e) {

        }
        return SDK;
    }

    /**
     * Each constant is a single shared instance, so this changes the code for the whole process.
     */
    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
