/*
 * Maps login-method codes to constants. fromValue returns the first constant in declaration order
 * whose code matches; codes without a constant, such as 12, or null fall back to SDK.
 */
package com.cyvalio.sdk.core.type;

public enum LoginType {
    NULL(0), SDK(1), MOBILE(2), EMAIL(3), FACEBOOK(4), GOOGLE(5), APPLE(6), HUAWEI_HW(7), MOBILE_ONE_KEY(8),
    /**
     * WEI_XIN_UNIONID(18) is declared after DOU_YIN(19), but matching is by value, so
     * fromValue(18) still returns WEI_XIN_UNIONID.
     */
    QQ(11), WEI_XIN(13), ALI_PAY(14), WEI_BO(15), TAP_TAP(16), QOO_APP(17), DOU_YIN(19), WEI_XIN_UNIONID(18),
    HUA_WEI(101), XIAO_MI(102), OPPO(103), VIVO(104), XIAO_QI(105), SAMSUNG(106), BAIDU(107);

    private Integer value;

    private LoginType(Integer value){
        this.value = value;
    }

    public static LoginType fromValue(Integer value) {
        try {
            for (LoginType type : values()) {
                if (type.value.equals(value))
                    return type;
            }
        } catch (Exception e) {

        }
        return LoginType.SDK;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
