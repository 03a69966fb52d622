/*
 * Carries a logged-in user's account data as a Serializable bean whose strings mostly start empty,
 * and toString renders it as a JSON string, which is what the login log prints. Setters store
 * values as given, so null can replace an empty default; toString writes such nulls back out as
 * "".
 */
package com.zenteno.sdk.union.bridge;

import android.os.Bundle;

import com.zenteno.sdk.union.util.DeviceUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 *
 */
public class UserInfo implements Serializable {

  public static final int SEX_MEN = 2;
  public static final int SEX_WOMEN = 1;

  /**
   * The only field that starts at "0" rather than ""; sid, coin and extra start as null instead.
   */
  private String userId = "0";
  private String token = "";
  private String userName = "";
  private String nickName = "";
  private String unixTime = "";
  private String tokenInner = "";
  /**
   * Starts at 0, which is neither SEX_MEN (2) nor SEX_WOMEN (1).
   */
  private int sex = 0;
  private String bindPhoneNum = "";
  private boolean isNewUser;
  private String userHeadUrl = "";
  private Bundle extra;
  private String sid;
  private String coin;

  public UserInfo() {
  }

  /**
   * All other fields keep their defaults; userID is stored as given, even if null.
   */
  public UserInfo(String userID, String token) {
    this.userId = userID;
    this.token = token;
  }

  public String getBindPhoneNum() {
    return bindPhoneNum;
  }

  public String getCoin() {
    return coin;
  }

  /**
   * Gets extra
   */
  public Bundle getExtra() {
    return extra;
  }

  public String getNickName() {
    return nickName;
  }

  public int getSex() {
    return sex;
  }

  public String getSid() {
    return sid;
  }

  public String getToken() {
    return token;
  }

  public String getTokenInner() {
    return tokenInner;
  }

  public String getUnixTime() {
    return unixTime;
  }

  public String getUserHeadUrl() {
    return userHeadUrl;
  }

  public String getUserId() {
    return userId;
  }

  public String getUserName() {
    return userName;
  }

  public boolean isNewUser() {
    return isNewUser;
  }

  public void setBindPhoneNum(String bindPhoneNum) {
    this.bindPhoneNum = bindPhoneNum;
  }

  public void setCoin(String coin) {
    this.coin = coin;
  }

  /**
   * Sets extra
   */
  public void setExtra(Bundle extra) {
    this.extra = extra;
  }

  public void setNewUser(boolean newUser) {
    isNewUser = newUser;
  }

  public void setNickName(String nickname) {
    nickName = nickname;
  }

  public void setSex(int sex) {
    this.sex = sex;
  }

  public void setSid(String sid) {
    this.sid = sid;
  }

  public void setToken(String token) {
    this.token = token;
  }

  public void setTokenInner(String tokenInner) {
    this.tokenInner = tokenInner;
  }

  public void setUnixTime(String unixTime) {
    this.unixTime = unixTime;
  }

  public void setUserHeadUrl(String userHeadUrl) {
    this.userHeadUrl = userHeadUrl;
  }

  public void setUserId(String userId) {
    this.userId = userId;
  }

  public void setUserName(String userName) {
    this.userName = userName;
  }

  /**
   * Builds a JSONObject field by field, writing "" for each null string and for a null extra; a
   * non-null extra is flattened by DeviceUtils.bundleToString, and unixTime and coin are left out.
   * For new UserInfo("42", "t") the result holds userid 42, token t, sex 0, isnewuser false and ""
   * for the rest.
   */
  @Override public String toString() {
    try {
      JSONObject jsonObj = new JSONObject();
      jsonObj.put("sid", sid == null ? "" : sid);
      jsonObj.put("userid", userId == null ? "" : userId);
      jsonObj.put("username", userName == null ? "" : userName);
      jsonObj.put("token", token == null ? "" : token);
      jsonObj.put("tokenInner", tokenInner == null ? "" : tokenInner);
      jsonObj.put("nickname", nickName == null ? "" : nickName);
      jsonObj.put("headurl", userHeadUrl == null ? "" : userHeadUrl);
      jsonObj.put("sex", sex);
      jsonObj.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);
      jsonObj.put("isnewuser", isNewUser);
      jsonObj.put("extra", extra == null ? "" : DeviceUtils.bundleToString(extra));
      return jsonObj.toString();
    } catch (Exception ignore) {
    }
    // Reached only when building the JSON threw; gives Object's class-name-and-hash form instead.
    return super.toString();
  }
}
