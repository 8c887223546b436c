/*
 * Holds one role's seven strings and writes them under "Role" using the same field names. Each
 * constructor call stores the new instance in the static current. The getters therefore return
 * fields of the most recently built role, or "" before any role is built or after clear.
 */
package com.cyvalio.sdk.core.info;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The game role an order is made for (server, role, levels) and what the request is for
 * ("order"). The latest one is kept as the current role (shown by the user centre) until logout
 * clears it.
 */
public class OrderRequest implements JsonEntity {
    /**
     * Only the constructor sets this, and only clear resets it to null.
     */
    private static OrderRequest current;

    private final String serverId;
    private final String serverName;
    private final String roleName;
    private final String roleId;
    private final String roleLevel;
    private final String vipLevel;
    private final String action;

    public OrderRequest(String serverId, String serverName, String roleName, String roleId,
                        String roleLevel, String vipLevel, String action) {
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleName = roleName;
        this.roleId = roleId;
        this.roleLevel = roleLevel;
        this.vipLevel = vipLevel;
        this.action = action;
        // This runs for every instance, including one built only to be sent, so building any
        // request replaces the role the user centre shows.
        current = this;
    }

    public static void clear(Context context) {
        current = null;
    }

    public static String getRoleName(Context context) {
        // Returns "" only when no role is kept; a role built with a null name still returns null
        // here.
        return current == null ? "" : current.roleName;
    }

    public static String getServerName(Context context) {
        return current == null ? "" : current.serverName;
    }

    public static String getRoleLevel(Context context) {
        return current == null ? "" : current.roleLevel;
    }

    @Override
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("serverId", serverId);
            json.put("serverName", serverName);
            json.put("roleName", roleName);
            json.put("roleId", roleId);
            json.put("roleLevel", roleLevel);
            json.put("vipLevel", vipLevel);
            // A null field is left out of the JSON, because put with a null value removes the key;
            // for example, a null vipLevel gives no "vipLevel".
            json.put("action", action);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public void fromJson(JSONObject json) {
    }

    @Override
    public String getKey() {
        return "Role";
    }
}
