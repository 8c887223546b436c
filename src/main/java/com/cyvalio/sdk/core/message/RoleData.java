/*
 * Describes a game role (server id and name, role id and name, role level, VIP level) plus the
 * event being reported. It is built from a RoleInfo and serialized to keys a through g. Every
 * value, levels included, is a string.
 */
package com.cyvalio.sdk.core.message;

import com.cyvalio.sdk.core.info.JsonEntity;
import com.cyvalio.sdk.entity.RoleInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleData implements JsonEntity {

	private static final long serialVersionUID = -1831663041887161979L;

	private static final String labelA = "a";
	private static final String labelB = "b";
	private static final String labelC = "c";
	private static final String labelD = "d";
	private static final String labelE = "e";
	private static final String labelF = "f";
	private static final String labelG = "g";

	/**
	 * The action strings declared alongside eventType; they are static but not final, so any
	 * reassignment changes the value every later reader gets.
	 */
	public static String createRoleAction = "createrole";
	public static String levelUpAction = "levelup";
	public static String enterServerAction = "enterServer";

	/**
	 * 服务器ID
	 */
	private String serverId;

	/**
	 * 服务器名称
	 */
	private String serverName;

	/**
	 * 角色ID
	 */
	private String gameRoleId;

	/**
	 * 角色名
	 */
	private String gameRoleName;

	/**
	 * 游戏角色等级
	 */
	private String gameRoleLevel;

	/**
	 * vip等级
	 */
	private String vipLevel;

	/**
	 * 事件类型
	 */
	private String eventType;

	public RoleData() {

	}

	/**
	 * eventType is stored as given and is not checked against the action strings above; a null
	 * roleInfo throws NullPointerException.
	 */
	public RoleData(RoleInfo roleInfo, String eventType) {
		serverId = roleInfo.getServerID();
		serverName = roleInfo.getServerName();
		gameRoleId = roleInfo.getGameRoleID();
		gameRoleName = roleInfo.getGameRoleName();
		gameRoleLevel = roleInfo.getGameRoleLevel();
		vipLevel = roleInfo.getVipLevel();
		this.eventType = eventType;
	}

	@Override
	public JSONObject toJson() {
		JSONObject j = new JSONObject();
		try {
			j.put(labelA, serverId);
			j.put(labelB, serverName);
			// The name goes under c and the id under d, the reverse of the field order above. This
			// mapping is part of what is sent, so reordering the puts to match the fields changes
			// the output. Null fields are omitted, because org.json drops keys put with null.
			j.put(labelC, gameRoleName);
			j.put(labelD, gameRoleId);
			j.put(labelE, gameRoleLevel);
			j.put(labelF, vipLevel);
			j.put(labelG, eventType);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return j;
	}

	public void setGameRoleId(String gameRoleId) {
		this.gameRoleId = gameRoleId;
	}

	@Override
	public void fromJson(JSONObject j) {

	}

	@Override
	public String getKey() {
		return "role";
	}

	public void setGameRoleLevel(String gameRoleLevel) {
		this.gameRoleLevel = gameRoleLevel;
	}

	public String getGameRoleId() {
		return gameRoleId;
	}

	public void setGameRoleName(String gameRoleName) {
		this.gameRoleName = gameRoleName;
	}

	public String getGameRoleLevel() {
		return gameRoleLevel;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getGameRoleName() {
		return gameRoleName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setVipLevel(String vipLevel) {
		this.vipLevel = vipLevel;
	}

	public String getServerName() {
		return serverName;
	}

	public String getVipLevel() {
		return vipLevel;
	}

}
