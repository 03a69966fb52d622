/*
 * Plain serializable holder for one pay request: the game fills it through setters and the pay
 * flow reads it back. Most text fields start as empty strings and money as zero, so unset values
 * reach requests as empty text rather than null. roleLevel and showMoney start null.
 */
package com.zenteno.sdk.union.api;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付请求信息. Travels to the pay screen as a Serializable intent extra.
 */
public class PayInfo implements Serializable {
    /**
     * Fixed so the serialized form does not depend on a computed ID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Final and always CNY; there is no setter.
     */
    private final Currency currency = Currency.CNY;
    private String productName = "";
    /**
     * Starts at 0, and setMoney keeps it non-null.
     */
    private BigDecimal money = new BigDecimal(0);
    /**
     * This class has no setter for it, so it stays null after construction.
     */
    private BigDecimal showMoney;
    /**
     * Starts at 0 until setBuyNum is called.
     */
    private int buyNum;
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Unlike the other text fields, this starts null.
     */
    private String roleLevel;
    private String orderId = "";
    private String serverPayData = "";
    private String ext = "";
    private String flagMsg = "";

    public Currency getCurrency() {
        return currency;
    }

    public BigDecimal getMoney() {
        return money;
    }

    /**
     * Null becomes 0.
     */
    public void setMoney(BigDecimal money) {
        this.money = money != null ? money : new BigDecimal(0);
    }

    public BigDecimal getShowMoney() {
        return showMoney;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setBuyNum(int buyNum) {
        this.buyNum = buyNum;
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

    /**
     * @return cp生成的外部订单号.
     */
    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    /**
     * @return 服务器端生成的支付数据 (set from the order answer, read by the plugin's pay).
     */
    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getFlagMsg() {
        return flagMsg;
    }

    public void setFlagMsg(String flagMsg) {
        this.flagMsg = flagMsg;
    }
}
