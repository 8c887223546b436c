/*
 * Mutable holder for one order's goods id and name, order id, count, amount and callback text,
 * each filled by a setter and read back by the matching getter with no checks in between.
 */
package com.cyvalio.sdk.entity;

/**
 * The game's order, handed to SdkManager.pay.
 */
public class OrderInfo {
    private String goodsID;
    private String goodsName;
    private String cpOrderID;
    /**
     * Unset numbers stay 0 or 0.0 and unset strings stay null; nothing here checks count or amount
     * for range or sign.
     */
    private int count;
    private double amount;
    private String callBackInfo;

    public String getGoodsID() {
        return goodsID;
    }

    public void setGoodsID(String goodsID) {
        this.goodsID = goodsID;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public void setCpOrderID(String cpOrderID) {
        this.cpOrderID = cpOrderID;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public double getAmount() {
        return amount;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public String getCallBackInfo() {
        return callBackInfo;
    }

    public void setCallBackInfo(String callBackInfo) {
        this.callBackInfo = callBackInfo;
    }
}
