/*
 * Mutable holder for a game role's id, name, server and levels, written and read through plain
 * accessors.
 */
package com.cyvalio.sdk.entity;

/**
 * The game's role, handed to SdkManager.setGameRoleInfo and SdkManager.pay.
 */
public class RoleInfo {
    /**
     * Every field starts null until its setter runs, and no setter checks, trims or copies its
     * value.
     */
    private String gameRoleID;
    private String gameRoleName;
    private String serverID;
    private String serverName;
    /**
     * vipLevel and gameRoleLevel are strings, so levels are stored as the given text and never
     * parsed or compared here.
     */
    private String vipLevel;
    private String gameRoleLevel;

    public String getGameRoleID() {
        return gameRoleID;
    }

    public void setGameRoleID(String gameRoleID) {
        this.gameRoleID = gameRoleID;
    }

    public String getGameRoleName() {
        return gameRoleName;
    }

    public void setGameRoleName(String gameRoleName) {
        this.gameRoleName = gameRoleName;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public String getGameRoleLevel() {
        return gameRoleLevel;
    }

    public void setGameRoleLevel(String gameRoleLevel) {
        this.gameRoleLevel = gameRoleLevel;
    }
}
