/*
 * Shows a debug login form, prefilled from the saved name and password. On confirm it checks both
 * fields, then sends a command-102 request on a worker thread. The JSON-array reply is scanned for
 * the command-102 entry. On success it builds a UserInfo, hands it to the DebugPlugin, reports
 * login success and saves the credentials. Another code, a missing entry or any exception reports
 * login failure. In every case handleResult shows a toast and dismisses the dialog on the UI
 * thread, and a link swaps this dialog for the register dialog.
 */
package com.zenteno.sdk.union.dialog;

import android.app.Activity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.bridge.DebugPlugin;
import com.zenteno.sdk.union.bridge.UserInfo;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.util.ResourceIds;
import com.zenteno.sdk.union.util.TokenUtil;
import com.zenteno.sdk.union.util.ToastUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Debug登录界面
 */
public class InnerLoginDialog extends AbsDialog
{
    private EditText mEtUserName;
    private EditText mEtPassword;
    private TextView mTvGotoRegister;
    private TextView mTvUseTestAccount;
    /**
     * Plugin that receives the logged-in user; it is also handed to the register dialog so that
     * dialog can switch back here.
     */
    private DebugPlugin mSDKPlugin;

    public static final String mTestName = "gametest";
    public static final String mTestPwd = "Gametest111111";


    public InnerLoginDialog(Activity act, DebugPlugin plugin)
    {
        super(act);
        this.mSDKPlugin = plugin;
        setCanceledOnTouchOutside(false);
        // The input fields are read right after super(act), so createContentView must have bound
        // them by this point. Prefill happens only when both a saved name and a saved password
        // have text.
        String userName = MessageRecordStore.getInstance().getDebugUserName();
        String password = MessageRecordStore.getInstance().getDebugUserPwd();
        if (!TextUtils.isEmpty(userName) && !TextUtils.isEmpty(password))
        {
            mEtUserName.setText(userName);
            mEtPassword.setText(password);
        }
        setTitle("");
        setCancelBtnVisible(false);
        setOkBtnText("");
        setOkButtonClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The checks run in order, so an empty name is reported even when the password is
                // empty too. No request is sent until both fields are filled.
                if (TextUtils.isEmpty(mEtUserName.getText().toString()))
                {
                    ToastUtils.showShortToast("用户名不能为空");
                } else if (TextUtils.isEmpty(mEtPassword.getText().toString()))
                {
                    ToastUtils.showShortToast("密码不能为空");
                } else
                {
                    // Disabling the button keeps a second tap from starting a second request while
                    // this one runs.
                    setOkBtnText("正在登录，请稍候..");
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
                                data.put("cmd", 102);
                                data.put("username", mEtUserName.getText().toString());
                                // Only the password passes through TokenUtil.encrypt; the user
                                // name is sent as typed.
                                data.put("password", TokenUtil.encrypt(mEtPassword.getText().toString()));
                                String result = AbsSDKPlugin.httpRequest(data);

                                // The reply must be a JSON array. Every entry needs cmd, code and
                                // message, because they are read before the cmd check, and a
                                // missing key throws into the catch. For example,
                                // [{cmd:101,…},{cmd:102,code:…}] skips the first entry and handles
                                // the second.
                                JSONArray jsonArray = new JSONArray(result);
                                int len = jsonArray.length();
                                for (int i = 0; i < len; ++i)
                                {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    int cmd = jsonObject.getInt("cmd");
                                    int code = jsonObject.getInt("code");
                                    String msg = jsonObject.getString("message");
                                    if (cmd == 102)
                                    {
                                        if (code == BaseResult.CODE_SUCCESS)
                                        {
                                            UserInfo user = new UserInfo();
                                            // optString leaves a missing field empty instead of
                                            // throwing, but the data object itself must exist or
                                            // getJSONObject throws into the catch.
                                            JSONObject userData = jsonObject.getJSONObject("data");
                                            user.setUserId(userData.optString("userid"));
                                            user.setUserName(userData.optString("username"));
                                            user.setNickName(userData.optString("nickname"));
                                            user.setUnixTime(userData.optString("unixtime"));
                                            user.setTokenInner(userData.optString("token"));
                                            user.setToken(userData.optString("apptoken"));
                                            user.setCoin(userData.optString("coin"));
                                            // Only an isappreg of exactly 1 marks a new user; a
                                            // missing field counts as 0.
                                            user.setNewUser(1 == userData.optInt("isappreg", 0));

                                            mSDKPlugin.setCurrentUser(user);
                                            AbsSDKPlugin.notifyLoginSuccess(user);
                                            // The saved name and password are what the constructor
                                            // prefills the next time this dialog is built.
                                            MessageRecordStore.getInstance().setDebugUserName(mEtUserName.getText().toString());
                                            MessageRecordStore.getInstance().setDebugUserPwd(mEtPassword.getText().toString());

                                            handleResult("", InnerLoginDialog.this);
                                        } else
                                        {
                                            AbsSDKPlugin.notifyLoginFailed(msg);
                                            handleResult(msg, InnerLoginDialog.this);
                                        }
                                        // Returns after the first command-102 entry, so any later
                                        // entries are ignored.
                                        return;
                                    }
                                }
                                // An answer without an entry for the login command fails the login.
                                throw new IllegalStateException("登录失败。");
                            } catch (Exception e)
                            {
                                // Covers network and JSON errors as well as the missing-entry case
                                // above. The failure callback gets the exception message, while
                                // the toast text is empty.
                                AbsSDKPlugin.notifyLoginFailed(e.getMessage());
                                handleResult("", InnerLoginDialog.this);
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
        // Binds the input fields that the constructor, the OK listener and the text watcher read.
        View contentView = getLayoutInflater().inflate(ResourceIds.LayoutIds.debugLoginLayout, null);
        mEtUserName = contentView.findViewById(ResourceIds.ViewIds.usernameInput);
        mEtPassword = contentView.findViewById(ResourceIds.ViewIds.passwordInput);
        mTvGotoRegister = contentView.findViewById(ResourceIds.ViewIds.gotoRegisterText);
        mTvUseTestAccount = contentView.findViewById(ResourceIds.ViewIds.useTestAccountText);
        // The test-account link is hidden and gets no click listener.
        mTvUseTestAccount.setVisibility(View.GONE);
        mTvGotoRegister.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The register dialog is shown before this one is dismissed, and it gets the same
                // activity and plugin.
                InnerRegisterDialog dialog = new InnerRegisterDialog(mActivity, mSDKPlugin);
                dialog.show();
                InnerLoginDialog.this.dismiss();
            }
        });
        mEtUserName.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Whenever the name field turns empty, the password is cleared too, so a prefilled
                // password is not left behind for a newly typed name.
                if (TextUtils.isEmpty(mEtUserName.getText().toString()))
                {
                    mEtPassword.setText("");
                }
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        return contentView;
    }

    /**
     * Called from the worker thread. The toast call runs there, while the dismissal is posted to
     * the UI thread. The isShowing check leaves a dialog that is already closed alone.
     */
    void handleResult(String errMsg, final AbsDialog dialog)
    {
        ToastUtils.showShortToast(errMsg);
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
