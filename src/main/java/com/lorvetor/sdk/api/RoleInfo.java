/*
 * Holds one game role report: role and server identity strings, a report type code matching the
 * TYPE_ constants, and a caller-supplied extra Bundle. Setters store values as given with no null
 * checks, so any string field or extra may be null. copy produces a second holder with the same
 * field values, and toString joins every field into one comma-separated line, rendering extra
 * through BundleJsonUtils.
 */
package com.lorvetor.sdk.api;

import android.os.Bundle;

import com.lorvetor.sdk.util.BundleJsonUtils;

/**
 * 接收游戏角色信息.
 */
public class RoleInfo {
  /** 创建角色.*/
  public static int TYPE_ROLE_CREATE = 1;
  /** 进入游戏.*/
  public static int TYPE_ENTER_GAME = 2;
  /** 角色升级，修改.*/
  public static int TYPE_ROLE_UPDATE = 3;
  /** 退出游戏.*/
  public static int TYPE_EXIT_GAME = 4;
  /** 退出游戏联动.*/
  public static int TYPE_EXIT_GAME_UNION = 5;
  
  private String roleId;        //!< CP角色id.
  private String roleName;      //!< CP角色名.
  private String roleLevel;     //!< CP角色等级.
  private String roleLevelExt;  //!< CP角色等级描述.
  private String rolePower;     //!< CP角色战力.
  private String serverId;      //!< CP服务器id.
  private String serverName;    //!< CP服务器名.
  /**
   * Zero matches none of the TYPE_ constants, which run from 1 to 5, so a RoleInfo whose setType
   * was never called carries no report type.
   */
  private int type = 0;         //!< 上报类型.
  private Bundle extra;         //!< CP自定义扩展字段.
  
  /**
   * 复制一个对象(extra共用同一个Bundle).
   * @return 新的RoleInfo对象
   */
  public RoleInfo copy() {
    // Fields are assigned directly rather than through setters, so every value, nulls included, is
    // carried over unchanged. Changes to the contents of extra show in both objects, while calling
    // setExtra on one replaces only that object's reference.
    RoleInfo roleInfo = new RoleInfo();
    roleInfo.roleId = this.roleId;
    roleInfo.roleName = this.roleName;
    roleInfo.roleLevel = this.roleLevel;
    roleInfo.roleLevelExt = this.roleLevelExt;
    roleInfo.rolePower = this.rolePower;
    roleInfo.serverId = this.serverId;
    roleInfo.serverName = this.serverName;
    roleInfo.type = this.type;
    roleInfo.extra = this.extra;
    return roleInfo;
  }

  /**
   * 角色id.
   */
  public String getRoleId() {
    return roleId;
  }
  
  /**
   *  角色名.
   */
  public String getRoleName() {
    return roleName;
  }

  /**
   * 角色等级.
   */
  public String getRoleLevel() {
    return roleLevel;
  }
  
  /**
   *  角色等级描述.
   */
  public String getRoleLevelExt() {
    return roleLevelExt;
  }

  /**
   * 角色的战力.
   */
  public String getRolePower() {
    return rolePower;
  }
  
  /**
   *  服务器id.
   */
  public String getServerId() {
    return serverId;
  }

  /**
   * 服务器名.
   */
  public String getServerName() {
    return serverName;
  }
  
  /**
   * 上报类型:创建角色,进入,退出.
   * @return RoleInfo.TYPE_XX
   */
  public int getType() {
    return type;
  }

  /**
   * 返回CP自定义扩展字段.
   * @return 自定义扩展字段
   */
  public Bundle getExtra() {
    return extra;
  }

  public void setRoleId(String roleId) {
    this.roleId = roleId;
  }

  public void setRoleName(String roleName) {
    this.roleName = roleName;
  }

  public void setRoleLevel(String roleLevel) {
    this.roleLevel = roleLevel;
  }

  public void setRoleLevelExt(String roleLevelExt) {
    this.roleLevelExt = roleLevelExt;
  }

  public void setRolePower(String rolePower) {
    this.rolePower = rolePower;
  }

  public void setServerId(String serverId) {
    this.serverId = serverId;
  }

  public void setServerName(String serverName) {
    this.serverName = serverName;
  }

  /**
   * There is no range check: any int is stored, including values outside TYPE_ROLE_CREATE to
   * TYPE_EXIT_GAME_UNION, and getType returns it unchanged.
   */
  public void setType(int type) {
    this.type = type;
  }

  public void setExtra(Bundle extra) {
    this.extra = extra;
  }

  @Override
  public String toString() {
    String str = "";
    str += "roleId=" + roleId + ", ";
    str += "roleName=" + roleName + ", ";
    str += "roleLevel=" + roleLevel + ", ";
    str += "roleLevelExt=" + roleLevelExt + ", ";
    str += "rolePower=" + rolePower + ", ";
    str += "serverId=" + serverId + ", ";
    str += "serverName=" + serverName + ", ";
    str += "type=" + type + ", ";
    // As the last field it gets no trailing separator, and extra is formatted by
    // BundleJsonUtils.bundleToString rather than by Bundle's own toString.
    str += "extra=" + BundleJsonUtils.bundleToString(extra);
    return str;
  }
}
