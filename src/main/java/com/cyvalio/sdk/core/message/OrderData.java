/*
 * Carries one purchase request: goods id and name, the game's order id, count, total amount and
 * callback info. Values are copied from an OrderInfo or set one by one, and are serialized to the
 * single-letter keys a through f.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.entity.OrderInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderData implements JsonEntity {
	private static final long serialVersionUID = -1981488394919601148L;

	private static final String labelA = "a";
	private static final String labelB = "b";
	private static final String labelC = "c";
	private static final String labelD = "d";
	private static final String labelE = "e";
	private static final String labelF = "f";

	/**
	 * 商品ID
	 */
	private String goodsId;
	/**
	 * 商品名称
	 */
	private String goodsName;

	/**
	 * 游戏订单号
	 */
	private String cpOrderId;

	/**
	 * 购买商品数量
	 */
	private int count;

	/**
	 * 总金额
	 */
	private double amount;

	/**
	 * 支付回调信息
	 */
	private String callBackInfo;

	public OrderData() {
	}

	/**
	 * Copies each value from orderInfo once, at construction, so later changes to orderInfo are
	 * not seen; a null orderInfo throws NullPointerException.
	 */
	public OrderData(OrderInfo orderInfo) {
		goodsId = orderInfo.getGoodsID();
		goodsName = orderInfo.getGoodsName();
		cpOrderId = orderInfo.getCpOrderID();
		count = orderInfo.getCount();
		amount = orderInfo.getAmount();
		callBackInfo = orderInfo.getCallBackInfo();
	}

	@Override
	public JSONObject toJson() {
		// Keys a–f follow the field order above and form the wire format. A null string field is
		// left out, since org.json drops a key put with null. A NaN or infinite amount throws at
		// e, so the object comes back holding only a–d.
		JSONObject json = new JSONObject();
		try {
			json.put(labelA, goodsId);
			json.put(labelB, goodsName);
			json.put(labelC, cpOrderId);
			json.put(labelD, count);
			json.put(labelE, amount);
			json.put(labelF, callBackInfo);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setCallBackInfo(String callBackInfo) {
		this.callBackInfo = callBackInfo;
	}

	@Override
	public void fromJson(JSONObject j) {

	}

	@Override
	public String getKey() {
		return "order";
	}

	public void setCpOrderId(String cpOrderId) {
		this.cpOrderId = cpOrderId;
	}

	public double getAmount() {
		return amount;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getCallBackInfo() {
		return callBackInfo;
	}

	public void setGoodsName(String goodsName) {
		this.goodsName = goodsName;
	}

	public int getCount() {
		return count;
	}

	public String getCpOrderId() {
		return cpOrderId;
	}

	public String getGoodsId() {
		return goodsId;
	}

	public String getGoodsName() {
		return goodsName;
	}
}
