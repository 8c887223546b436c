/*
 * Maps message kinds to Integer codes, with a reverse lookup by code.
 */
package com.cyvalio.sdk.common.enums;

public enum MessageType {
    Null(0),
    init(101),
    reg(1),
    login(2),
    login_result(102),
    role(104),
    pay(3),
    pay_result(103),
    exit(4),
    show_dialog(105),
    toast_message(106),
    logout(107),
    jump_download(108);

    private Integer value;

    private MessageType(Integer value) {
        this.value = value;
    }

    public static MessageType fromValue(Integer value) {
        for(MessageType trackReason : MessageType.values()){
            // Compares with equals, so a null or unknown code such as 5 makes the method return
            // null.
            if(trackReason.value.equals(value)){
                return trackReason;
            }
        }
        return null;
    }

    /**
     * Changes the code on the shared constant for the whole process, which also changes what
     * fromValue finds.
     */
    public void setValue(Integer type){
        this.value = type;
    }

    public Integer getValue() {
        return this.value;
    }
}
