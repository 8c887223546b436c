/*
 * Holds the code, token and answer of a captcha exchange and converts them to and from a JSON
 * object under the one-letter keys "a", "b" and "c". getKey() returns the fixed label "Captcha"
 * for this entity.
 */
package com.cyvalio.sdk.core.info;

import org.json.JSONException;
import org.json.JSONObject;

public class CaptchaInfo implements JsonEntity {

	public static final String TYPE_NAME = "Captcha";

	/**
	 * These short keys are the wire names; renaming them changes the JSON format that is sent and
	 * read.
	 */
	private final String jsonKeyA = "a";// code
	private final String jsonKeyB = "b";// token
	private final String jsonKeyC = "c";// answer

	public String code = "";

	public String token = "";

	public String answer = "";

	/**
	 * 序列化
	 */
	@Override
	public JSONObject toJson() {
		// Returns null instead of throwing when building the object fails, so callers must handle
		// a null result.
		JSONObject holder;
		try {
			holder = new JSONObject();
			holder.put(jsonKeyA, code);
			holder.put(jsonKeyB, token);
			holder.put(jsonKeyC, answer);
			return holder;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 反序列化
	 */
	@Override
	public void fromJson(JSONObject holder) {
		// A null holder leaves all three fields unchanged.
		if (holder == null) {
			return;
		}

		try {
			// Missing keys become empty strings, not null, matching the field defaults.
			code = holder.optString(jsonKeyA, "");
			token = holder.optString(jsonKeyB, "");
			answer = holder.optString(jsonKeyC, "");
		} catch (Exception err) {
			err.printStackTrace();
		}
	}

	@Override
	public String getKey() {
		return TYPE_NAME;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getAnswer() {
		return answer;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getCode() {
		return code;
	}

	public String getToken() {
		return token;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
