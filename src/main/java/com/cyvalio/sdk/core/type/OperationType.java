/*
 * Maps operation codes to constants. Unlike some sibling enums, fromValue returns Java null on a
 * miss; for example, fromValue(5) yields null, so callers must check before use.
 */
package com.cyvalio.sdk.core.type;

public enum OperationType {
    NULL(0), REGISTER(1), LOGIN(2),ROLE(3),PAY(4);

    private Integer value;

    private OperationType(Integer value){
        this.value = value;
    }

    public static OperationType fromValue(Integer value) {
        for (OperationType op : values()) {
            if (op.value.equals(value))
                return op;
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
