/*
 * Shows a debug registration form that checks both fields and then sends a command-104 request
 * with the encrypted password on a worker thread. A successful command-104 entry in the JSON-array
 * reply builds a UserInfo and sets it on the DebugPlugin. It also reports the user through the
 * login-success callback and saves the credentials the login dialog prefills. Another code, a
 * missing entry or an exception reports login failure through PayCallbacks instead. handleResult
 * shows a long toast and dismisses the dialog on the UI thread, and a link swaps back to the login
 * dialog.
 */
package com.zenteno.sdk.union.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.core.PayCallbacks;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.util.ResourceIds;
import com.zenteno.sdk.union.util.TokenUtil;
import com.zenteno.sdk.union.util.ToastUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Debug注册界面
 */
public class InnerRegisterDialog extends AbsDialog
{
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvGotoLogin;
    /**
     * Plugin that receives the new user; it is also handed to the login dialog when switching
     * back.
     */
    private DebugPlugin mSDKPlugin;

    public InnerRegisterDialog(Activity act, DebugPlugin plugin)
    {
        super(act);
        this.mSDKPlugin = plugin;
        setCanceledOnTouchOutside(false);
        setTitle("");
        setCancelBtnVisible(false);
        setOkBtnText("");
        setOkButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // An empty name is reported first, and no request is sent until both fields have
                // text.
                if (TextUtils.isEmpty(mEtUserName.getText().toString()))
                {
                    ToastUtils.showShortToast("用户名不能为空");
                } else if (TextUtils.isEmpty(mEtPassword.getText().toString()))
                {
                    ToastUtils.showShortToast("密码不能为空");
                } else
                {
                    setOkBtnText("正在注册，请稍候..");
                    // The disabled button blocks a second request while this one runs.
                    setOkBtnEnabled(false);
                    new Thread(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            try
                            {
                                Thread.sleep(1000);
                                Hashtable<String, Object> data = new Hashtable<>();
                                data.put("cmd", 104);
                                data.put("username", mEtUserName.getText().toString());
                                data.put("password", TokenUtil.encrypt(mEtPassword.getText().toString()));
                                String result = AbsSDKPlugin.httpRequest(data);

                                // Every entry must carry cmd, code and message, because they are
                                // read before the cmd check. Only the first command-104 entry is
                                // handled.
                                JSONArray jsonArray = new JSONArray(result);
                                int len = jsonArray.length();
                                for (int i = 0; i < len; ++i)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int cmd = jsonObject.getInt("cmd");
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("message");
                                    if (cmd == 104)
                                    {
                                        if (code == BaseResult.CODE_SUCCESS)
                                        {
                                            UserInfo user = new UserInfo();
                                            JSONObject userData = jsonObject.getJSONObject("data");
                                            user.setUserId(userData.optString("userid"));
                                            user.setUserName(userData.optString("username"));
                                            user.setNickName(userData.optString("nickname"));
                                            user.setUnixTime(userData.optString("unixtime"));
                                            user.setTokenInner(userData.optString("token"));
                                            user.setToken(userData.optString("apptoken"));
                                            // Unlike login, no coin field is read. isappreg marks
                                            // a new user only when it is exactly 1, and a missing
                                            // value counts as 0.
                                            user.setNewUser(1 == userData.optInt("isappreg", 0));

                                            // A successful registration also logs the user in: the
                                            // plugin gets the user and the login-success callback
                                            // fires.
                                            mSDKPlugin.setCurrentUser(user);
                                            AbsSDKPlugin.notifyLoginSuccess(user);
                                            // These saved credentials are what the login dialog
                                            // prefills when it is next built.
                                            MessageRecordStore.getInstance().setDebugUserName(mEtUserName.getText().toString());
                                            MessageRecordStore.getInstance().setDebugUserPwd(mEtPassword.getText().toString());
                                            handleResult("", InnerRegisterDialog.this);
                                        } else
                                        {
                                            // Here failures go through
                                            // PayCallbacks.notifyLoginFailed with the server
                                            // message, not through AbsSDKPlugin.
                                            PayCallbacks.notifyLoginFailed(msg);
                                            handleResult(msg, InnerRegisterDialog.this);
                                        }
                                        return;
                                    }
                                }
                                // An answer without an entry for the register command fails it.
                                throw new IllegalStateException("注册失败。");
                            } catch (Exception e)
                            {
                                // Any exception, including the missing-entry case, reports failure
                                // with an empty message instead of the exception text.
                                PayCallbacks.notifyLoginFailed("");
                                handleResult("", InnerRegisterDialog.this);
                            }
                        }
                    }).start();
                }
            }
        }, false);
    }

    @Override
    protected View createContentView()
    {
        View contentView = getLayoutInflater().inflate(ResourceIds.LayoutIds.debugRegisterLayout, null);
        mEtUserName = contentView.findViewById(ResourceIds.ViewIds.usernameInput);
        mEtPassword = contentView.findViewById(ResourceIds.ViewIds.passwordInput);
        mTvGotoLogin = contentView.findViewById(ResourceIds.ViewIds.gotoLoginText);
        mTvGotoLogin.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The login dialog reads its prefill from the credentials store when built, and it
                // is shown before this dialog closes.
                InnerLoginDialog dialog = new InnerLoginDialog(mActivity, mSDKPlugin);
                dialog.show();
                InnerRegisterDialog.this.dismiss();
            }
        });
        return contentView;
    }

    /**
     * Called from the worker thread. The long toast is shown there, and the dismissal is posted to
     * the UI thread only while the dialog is still showing.
     */
    void handleResult(String errMsg, final AbsDialog dialog)
    {
        ToastUtils.showLongToast(errMsg);
        AbsSDKPlugin.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                if (dialog != null && dialog.isShowing())
                {
                    dialog.dismiss();
                }
            }
        });
    }
}
