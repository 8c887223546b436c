/*
 * Maps scene codes to constants. fromValue scans the constants in declaration order and falls back
 * to the NULL constant, not Java null; for example, fromValue(4) returns WxScene.NULL.
 */
package com.cyvalio.sdk.core.type;

public enum WxScene {
    NULL(0), WX_SCENE_SESSION(1), WX_SCENE_TIMELINE(2), WX_SCENE_FAVORITE(3);

    private Integer value;

    private WxScene(Integer value) {
        this.value = value;
    }

    public static WxScene fromValue(Integer value) {
        try {
            for (WxScene t : values()) {
                if (t.value.equals(value))
                    return t;
            }
        } catch (Exception e) {

        }
        return WxScene.NULL;
    }

    public void setValue(Integer value) {
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
