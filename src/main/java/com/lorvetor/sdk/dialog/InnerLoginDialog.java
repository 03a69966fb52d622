/*
 * Login dialog that prefills the username and password from AccountStore and, on a tap, hands both
 * to a worker thread as a MSG_LOGIN message. The worker sends cmd 102 through
 * AbsSDKPlugin.requestCmd, sets the current user and notifies the game of success or failure, then
 * posts MSG_RESULT to the UI side, which shows the error text and dismisses the dialog. The
 * message helpers are inherited from BaseWorkerDialog.
 */
package com.lorvetor.sdk.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.base.BaseWorkerDialog;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;
import com.lorvetor.sdk.data.AccountStore;
import com.lorvetor.sdk.util.MessageUtils;
import com.lorvetor.sdk.util.StringEncoder;

import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 调试登录界面: 用户名和密码到SDK服务器登录(cmd 102).
 */
public class InnerLoginDialog extends BaseWorkerDialog {
    private static final int MSG_LOGIN = 1;
    private static final int MSG_RESULT = 2;

    private final AbsSDKPlugin mSDKPlugin;
    private EditText mEtUserName;
    private EditText mEtPassword;
    private Button mBtnLogin;

    public InnerLoginDialog(Activity activity, AbsSDKPlugin sdkPlugin) {
        super(activity, AbsSDKPlugin.getResId("XiWanSdkDialog", "style", activity));
        mSDKPlugin = sdkPlugin;
    }

    private View findView(String name) {
        return findViewById(AbsSDKPlugin.getResId(name, "id", getContext()));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AbsSDKPlugin.getResId("xw_dialog_debug_login", "layout", getContext()));
        // Not cancelable, so the dialog closes only after a login result arrives.
        setCancelable(false);
        mEtUserName = (EditText) findView("xw_et_user_name");
        mEtPassword = (EditText) findView("xw_et_password");
        mBtnLogin = (Button) findView("xw_btn_login");
        mEtUserName.setText(AccountStore.getInstance().getUserName());
        mEtPassword.setText(AccountStore.getInstance().getPassword());
        mBtnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(mEtUserName.getText()) || TextUtils.isEmpty(mEtPassword.getText())) {
                    MessageUtils.showMessage("用户名和密码不能为空");
                    return;
                }
                // Disabled so a second tap cannot start another request; it is never re-enabled
                // because any result dismisses the dialog.
                mBtnLogin.setEnabled(false);
                Message msg = obtainBackgroundMessage();
                msg.what = MSG_LOGIN;
                // Both fields are copied to strings now (index 0 username, index 1 password), so
                // later edits do not change the request.
                msg.obj = new String[]{mEtUserName.getText().toString(), mEtPassword.getText().toString()};
                sendBackgroundMessage(msg);
            }
        });
    }

    /**
     * 子线程中登录，结果通知游戏后关闭界面.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        if (msg.what != MSG_LOGIN) {
            return;
        }
        String[] account = (String[]) msg.obj;
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("username", account[0]);
        // StringEncoder encodes the password for the request; the text as typed is what
        // AccountStore saves below.
        params.put("password", StringEncoder.encode(account[1]));
        JSONObject item = AbsSDKPlugin.requestCmd(102, params);
        // Defaults to the request-failed message for a null item; it is replaced by the server
        // message when an item exists, and by null on success.
        String error = BaseResponse.REQUEST_FAILED_MSG;
        if (item != null && item.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS) {
            JSONObject data = item.optJSONObject(BaseResponse.KEY_DATA);
            UserInfo user = new UserInfo(data.optString("userid"), data.optString("apptoken"));
            user.setUserName(data.optString("username"));
            user.setNickName(data.optString("nickname"));
            user.setUnixTime(data.optString("unixtime"));
            user.setTokenInner(data.optString("token"));
            user.setCoin(data.optString("coin"));
            // A new user only when isappreg is exactly 1; a missing key counts as 0.
            user.setNewUser(data.optInt("isappreg", 0) == 1);
            // Stores the user in SdkManager, which makes isLoggedIn true and lets XwSDK.pay
            // proceed.
            mSDKPlugin.setCurrentUser(user);
            // The notify call posts to the main thread, so the game's callback runs after this
            // method has moved on.
            AbsSDKPlugin.notifyLoginSuccess(user);
            AccountStore.getInstance().saveUserName(account[0]);
            AccountStore.getInstance().savePassword(account[1]);
            error = null;
        } else {
            if (item != null) {
                error = item.optString(BaseResponse.KEY_MSG);
            }
            AbsSDKPlugin.notifyLoginFailed(error);
        }
        Message result = obtainUiMessage();
        result.what = MSG_RESULT;
        // Null after success, otherwise the failure text shown to the user.
        result.obj = error;
        sendUiMessage(result);
    }

    @Override
    public void handleUiMessage(Message msg) {
        if (msg.what == MSG_RESULT) {
            MessageUtils.showMessage((String) msg.obj);
            // Dismissed after both outcomes, so a failed login also closes the dialog once the
            // game has been sent onLoginFailed.
            dismiss();
        }
    }
}
