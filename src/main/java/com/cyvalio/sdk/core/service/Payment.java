/*
 * Describes one payment channel read from a JSON object: id, name, help text, type, fee code and
 * its extra, a description, original and actual fee, channel info, and a list of TelecomPayInfo
 * entries. Only reading is implemented, since toJson returns null. Each array element is parsed by
 * TelecomPayInfo.fromJson and logged through Logger. Absent strings default to null or to "",
 * depending on the accessor that reads them.
 */
package com.cyvalio.sdk.core.service;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.core.log.Logger;
import com.cyvalio.sdk.core.payment.TelecomPayInfo;

/**
 * 充值渠道实体
 */
public class Payment implements JsonEntity {
    private final String keyA = "a";
    private final String keyB = "b";
    private final String keyC = "c";
    private final String keyD = "d";
    private final String keyE = "e";
    /**
     * From here the constant letters no longer match their values: keyF to keyK hold "h" to "m",
     * and "f" and "g" are not read, so edit by value, not by name.
     */
    private final String keyF = "h";
    private final String keyG = "i";
    private final String keyH = "j"; // 描述信息
    private final String keyI = "k"; // 原价
    private final String keyJ = "l"; // 实际支付金额
    private final String keyK = "m";

    /**
     * 支付通道ID
     */
    private int paymentId;

    /**
     * 支付通道名称
     */
    private String paymentName;

    /**
     * 帮助信息
     */
    private String helpInfo;

    /**
     * 支付通道类型
     */
    private int type;

    /**
     * 计费代码
     */
    private String feeCode;

    /**
     * 运营商支付信息
     */
    public ArrayList<TelecomPayInfo> telecomPays = new ArrayList<>();

    /**
     * 当前 json 对象
     */
    private JSONArray rawTelecomPays = null;

    /**
     * Starts as "" and fromJson sets it to "" again when "j" is absent.
     */
    private String description = "";

    /**
     * 原价
     */
    private double originalFee;

    /**
     * 实际支付金额
     */
    private double actualFee;

    private String  channelInfo;

    /**
     * 扩展参数
     */
    private String feeCodeExtra;

    @Override
    public JSONObject toJson() {
        return null;
    }


    public void setActualFee(double actualFee) {
        this.actualFee = actualFee;
    }

    public void setChannelInfo(String channelInfo) {
        this.channelInfo = channelInfo;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json != null) {
            try {
                // isNull covers both absent keys and JSON null; paymentId and type fall back to 0,
                // and the strings to null.
                paymentId = json.isNull(keyA) ? 0 : json.getInt(keyA);
                paymentName = json.isNull(keyB) ? null : json.getString(keyB);
                helpInfo = json.isNull(keyC) ? null : json.getString(keyC);
                type = json.isNull(keyD) ? 0 : json.getInt(keyD);
                feeCode = json.isNull(keyE) ? null : json.getString(keyE);
                feeCodeExtra = json.isNull(keyF) ? null : json.getString(keyF);


                // These four use opt accessors, which do not throw: absent keys give "" for the
                // strings and 0 for the fees, unlike the null defaults above. For example a
                // channel with only "l":6 has originalFee 0 and actualFee 6.0.
                description = json.optString(keyH, "");
                originalFee = json.optDouble(keyI, 0);
                actualFee = json.optDouble(keyJ, 0);
                channelInfo = json.optString(keyK, "");

                // 加载运营商支付信息列表
                rawTelecomPays = json.optJSONArray(keyG);
                int len = 0;
                if (rawTelecomPays != null && rawTelecomPays.length() > 0) {
                    len = rawTelecomPays.length();
                    for (int i = 0; i < len; i++) {
                        JSONObject o = rawTelecomPays.getJSONObject(i);
                        TelecomPayInfo info = new TelecomPayInfo();
                        info.fromJson(o);
                        telecomPays.add(info);
                        // Logs each parsed entry tagged with id and name, such as "3-Card" for
                        // paymentId 3 and paymentName "Card"; entries are appended, so a second
                        // fromJson call adds them again.
                        Logger.log(paymentId + "-" + paymentName, info.toString());
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String getKey() {
        return "chargeLists";
    }

    public void setHelpInfo(String helpInfo) {
        this.helpInfo = helpInfo;
    }

    public double getActualFee() {
        return actualFee;
    }

    public double getOriginalFee() {
        return originalFee;
    }

    public String getChannelInfo() {
        return channelInfo;
    }

    public String getFeeCode() {
        return feeCode;
    }

    public String getHelpInfo() {
        return helpInfo;
    }

    public int getPaymentId() {
        return paymentId;
    }

    public String getPaymentName() {
        return paymentName;
    }

    public String getFeeCodeExtra() {
        return feeCodeExtra;
    }

    public int getType() {
        return type;
    }

    public String getDescription() {
        return description;
    }

    @Override
    public String toString() {
        return "(paymentId=" + paymentId + ", paymentName=" + paymentName + ", helpInfo=" + helpInfo + ", type=" + type + ", feeCode=" + feeCode + ",telecomPays=" + telecomPays.toString() + ")";
    }
}
