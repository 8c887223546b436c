/*
 * Carries the details of a payment request and serializes them to a flat object with keys a
 * through i. A second set of setters and getters writes and reads the same fields under
 * order-oriented names, so either set can fill one instance.
 */
package com.cyvalio.sdk.core.payment;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class PayInfo implements JsonEntity {
	/**
	 * Public key constants for a–h; payMode's key "i" is written as a literal in toJson and has no
	 * constant.
	 */
	public static final String keyA = "a";
	public static final String keyB = "b";
	public static final String keyC = "c";
	public static final String keyD = "d";
	public static final String keyE = "e";
	public static final String keyF = "f";
	public static final String keyG = "g";
	public static final String keyH = "h";
	private String productId;
	private String productName;
	private String payCode;
	private int supportQuota;
	private double money;
	private int transType;
	private String transId;
	private double fee;
	private int payMode;

	public PayInfo() {

	}

	@Override
	public JSONObject toJson() {
		try {
			JSONObject result = new JSONObject();
			// A null string field is omitted, since org.json drops keys put with null; a NaN or
			// infinite money or fee throws, and the whole method then returns null.
			result.put(keyA, productId);
			result.put(keyB, productName);
			result.put(keyC, payCode);
			result.put(keyD, supportQuota);
			result.put(keyE, money);
			result.put(keyF, transType);
			result.put(keyG, transId);
			result.put(keyH, fee);
			result.put("i", payMode);
			return result;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public void setMoney(double money) {
		this.money = money;
	}

	public void setSupportQuota(int supportQuota) {
		this.supportQuota = supportQuota;
	}

	public void setTransId(String transId) {
		this.transId = transId;
	}

	@Override
	public void fromJson(JSONObject j) {

	}

	@Override
	public String getKey() {
		return "Pay";
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public void setTransType(int transType) {
		this.transType = transType;
	}

	public void setPayCode(String payCode) {
		this.payCode = payCode;
	}

	/**
	 * Stores the int as its decimal string, so setPayCode(42) and setPayCode("42") leave the same
	 * value.
	 */
	public void setPayCode(int payCode) {
		this.payCode = String.valueOf(payCode);
	}

	public String getTransId() {
		return transId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public int getSupportQuota() {
		return supportQuota;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getPayCode() {
		return payCode;
	}

	public String getProductId() {
		return productId;
	}

	public String getProductName() {
		return productName;
	}

	public double getMoney() {
		return money;
	}

	public int getTransType() {
		return transType;
	}

	public double getFee() {
		return fee;
	}

	// The names the pay flows set the same fields by: the goods id is productId, the goods name
	// productName, the game's order id payCode, the count supportQuota, the game's callback info
	// transId, the pay id transType, the order amount fee.
	public void setCallBackInfo(String callBackInfo) {
		this.transId = callBackInfo;
	}

	public void setGoodsId(String goodsId) {
		this.productId = goodsId;
	}

	public void setGoodsName(String goodsName) {
		this.productName = goodsName;
	}

	/**
	 * Shares payCode with setPayCode, so whichever runs last wins. The same holds for setGoodsId
	 * and setProductId, setCount and setSupportQuota, setAmount and setFee, and setCallBackInfo
	 * and setTransId.
	 */
	public void setCpOrderId(String cpOrderId) {
		this.payCode = cpOrderId;
	}

	public void setCount(int count) {
		this.supportQuota = count;
	}

	public void setPayTypeId(int payTypeId) {
		this.transType = payTypeId;
	}

	/**
	 * setPayType and setPayTypeId both write transType, so they are interchangeable, and getPayId
	 * and getTransType return the same value.
	 */
	public void setPayType(int payType) {
		this.transType = payType;
	}

	public void setPayMode(int payMode) {
		this.payMode = payMode;
	}

	public void setAmount(double amount) {
		this.fee = amount;
	}

	// The pay type id (setPayType / setPayTypeId).
	public int getPayId() {
		return transType;
	}

	public double getAmount() {
		return fee;
	}

	// The game's order id (setCpOrderId).
	public String getOrderId() {
		return payCode;
	}
}
