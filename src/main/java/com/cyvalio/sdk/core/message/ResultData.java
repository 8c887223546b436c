/*
 * Holds a result code and message read from the "result" sub-object of a message's data.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

public class ResultData implements JsonEntity {
	public static final String resultName = "result";

	private static final String labelA = "a";

	private static final String labelB = "b";

	/**
	 * Integer.MIN_VALUE stays when no code was received, so a real code of 0 can be told apart
	 * from a missing one.
	 */
	public int code = Integer.MIN_VALUE;

	public String message = "";

	@Override
	public JSONObject toJson() {
		return new JSONObject();
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}
		JSONObject data = (JSONObject) j.opt(getKey());
		if (data == null) {
			return;
		}
		code = data.optInt(labelA, Integer.MIN_VALUE);
		message = data.optString(labelB, "");
	}

	@Override
	public String getKey() {
		return resultName;
	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

}
