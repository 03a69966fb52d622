/*
 * Stores assorted SDK state in the SharedPreferences file "yy_setting" through PrefsBase: debug
 * login values, the last pay type, received push message ids, a discount config string and two
 * consent flags. The singleton binds to SdkGlobals.getAppContext() on the first getInstance call,
 * so the app context must be set before then. Every setter commits synchronously.
 */
package com.zenteno.sdk.union.prefs;

import android.content.Context;
import android.text.TextUtils;

import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.DebugLog;

public class MessageRecordStore extends PrefsBase {
    private static MessageRecordStore instance;

    public MessageRecordStore(Context context, String prefsName) {
        super(context, prefsName);
    }

    public static synchronized MessageRecordStore getInstance() {
        if (instance == null) {
            Context context = SdkGlobals.getAppContext();
            instance = new MessageRecordStore(context, "yy_setting");
        }
        return instance;
    }

    public String getDebugUserName() {
        return getString("debug_user_name", "");
    }

    public void setDebugUserName(String name) {
        putString("debug_user_name", name);
    }

    public String getDebugUserPwd() {
        return getString("debug_user_pwd", "");
    }

    public void setDebugUserPwd(String pwd) {
        putString("debug_user_pwd", pwd);
    }

    public int getLastPayType() {
        // Returns -1 when no pay type has been stored yet.
        return getInt("yy_last_index", -1);
    }

    public void setLastPayType(int type) {
        DebugLog.logDebug("--setLastPayType=" + type);
        putInt("yy_last_index", type);
    }

    public String getPushMsgIdList() {
        return getString("yy_push_msg_id_list", "");
    }

    /**
     * Appends to a comma-separated list and skips empty ids and ids already present. For example,
     * with "a,b" stored, adding "c" stores "a,b,c" and adding "b" changes nothing. The list is
     * never trimmed.
     */
    public void addPushMsgId(String msgId) {
        if (TextUtils.isEmpty(msgId)) {
            return;
        }
        if (containsPushMsgId(msgId)) {
            return;
        }
        String msgIdList = getPushMsgIdList();
        if (!TextUtils.isEmpty(msgIdList)) {
            msgIdList += "," + msgId;
        } else {
            msgIdList = msgId;
        }
        putString("yy_push_msg_id_list", msgIdList);
    }

    /**
     * Compares whole entries after splitting on commas, so "1" is not found in "10,11". msgId must
     * be non-null whenever the stored list is non-empty.
     */
    public boolean containsPushMsgId(String msgId) {
        String msgIdList = getPushMsgIdList();
        if (!TextUtils.isEmpty(msgIdList)) {
            String[] msgIdArray = msgIdList.split(",");
            for (String tempMsgId : msgIdArray) {
                if (msgId.equals(tempMsgId)) {
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public String getInnerDiscountConfig() {
        return getString("INNER_DISCOUNT_CONFIG", "");
    }

    public void setInnerDiscountConfig(String content) {
        // A null value is stored as an empty string, which matches the getter's default.
        if (TextUtils.isEmpty(content)) {
            content = "";
        }
        putString("INNER_DISCOUNT_CONFIG", content);
    }

    public final boolean isAgreedInProtocol() {
        return getBoolean("IS_AGREE_IN_PROTOCOL", false);
    }

    public final void setAgreedInProtocol(boolean isAgree) {
        putBoolean("IS_AGREE_IN_PROTOCOL", isAgree);
    }

    public final boolean isRefusedPermissionsInLogin() {
        return getBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", false);
    }

    public final void setRefusedPermissionsInLogin(boolean isRefused) {
        putBoolean("IS_REFUSED_PERMISSIONS_IN_LOGIN", isRefused);
    }

}
