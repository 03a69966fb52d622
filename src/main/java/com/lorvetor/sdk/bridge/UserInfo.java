/*
 * Serializable holder for a user's identity, tokens and profile. It is filled field by field
 * (DebugPlugin's loginSingle sets it from the login response) and read through plain getters.
 * toString renders the fields as a JSON object with fixed keys. It replaces null strings with "",
 * turns the extra Bundle into BundleJsonUtils JSON, and falls back to Object.toString if building
 * the JSON throws.
 */
package com.lorvetor.sdk.bridge;

import android.os.Bundle;

import com.lorvetor.sdk.util.BundleJsonUtils;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 用户信息
 */
public class UserInfo implements Serializable {
    /**
     * sex defaults to 0, which matches neither constant.
     */
    public static final int SEX_MEN = 2;
    public static final int SEX_WOMEN = 1;

    public UserInfo() {
    }

    /**
     * Sets only userId and token; every other field keeps its declared default, such as userName
     * "" and sid null.
     */
    public UserInfo(String userId, String token) {
        this.userId = userId;
        this.token = token;
    }

    /**
     * @hide
     */
    public String getSid() {
        return sid;
    }

    /**
     * @hide
     */
    public void setSid(String sid) {
        this.sid = sid;
    }

    public boolean isNewUser() {
        return isNewUser;
    }

    public void setNewUser(boolean newUser) {
        isNewUser = newUser;
    }

    /**
     * @hide
     */
    public Bundle getExtra() {
        return extra;
    }

    /**
     * @hide
     */
    public void setExtra(Bundle extra) {
        this.extra = extra;
    }

    private String sid;
    /**
     * userId starts as "0" rather than empty, while sid, coin and extra start null. The setters
     * accept null, and toString maps null strings back to "".
     */
    private String userId = "0";
    private String token = "";
    private String userName = "";
    private String nickName = "";
    private String userHeadUrl = "";
    private String unixTime = "";
    private String tokenInner = "";
    private String bindPhoneNum = "";
    private String coin;
    private int sex = 0;
    private boolean isNewUser;
    private Bundle extra;

    public String getBindPhoneNum() {
        return bindPhoneNum;
    }

    public void setBindPhoneNum(String bindPhoneNum) {
        this.bindPhoneNum = bindPhoneNum;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }


    public String getCoin() {
        return this.coin;
    }

    public void setCoin(String coin) {
        this.coin = coin;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserHeadUrl() {
        return userHeadUrl;
    }

    public void setUserHeadUrl(String userHeadUrl) {
        this.userHeadUrl = userHeadUrl;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getUnixTime() {
        return unixTime;
    }

    public void setUnixTime(String unixTime) {
        this.unixTime = unixTime;
    }

    public String getTokenInner() {
        return tokenInner;
    }

    public void setTokenInner(String tokenInner) {
        this.tokenInner = tokenInner;
    }

    @Override
    public String toString() {
        try {
            JSONObject object = new JSONObject();
            // Some keys differ from the field names: userHeadUrl is written as headurl and
            // bindPhoneNum as phone. coin is not included at all.
            object.put("sid", sid == null ? "" : sid);
            object.put("userid", userId == null ? "" : userId);
            object.put("username", userName == null ? "" : userName);
            object.put("token", token == null ? "" : token);

            object.put("tokenInner", tokenInner == null ? "" : tokenInner);

            object.put("nickname", nickName == null ? "" : nickName);

            object.put("headurl", userHeadUrl == null ? "" : userHeadUrl);

            object.put("sex", sex);

            object.put("phone", bindPhoneNum == null ? "" : bindPhoneNum);

            object.put("isnewuser", isNewUser);

            // A missing Bundle becomes an empty string; otherwise the value is whatever
            // BundleJsonUtils.toJson returns for it.
            object.put("extra", extra == null ? "" : BundleJsonUtils.toJson(extra));
            return object.toString();
        } catch (Exception e) {
            // Any failure while building the JSON gives the default Object.toString form instead
            // of an exception.
            return super.toString();
        }
    }
}
