package com.cyvalio.sdk.core.info;

import org.json.JSONObject;

/**
 * The envelope of every backend reply: {"code": 0, "message": "..."} plus the reply's own parts,
 * which subclasses read in their parseJson. code 0 means success. resultCode is the same code,
 * and errorMessage and msg the same message, under the names other callers read.
 */
public class AccountInfo {

    public int code = -1;
    public int resultCode = -1;
    public String message;
    public String errorMessage;
    public String msg;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        code = json.optInt("code", -1);
        resultCode = code;
        message = json.optString("message");
        errorMessage = message;
        msg = message;
    }
}
