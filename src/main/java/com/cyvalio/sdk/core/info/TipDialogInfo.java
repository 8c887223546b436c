/*
 * Describes a tip dialog (title, style, message, button texts, button mode, link, detail and
 * duration) and converts it to and from a JSON object with keys "a" to "i". The button mode is an
 * OpenMode. toJson writes it as its getValue() result, and fromJson rebuilds it from a numeric
 * string, falling back to OpenMode.NULL. No constructor is declared, so a new instance has null
 * strings, zero ints and a null button mode until setters or fromJson fill them.
 */
package com.cyvalio.sdk.core.info;

import com.cyvalio.sdk.basecommon.common.utils.StringUtils;
import com.cyvalio.sdk.common.enums.OpenMode;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提示对话框信息
 */
public class TipDialogInfo implements JsonEntity {
    public final static String TYPE_NAME = "TipDialog";
    private final static String KEY_TITLE = "a";
    private final static String KEY_STYLE = "b";
    private final static String KEY_MESSAGE = "c";
    private final static String KEY_CONFIRM_TEXT = "d";
    private final static String KEY_CANCEL_TEXT = "e";
    private final static String KEY_BUTTON_TYPE = "f";
    private final static String KEY_LINK = "g";
    private final static String KEY_DETAIL = "h";
    private final static String KEY_DURATION = "i";

    private String title;
    private int style;
    private String message;
    private String confirmText;
    private String cancelText;
    private OpenMode buttonType;
    private String link;
    private String detail;
    private int duration;

    /**
     * 转换成JsonObject对象
     * @return JSONObject 对象
     */
    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put(KEY_TITLE, title);
            json.put(KEY_STYLE, style);
            json.put(KEY_MESSAGE, message);
            json.put(KEY_CONFIRM_TEXT, confirmText);
            json.put(KEY_CANCEL_TEXT, cancelText);
            // A null button mode puts null, which removes key "f" from the object. Otherwise the
            // OpenMode's getValue() result is stored.
            json.put(KEY_BUTTON_TYPE, buttonType == null ? null : buttonType.getValue());
            json.put(KEY_LINK, link);
            json.put(KEY_DETAIL, detail);
            json.put(KEY_DURATION, duration);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached only if put throws, so callers must handle a null result.
        return null;
    }

    /**
     * 设置提示对话框样式
     * @param style 提示对话框样式
     */
    public void setStyle(int style) {
        this.style = style;
    }

    public void setButtonType(OpenMode buttonType) {
        this.buttonType = buttonType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    /**
     * 通过JSON对象解析
     * @param json JSONObject 对象
     */
    @Override
    public void fromJson(JSONObject json) {
        if (json == null){
            return;
        }
        // The first JSONException stops parsing. Fields before the failing key keep their new
        // values, and the remaining fields keep their old ones.
        try {
            this.title = json.isNull(KEY_TITLE) ? null : json.getString(KEY_TITLE);
            // A missing key or JSON null for style, and for duration below, becomes 0.
            this.style = json.isNull(KEY_STYLE) ? 0 : json.getInt(KEY_STYLE);
            this.message = json.isNull(KEY_MESSAGE) ? null : json.getString(KEY_MESSAGE);
            this.confirmText = json.isNull(KEY_CONFIRM_TEXT) ? null : json.getString(KEY_CONFIRM_TEXT);
            this.cancelText = json.isNull(KEY_CANCEL_TEXT) ? null : json.getString(KEY_CANCEL_TEXT);
            // getString coerces a number such as 2 to "2", so both numeric and string-encoded
            // modes reach the check below.
            String buttonType = json.isNull(KEY_BUTTON_TYPE) ? null : json.getString(KEY_BUTTON_TYPE);
            // A missing, empty or non-numeric value maps to OpenMode.NULL, so a parsed instance
            // never holds a Java null here. For example, "2" becomes OpenMode.fromValue(2) and
            // "abc" becomes OpenMode.NULL.
            this.buttonType = StringUtils.isEmpty(buttonType) || !StringUtils.isNumeric(buttonType) ? OpenMode.NULL : OpenMode.fromValue(Integer.parseInt(buttonType));
            this.link = json.isNull(KEY_LINK) ? null : json.getString(KEY_LINK);
            // Missing or JSON-null link and detail become null. toJson then leaves these keys out.
            this.detail = json.isNull(KEY_DETAIL) ? null : json.getString(KEY_DETAIL);
            this.duration = json.isNull(KEY_DURATION) ? 0 : json.getInt(KEY_DURATION);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * 获取类型名称
     * @return 类型名称
     */
    @Override
    public String getKey() {
        return TYPE_NAME;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getConfirmText() {
        return confirmText;
    }

    public void setConfirmText(String confirmText) {
        this.confirmText = confirmText;
    }

    public String getLink() {
        return link;
    }

    public void setCancelText(String cancelText) {
        this.cancelText = cancelText;
    }

    public String getDetail() {
        return detail;
    }

    public OpenMode getButtonType() {
        return buttonType;
    }

    /**
     * 设置提示对话框内容
     * @param message 提示对话框内容
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * 获取提示对话框取消按钮文本
     * @return 提示对话框取消按钮文本
     */
    public String getCancelText() {
        return cancelText;
    }

    /**
     * 设置提示对话框标题
     * @param title 提示对话框标题
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 设置提示对话框详情
     * @param detail 提示对话框详情
     */
    public void setDetail(String detail) {
        this.detail =detail;
    }

    /**
     * 获取提示对话框内容
     * @return 提示对话框内容
     */
    public String getMessage() {
        return message;
    }

    /**
     * 获取提示对话框标题
     * @return 提示对话框标题
     */
    public String getTitle() {
        return title;
    }

    /**
     * 获取提示对话框样式
     * @return 提示对话框样式
     */
    public int getStyle() {
        return style;
    }
}
