/*
 * Holds a list of order results with two timings in milliseconds: a refresh interval (default
 * 60000) and a cache duration (default 3600000). fromJson reads them from the object nested under
 * "OrderLists" and builds one OrderResultData per array element. toJson writes the list under a
 * and the timings under b and c.
 */
package com.cyvalio.sdk.core.payment;

import java.util.ArrayList;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderListData implements JsonEntity {
	private static final String listName = "OrderLists";
	private final String labelA = "a";
	private final String labelB = "b";
	private final String labelC = "c";

	public static final long DEFAULT_REFRESH_INTERVAL = 1000 * 60;// 一分钟
	public static final long DEFAULT_CACHE_DURATION = 1000 * 60 * 60;// 一小时

	private long refreshInterval = DEFAULT_REFRESH_INTERVAL;

	private long cacheDuration = DEFAULT_CACHE_DURATION;

	/**
	 * Starts empty and is replaced wholesale by setOrders; fromJson appends to whatever list is
	 * current, so two reads without resetting leave both sets of orders in it.
	 */
	private ArrayList<OrderResultData> orders = new ArrayList<OrderResultData>();

	private JSONArray orderArray = null;

	@Override
	public JSONObject toJson() {
		// Returns null, not an empty object, when the list is null or empty, so the timings are
		// only written alongside at least one order; a JSONException also ends in null.
		if (orders != null && orders.size() > 0) {
			try {
				JSONObject data = new JSONObject();
				JSONArray array = new JSONArray();
				if (orders != null) {
					for (OrderResultData orderResultData : orders) {
						array.put(orderResultData.toJson());
					}
					data.put(labelA, array);
				}
				data.put(labelB, refreshInterval);
				data.put(labelC, cacheDuration);
				return data;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	public void setRefreshInterval(long refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public void setOrders(ArrayList<OrderResultData> orders) {
		this.orders = orders;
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
		try {
			// The timing values and the orders are read from the nested object. An absent or zero
			// value falls back to its default.
			refreshInterval = data.isNull(labelB) ? DEFAULT_REFRESH_INTERVAL : data
					.getLong(labelB);
			cacheDuration = data.isNull(labelC) ? DEFAULT_CACHE_DURATION : data
					.getInt(labelC);
			// Example: b = 0 gives a refreshInterval of 60000, and an absent c gives a
			// cacheDuration of 3600000; a negative value is kept as it is.
			refreshInterval = refreshInterval == 0 ? DEFAULT_REFRESH_INTERVAL
					: refreshInterval;
			cacheDuration = cacheDuration == 0 ? DEFAULT_CACHE_DURATION
					: cacheDuration;
			orderArray = data.optJSONArray(labelA);
			if (orderArray != null && orderArray.length() > 0) {
				int length = orderArray.length();
				for (int i = 0; i < length; i++) {
					OrderResultData orderResultData = new OrderResultData();
					// A non-object element throws JSONException, which ends the loop; orders added
					// before it stay in the list, and the timings already read stay set.
					orderResultData.fromJson(orderArray.getJSONObject(i));
					orders.add(orderResultData);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getKey() {
		return listName;
	}

	public void setCacheDuration(long cacheDuration) {
		this.cacheDuration = cacheDuration;
	}

	public long getRefreshInterval() {
		return refreshInterval;
	}

	public ArrayList<OrderResultData> getOrders() {
		return orders;
	}

	public long getCacheDuration() {
		return cacheDuration;
	}
}
