package com.lorvetor.sdk.api;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 支付请求信息.
 */
public class PayInfo implements Serializable {
  /**
   * Fixed so that serialized instances stay readable while fields keep their declared order and
   * types.
   */
  private static final long serialVersionUID = 7619623682166408581L;
  
  /**
   * Final and set only in the constructor, so every instance is CNY and toString can call value()
   * without a null check.
   */
  private final Currency currency;              //!< 货币单位类型.
  private String productId = "";                //!< 商品/充值项 ID.
  private String productName = "";              //!< 商品/充值项 名称.
  /**
   * Kept in step with money by every setter; price holds money truncated toward zero, so 9.99
   * gives 9.
   */
  @Deprecated private int price = 0;            //!< 价格(整数).
  private BigDecimal money = new BigDecimal(0); //!< 金额.
  /**
   * Never derived from money; stays null until setShowMoney is called.
   */
  private BigDecimal showMoney;                 //!< 显示的金额.
  private int buyNum;                           //!< 购买数量.
  private int coinNum;                          //!< 游戏币或虚拟钻石数量.
  private String serverId = "";                 //!< 服务器id.
  private String serverName = "";               //!< 服务器name.
  private String roleId = "";                   //!< 角色id.
  private String roleName = "";                 //!< 角色name.
  private String roleLevel;                     //!< 角色等级.
  private String roleLevelExt;                  //!< 角色等级文字描述.
  private String rolePower;                     //!< 角色战力.
  private String orderId = "";                  //!< cp生成的外部订单号.
  private String serverPayData = "";            //!< 服务器端生成的支付数据.
  private String serverOrderId = "";            //!< 服务器订单号.
  private String serverExt = "";                //!< CP自带的透传参数.
  private String ext = "";                      //!< 扩展字段.
  private String flagMsg = "";                  //!< 支付结果信息.

  public PayInfo() {
    currency = Currency.CNY;
  }

  /**
   * @return 金额.
   */
  public BigDecimal getMoney() {
    return money;
  }

  /**
   * @return 商品id.
   */
  public String getProductId() {
    return productId;
  }

  /**
   * @return 商品名字.
   */
  public String getProductName() {
    return productName;
  }

  /**
   * @return 购买的充值项数量.
   */
  public int getBuyNum() {
    return buyNum;
  }

  /**
   * @return 游戏币数量.
   */
  public int getCoinNum() {
    return coinNum;
  }

  /**
   * @return 服务器id.
   */
  public String getServerId() {
    return serverId;
  }

  /**
   * @return 服务器名.
   */
  public String getServerName() {
    return serverName;
  }

  /**
   * @return 角色id.
   */
  public String getRoleId() {
    return roleId;
  }

  /**
   * @return 角色名.
   */
  public String getRoleName() {
    return roleName;
  }

  /**
   * @return 角色等级.
   */
  public String getRoleLevel() {
    return roleLevel;
  }

  /**
   * @return 角色等级描述.
   */
  public String getRoleLevelExt() {
    return roleLevelExt;
  }

  /**
   * @return 角色战力.
   */
  public String getRolePower() {
    return rolePower;
  }

  /**
   * @return 服务器支付数据.
   */
  public String getServerPayData() {
    return serverPayData;
  }

  /**
   * @return 服务器订单号.
   */
  public String getServerOrderId() {
    return serverOrderId;
  }

  /**
   * @return 透传参数.
   */
  public String getServerExt() {
    return serverExt;
  }

  /**
   * @return 币种.
   */
  public Currency getCurrency() {
    return currency;
  }

  /**
   * @return 扩展字段.
   */
  public String getExt() {
    return ext;
  }

  /**
   * @return 支付结果信息.
   */
  public String getFlagMsg() {
    return flagMsg;
  }

  /**
   * @return 返回cp自己传入的价格.
   */
  @Deprecated
  public int getPrice() {
    return price;
  }

  /**
   * 设置金额,null时为0.
   * @param price 金额
   */
  public void setMoney(BigDecimal price) {
    // A null argument falls back to zero so that money is never null and the intValue call cannot
    // fail.
    money = price;
    if (money == null) {
      money = new BigDecimal(0);
    }
    // The fraction is dropped, so 12.50 stores price 12 and money 12.50.
    this.price = money.intValue();
  }

  /**
   * 设置金额(整数).
   * @param price 金额
   */
  public void setMoney(int price) {
    this.money = new BigDecimal(price);
    this.price = this.money.intValue();
  }

  /**
   * 设置金额.
   * @param price 金额（支持小数）
   */
  public void setMoney(float price) {
    // Going through String.valueOf keeps the short float text, so 6.6f becomes 6.6 and not the
    // long binary expansion.
    this.money = new BigDecimal(String.valueOf(price));
    this.price = this.money.intValue();
  }

  /**
   * 设置价格,同时更新金额.
   * @param price 价格
   */
  public void setPrice(int price) {
    this.price = price;
    // The reverse sync: an integer price also replaces any fractional money set earlier.
    this.money = new BigDecimal(price);
  }

  /**
   * 支付结果信息.
   * @param msg 任意长度的信息.
   */
  public void setFlagMsg(String msg) {
    flagMsg = msg;
  }

  /**
   * 业务扩展字段.
   * @param msg 任意长度的扩展信息.
   */
  public void setExt(String msg) {
    // Null is ignored and the previous value kept, so ext is never null; the setters for product,
    // order, server, role id and role name and serverPayData follow the same rule.
    if (msg != null) {
      ext = msg;
    }
  }

  /**
   * 商品id.
   * @param productId 商品id
   */
  public void setProductId(String productId) {
    if (productId != null) {
      this.productId = productId;
    }
  }

  /**
   * 商品名字.
   * @param productName 商品名字
   */
  public void setProductName(String productName) {
    if (productName != null) {
      this.productName = productName;
    }
  }

  /**
   * @return cp订单号(下单时交给SDK服务器).
   */
  public String getOrderId() {
    return orderId;
  }

  public void setOrderId(String orderId) {
    if (orderId != null) {
      this.orderId = orderId;
    }
  }

  /**
   * 购买的充值项数量.
   * @param buyNum 购买数量
   */
  public void setBuyNum(int buyNum) {
    this.buyNum = buyNum;
  }

  /**
   * 游戏币数量.
   * @param coinNum 游戏币数量
   */
  public void setCoinNum(int coinNum) {
    this.coinNum = coinNum;
  }

  /**
   * 服务器id.
   * @param serverId 服务器id
   */
  public void setServerId(String serverId) {
    if (serverId != null) {
      this.serverId = serverId;
    }
  }

  /**
   * 服务器名.
   * @param serverName 服务器名
   */
  public void setServerName(String serverName) {
    if (serverName != null) {
      this.serverName = serverName;
    }
  }

  /**
   * 角色id.
   * @param roleId 角色id
   */
  public void setRoleId(String roleId) {
    if (roleId != null) {
      this.roleId = roleId;
    }
  }

  /**
   * 角色名.
   * @param roleName 角色名
   */
  public void setRoleName(String roleName) {
    if (roleName != null) {
      this.roleName = roleName;
    }
  }

  /**
   * 角色等级.
   * @param roleLevel 角色等级
   */
  public void setRoleLevel(String roleLevel) {
    // Unlike the id and name setters, this stores null as given, so roleLevel, roleLevelExt,
    // rolePower and serverExt may be null.
    this.roleLevel = roleLevel;
  }

  /**
   * 角色等级描述.
   * @param roleLevelExt 角色等级描述
   */
  public void setRoleLevelExt(String roleLevelExt) {
    this.roleLevelExt = roleLevelExt;
  }

  /**
   * 角色战力.
   * @param rolePower 角色战力
   */
  public void setRolePower(String rolePower) {
    this.rolePower = rolePower;
  }

  /**
   * 服务器支付数据.
   * @param serverPayData 服务器数据
   */
  public void setServerPayData(String serverPayData) {
    if (serverPayData != null) {
      this.serverPayData = serverPayData;
    }
  }

  /**
   * CP自己的透传参数.
   * @param extra 透传参数
   */
  public void setServerExt(String extra) {
    // No null guard here, so serverExt can become null although it starts as an empty string.
    this.serverExt = extra;
  }

  public BigDecimal getShowMoney() {
    return showMoney;
  }

  /**
   * 展示的金额.
   * @param showMoney 展示的金额
   */
  public void setShowMoney(BigDecimal showMoney) {
    this.showMoney = showMoney;
  }

  @Override
  public String toString() {
    // Lists every field except serverOrderId and serverExt.
    String str = "";
    str += "productId=" + productId + ", ";
    str += "productName=" + productName + ", ";
    str += "price=" + price + ", ";
    str += "money=" + money + ", ";
    str += "showMoney=" + showMoney + ", ";
    str += "buyNum=" + buyNum + ", ";
    str += "coinNum=" + coinNum + ", ";
    str += "serverId=" + serverId + ", ";
    str += "serverName=" + serverName + ", ";
    str += "roleId=" + roleId + ", ";
    str += "roleName=" + roleName + ", ";
    str += "roleLevel=" + roleLevel + ", ";
    str += "roleLevelExt=" + roleLevelExt + ", ";
    str += "rolePower=" + rolePower + ", ";
    str += "orderId=" + orderId + ", ";
    str += "serverPayData=" + serverPayData + ", ";
    str += "ext=" + ext + ", ";
    str += "flagMsg=" + flagMsg + ", ";
    str += "currency=" + currency.value();
    return str;
  }
}
