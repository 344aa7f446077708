/*
 * Role and server details that QYManager.sdkRoleInfo hands to the channel request; every value is
 * a string except infoType. Only id, level, name, server id, server name and infoType have
 * getters. The creation time, level-up time, party, balance and vip values have setters only.
 */
package com.obmebex.sdkall.entity;

public class RoleInfos {
	private String roleId;
	private String roleLevel;
	private String roleName;
	private String serverId;
	private String serverName;
	private String createRoleTime;
	private String roleUpLevelTime;
	private String partyName;
	private String balance;
	private String vip;
	/**
	 * Stays 0 until setInfoType is called.
	 */
	private int infoType;

	public String getRoleId() {
		return roleId;
	}

	public void setRoleId(String roleId) {
		this.roleId = roleId;
	}

	public String getRoleLevel() {
		return roleLevel;
	}

	public void setRoleLevel(String roleLevel) {
		this.roleLevel = roleLevel;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getServerName() {
		return serverName;
	}

	public void setServerName(String serverName) {
		this.serverName = serverName;
	}

	public void setCreateRoleTime(String createRoleTime) {
		this.createRoleTime = createRoleTime;
	}

	public void setRoleUpLevelTime(String roleUpLevelTime) {
		this.roleUpLevelTime = roleUpLevelTime;
	}

	public void setPartyName(String partyName) {
		this.partyName = partyName;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public void setVip(String vip) {
		this.vip = vip;
	}

	public int getInfoType() {
		return infoType;
	}

	public void setInfoType(int infoType) {
		this.infoType = infoType;
	}
}
