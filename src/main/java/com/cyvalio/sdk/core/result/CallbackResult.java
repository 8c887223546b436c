package com.cyvalio.sdk.core.result;

/**
 * What a page hands back through PageCallback: a code ("0" = done), a message, the result text
 * and its data.
 */
public class CallbackResult {

    private final String code;
    private final String message;
    private final String result;
    private final String data;

    public CallbackResult(String code, String message, String result, String data) {
        this.code = code;
        this.message = message;
        this.result = result;
        this.data = data;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public String getResult() {
        return result;
    }

    public String getData() {
        return data;
    }
}
