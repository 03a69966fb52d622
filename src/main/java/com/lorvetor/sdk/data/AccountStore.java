/*
 * Singleton that wraps StorageUtil under fixed keys: privacy consent defaults to false, and the
 * saved username and password default to empty strings. Each getter reads storage on every call,
 * with no caching here.
 */
package com.lorvetor.sdk.data;

import com.lorvetor.sdk.util.StorageUtil;

/**
 * 本地保存的账号信息和隐私协议同意状态.
 */
public class AccountStore {
  private static final AccountStore sInstance = new AccountStore();

  public static AccountStore getInstance() {
    return sInstance;
  }

  public boolean isPrivacyAgreed() {
    return StorageUtil.getBoolean("xw_privacy_agreed", false);
  }

  public void setPrivacyAgreed(boolean agreed) {
    StorageUtil.putBoolean("xw_privacy_agreed", agreed);
  }

  public String getUserName() {
    return StorageUtil.getString("xw_user_name", "");
  }

  public void saveUserName(String userName) {
    StorageUtil.putString("xw_user_name", userName);
  }

  public String getPassword() {
    return StorageUtil.getString("xw_password", "");
  }

  public void savePassword(String password) {
    StorageUtil.putString("xw_password", password);
  }
}
