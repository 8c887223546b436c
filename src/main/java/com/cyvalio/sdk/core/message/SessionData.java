/*
 * Holds the logged-in user's session: token, user id and account, login channel, platform and
 * extra info. These are read from the "session" sub-object of the data that MessageData passes in.
 * thirdAccount is never read from JSON and is only set through its setter.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.info.JsonEntity;

import org.json.JSONObject;

public class SessionData implements JsonEntity {
	public static final String sessionName = "session";

	private static final String labelA = "a";// token
	private static final String labelB = "b";// userId
	private static final String labelC = "c";// userAccount
	private static final String labelD = "d";// loginChannel
	private static final String labelE = "e";// platform
	private static final String labelF = "f";// extraInfo

	private String token;
	/* 用户平台ID */
	private String userId;
	/* 用户平台帐号 */
	private String userAccount;
	/* 第三方账号 */
	private String thirdAccount;

	private String loginChannel;

	private String platform;

	private String extraInfo;

	@Override
	public JSONObject toJson() {
		return new JSONObject();
	}

	public void setLoginChannel(String loginChannel) {
		this.loginChannel = loginChannel;
	}

	@Override
	public void fromJson(JSONObject j) {
		if (j == null) {
			return;
		}
		// Looks one level down, so j must be the enclosing data object. If the sub-object is
		// missing, every field keeps its old value. A present sub-object resets each absent key to
		// an empty string, not null.
		JSONObject data = (JSONObject) j.opt(getKey());
		if (data == null) {
			return;
		}
		userId = data.optString(labelB, "");
		token = data.optString(labelA, "");
		userAccount = data.optString(labelC, "");
		loginChannel = data.optString(labelD, "");
		platform = data.optString(labelE, "");
		extraInfo = data.optString(labelF, "");
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	@Override
	public String getKey() {
		return sessionName;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public String getLoginChannel() {
		return loginChannel;
	}

	public String getPlatform() {
		return platform;
	}

	public void setThirdAccount(String thirdAccount) {
		this.thirdAccount = thirdAccount;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setUserAccount(String userAccount) {
		this.userAccount = userAccount;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getThirdAccount() {
		return thirdAccount;
	}

	public String getToken() {
		return token;
	}

	public String getUserAccount() {
		return userAccount;
	}

	public String getUserId() {
		return userId;
	}

	@Override
	public String toString() {
		// Prints only the token, user id, user account and third account; the login channel,
		// platform and extra info are left out.
		return "CloudGameSession{" + "token='" + token + '\'' + ", userId='" + userId + '\'' + ", userAccount='" + userAccount + '\'' + ", thirdAccount='"
				+ thirdAccount + '\'' + '}';
	}
}
