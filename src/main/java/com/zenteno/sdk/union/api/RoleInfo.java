/*
 * Mutable holder of one game role's details for reporting. Fields start null and type starts 0
 * until set, and toString joins every field for logs.
 */
package com.zenteno.sdk.union.api;

/**
 * 游戏角色信息; type is the report step (1 create, 2 enter game, 3 change, 5 exit).
 */
public class RoleInfo {
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String roleLevelExt;
    private String rolePower;
    private String serverId;
    private String serverName;
    private int type;

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getRoleLevelExt() {
        return roleLevelExt;
    }

    public void setRoleLevelExt(String roleLevelExt) {
        this.roleLevelExt = roleLevelExt;
    }

    public String getRolePower() {
        return rolePower;
    }

    public void setRolePower(String rolePower) {
        this.rolePower = rolePower;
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

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Unset fields appear as null, e.g. a fresh object prints roleId=null and ends with
        // type=0.
        return "roleId=" + roleId + ", roleName=" + roleName + ", roleLevel=" + roleLevel
                + ", roleLevelExt=" + roleLevelExt + ", rolePower=" + rolePower
                + ", serverId=" + serverId + ", serverName=" + serverName + ", type=" + type;
    }
}
