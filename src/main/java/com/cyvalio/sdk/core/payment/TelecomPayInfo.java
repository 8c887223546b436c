/*
 * Holds one telecom payment's props id and name, pay code, quota, money and trans id, mapped to
 * keys a through f in both directions. Unlike the message types, fromJson reads the keys straight
 * from the object it is given.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class TelecomPayInfo implements JsonEntity {
	private final String labelA = "a";
	private final String labelB = "b";
	private final String labelC = "c";
	private final String labelD = "d";
	private final String labelE = "e";
	private final String labelF = "f";

	public String propsId = "";
	public String propsName = "";
	public String payCode = "";
	/**
	 * Integer.MIN_VALUE marks a quota that is unset or missing from the JSON, kept apart from a
	 * real 0; the strings default to empty rather than null.
	 */
	public int supportQuota = Integer.MIN_VALUE;
	public double money = 0;
	public String transId = "";

	@Override
	public JSONObject toJson() {
		try {
			JSONObject result = new JSONObject();
			result.put(labelA, propsId);
			result.put(labelB, propsName);
			result.put(labelC, payCode);
			result.put(labelD, supportQuota);
			result.put(labelE, money);
			result.put(labelF, transId);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}
		propsId = j.optString(labelA, "");
		propsName = j.optString(labelB, "");
		payCode = j.optString(labelC, "");
		supportQuota = j.optInt(labelD, Integer.MIN_VALUE);
		money = j.optDouble(labelE, 0);
		transId = j.optString(labelF, "");
	}

	@Override
	public String getKey() {
		return "TelecomPay";
	}

	@Override
	public String toString() {
		// The output ends with a newline.
		return "propsId=" + propsId + "," + "propsName=" + propsName + "," + "payCode=" + payCode + "," + "supportQuota=" + supportQuota + "," + "money=" + money
				+ "," + "transId=" + transId + "\n";
	}

}
