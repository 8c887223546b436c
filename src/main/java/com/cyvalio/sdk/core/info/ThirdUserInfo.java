/*
 * Holds a third-party user profile, made of one int id and seven strings, and converts it to and
 * from a JSON object with keys "a" to "h". getUserName reads the same field as getName. getToken
 * reads the avatar field, so on the path that uses getToken, the value stored as avatar serves as
 * the token.
 */
package com.cyvalio.sdk.core.info;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdUserInfo implements JsonEntity {
    public final static String TYPE_NAME = "ThirdUserInfo";
    private final static String KEY_ID = "a";
    private final static String KEY_NAME = "b";
    private final static String KEY_AVATAR = "c";
    private final static String KEY_NICK_NAME = "d";
    private final static String KEY_EMAIL = "e";
    private final static String KEY_PHONE = "f";
    private final static String KEY_ADDRESS = "g";
    private final static String KEY_REMARK = "h";

    private int id;
    private String name;
    private String avatar;
    private String nickName;
    private String email;
    private String phone;
    private String address;
    private String remark;

    /**
     * Arguments are stored as given, in key order "a" to "h", with no null checks.
     */
    public ThirdUserInfo(int id, String name, String avatar, String nickName, String email, String phone, String address, String remark) {
        this.id = id;
        this.name = name;
        this.avatar = avatar;
        this.nickName = nickName;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.remark = remark;
    }

    public ThirdUserInfo() {}

    @Override
    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Android's JSONObject.put removes the key when the value is null, so null strings are
            // left out of the output rather than written as JSON null.
            json.put(KEY_ID, id);
            json.put(KEY_NAME, name);
            json.put(KEY_AVATAR, avatar);
            json.put(KEY_NICK_NAME, nickName);
            json.put(KEY_EMAIL, email);
            json.put(KEY_PHONE, phone);
            json.put(KEY_ADDRESS, address);
            json.put(KEY_REMARK, remark);
            return json;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This is reached only if put throws, and callers must handle the null result.
        return null;
    }

    @Override
    public void fromJson(JSONObject json) {
        if (json == null){
            return;
        }
        // On a JSONException, parsing stops. Fields before the failing key keep their new values,
        // and later fields keep their old ones.
        try {
            // isNull is true for both a missing key and an explicit JSON null, so either case
            // gives 0 here and null for the strings below. getInt accepts a numeric string such as
            // "7", but a value like "x" throws, and then no field is updated.
            this.id = json.isNull(KEY_ID) ? 0 : json.getInt(KEY_ID);
            this.name = json.isNull(KEY_NAME) ? null : json.getString(KEY_NAME);
            this.avatar = json.isNull(KEY_AVATAR) ? null : json.getString(KEY_AVATAR);
            this.nickName = json.isNull(KEY_NICK_NAME) ? null : json.getString(KEY_NICK_NAME);
            this.email = json.isNull(KEY_EMAIL) ? null : json.getString(KEY_EMAIL);
            this.phone = json.isNull(KEY_PHONE) ? null : json.getString(KEY_PHONE);
            this.address = json.isNull(KEY_ADDRESS) ? null : json.getString(KEY_ADDRESS);
            this.remark = json.isNull(KEY_REMARK) ? null : json.getString(KEY_REMARK);
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    @Override
    public String getKey() {
        return TYPE_NAME;
    }

    /**
     * 获取用户id
     */
    public int getId() {
        return id;
    }

    /**
     * 设置用户id
     * @param userId 用户id
     */
    public void setId(int userId) {
        this.id = userId;
    }

    /**
     * 获取用户名
     */
    public String getName() {
        return name;
    }

    /**
     * 获取用户名
     */
    public String getUserName() {
        return name;
    }

    /**
     * 设置用户名
     * @param name 用户名
     */
    public void setName(String name) {
        this.name = name;
    }


    /** On the one-key path the third slot (avatar) carries the access token. */
    public String getToken() {
        return avatar;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

}
