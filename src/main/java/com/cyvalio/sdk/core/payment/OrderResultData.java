/*
 * Holds one order's outcome (order id, status, amount, count, payload, quota and extra) as a flat
 * object with keys a through g. OrderListData uses it for each element of its array. Unlike the
 * message types, fromJson reads the keys directly from the object it is given, not from a
 * sub-object under getKey().
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderResultData implements JsonEntity {
	private static final String resultName = "OrderResult";

	private final String labelA = "a";
	private final String labelB = "b";
	private final String labelC = "c";
	private final String labelD = "d";
	private final String labelE = "e";
	private final String labelF = "f";
	private final String labelG = "g";

	private String orderId;
	private int status;
	private double amount;
	private int count;
	private String payload;
	private int quota;
	private String extra;

	@Override
	public JSONObject toJson() {
		try {
			JSONObject data = new JSONObject();
			data.put(labelA, orderId);
			data.put(labelB, status);
			data.put(labelC, amount);
			data.put(labelD, count);
			data.put(labelE, payload);
			data.put(labelF, quota);
			data.put(labelG, extra);
			// Returns null instead of a partial object when a put throws, for example for a NaN or
			// infinite amount.
			return data;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setQuota(int quota) {
		this.quota = quota;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}

		try {
			// Keys are read in order, with isNull covering absent or JSON null values: strings
			// then become null and numbers 0. If a later read throws, the fields already read keep
			// their new values and the rest keep their old ones.
			orderId = j.isNull(labelA) ? null : j.getString(labelA);
			status = j.isNull(labelB) ? 0 : j.getInt(labelB);
			amount = j.isNull(labelC) ? 0 : j.optDouble(labelC, 0);
			count = j.isNull(labelD) ? 0 : j.getInt(labelD);
			payload = j.isNull(labelE) ? null : j.getString(labelE);
			quota = j.isNull(labelF) ? 0 : j.getInt(labelF);
			extra = j.isNull(labelG) ? null : j.getString(labelG);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getKey() {
		return resultName;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getExtra() {
		return extra;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setPayload(String payload) {
		this.payload = payload;
	}

	public int getQuota() {
		return quota;
	}

	public double getAmount() {
		return amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public int getStatus() {
		return status;
	}

	public int getCount() {
		return count;
	}

	public String getPayload() {
		return payload;
	}
}
