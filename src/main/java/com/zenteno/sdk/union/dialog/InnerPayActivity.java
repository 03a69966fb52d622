/*
 * Shows a debug payment screen for the PayInfo carried by the starting intent, with the amount and
 * the user's coin balance. A tap sends a command-203 pay request on a worker thread. While
 * mIsPaying is set, the back image and the back key only show a waiting toast; otherwise they
 * report a cancel and leave. The JSON-array reply is scanned for the command-203 entry. Success
 * stores any new coin balance in the shared user info and reports success, while another code, a
 * missing entry or any exception reports failure. Each of these outcomes finishes the activity on
 * the UI thread through handleResult.
 */
package com.zenteno.sdk.union.dialog;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.base.BaseResult;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.util.ContextUtils;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.DrawableUtils;
import com.zenteno.sdk.union.util.ResourceIds;
import com.zenteno.sdk.union.util.TokenUtil;
import com.zenteno.sdk.union.util.ToastUtils;
import com.zenteno.sdk.union.widget.AlphaButton;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 内部支付界面
 */
public class InnerPayActivity extends Activity
{
    private ImageView mIvBack;
    private TextView mTvTitle;
    private TextView mTvPayMoney;
    private TextView mTvPayIntro;
    private AlphaButton mBtnPay;
    /**
     * Set on the UI thread when a payment starts; both back handlers read it to block leaving
     * mid-payment.
     */
    private boolean mIsPaying;

    private PayInfo mPayParams;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Orientation is fixed before super.onCreate and before the layout is set.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutIds.debugPayLayout);
        // The starting intent must carry a PayInfo under payParams, or the money text below throws
        // on the null.
        mPayParams = (PayInfo) getIntent().getSerializableExtra("payParams");
        View statusBarView = this.findViewById(ResourceIds.ViewIds.statusBarView);
        // The spacer is resized to the status bar height only when it already has layout params.
        if (statusBarView.getLayoutParams() != null)
        {
            statusBarView.getLayoutParams().height = ContextUtils.getStatusBarHeight(this);
        }
        mIvBack = findViewById(ResourceIds.ViewIds.layerBackImage);
        mTvTitle = findViewById(ResourceIds.ViewIds.layerTitleText);
        mTvPayMoney = findViewById(ResourceIds.ViewIds.payMoneyText);
        mTvPayIntro = findViewById(ResourceIds.ViewIds.payIntroText);
        mBtnPay = findViewById(ResourceIds.ViewIds.payButton);
        mBtnPay.setBackground(DrawableUtils.createGradientDrawable(
                GradientDrawable.Orientation.LEFT_RIGHT,
                new int[]{getResources().getColor(ResourceIds.ColorIds.yellowColor),
                        getResources().getColor(ResourceIds.ColorIds.lightOrangeColor)},
                DeviceUtils.dipToPx(this, 22.5f)));

        mTvTitle.setText("");
        mBtnPay.setText("");
        // A display amount, when set, is shown instead of the real amount. The currency must be
        // non-null here.
        mTvPayMoney.setText(String.format("",
                mPayParams.getShowMoney() != null ? mPayParams.getShowMoney() : mPayParams.getMoney(),
                mPayParams.getCurrency().value()));
        mIvBack.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (mIsPaying)
                {
                    Toast.makeText(getBaseContext(), "正在支付中，请稍候..", Toast.LENGTH_SHORT).show();
                } else
                {
                    // A cancel is reported only when no payment is running, and then the screen
                    // closes.
                    AbsSDKPlugin.notifyPayCancel();
                    finish();
                }
            }
        });

        StringBuilder sb = new StringBuilder();
        String coin = "";
        if (SdkGlobals.getUserInfo() != null && !TextUtils.isEmpty(SdkGlobals.getUserInfo().getCoin()))
        {
            // The stored coin must parse as a decimal or the BigDecimal constructor throws.
            // stripTrailingZeros with toPlainString trims the display, e.g. 12.500 becomes 12.5,
            // and 100.00 becomes 100 rather than 1E+2. With no user or an empty coin, an empty
            // string is shown.
            coin = new BigDecimal(SdkGlobals.getUserInfo().getCoin()).stripTrailingZeros().toPlainString();
        }
        sb.append("").append(coin).append("</font> 个）");
        // The built text closes a font tag, so it is rendered through Html.fromHtml rather than
        // shown raw.
        mTvPayIntro.setText(Html.fromHtml(sb.toString()));
        mBtnPay.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Once a payment is under way, the flag makes repeat taps do nothing, and the
                // button is disabled as well.
                if (!mIsPaying)
                {
                    mIsPaying = true;
                    mBtnPay.setText( "正在支付，请稍候..");
                    mBtnPay.setEnabled(false);
                    startPay();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // While paying, the back key is consumed and nothing is reported. Otherwise a cancel is
        // reported and the key goes on to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (mIsPaying)
            {
                android.widget.Toast.makeText(getBaseContext(), "正在支付中，请稍候..", android.widget.Toast.LENGTH_SHORT).show();
                return true;
            }
            AbsSDKPlugin.notifyPayCancel();
        }
        return super.onKeyDown(keyCode, event);
    }

    void startPay()
    {
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(1000);
                    String userName = SdkGlobals.getUserName();
                    String token = TokenUtil.encrypt(SdkGlobals.getToken());
                    long appid = AbsSDKPlugin.getAppId();
                    // The amount is sent multiplied by 100, and BigDecimal keeps the scale, so
                    // 6.50 becomes 650.00.
                    BigDecimal money = mPayParams.getMoney().multiply(new BigDecimal(100));
                    String apporderid = mPayParams.getServerPayData();
                    String serverid = mPayParams.getServerId();
                    String role = mPayParams.getRoleId();
                    String rolename = mPayParams.getRoleName();
                    String ext = mPayParams.getExt();
                    // Hashtable throws NullPointerException on a null value, so a null from any
                    // getter above ends in the catch as a failed payment. ext is added only when
                    // it has text.
                    Hashtable<String, Object> data = new Hashtable<>();
                    data.put("cmd", 203);
                    data.put("username", userName);
                    data.put("token", token);
                    data.put("appid", appid);
                    data.put("target", 1);
                    data.put("money", money);
                    data.put("apporderid", apporderid);
                    data.put("serverid", serverid);
                    data.put("role", role);
                    data.put("rolename", rolename);
                    if (!TextUtils.isEmpty(ext))
                    {
                        data.put("", ext);
                    }
                    data.put("currency", mPayParams.getCurrency().value());
                    String result = AbsSDKPlugin.httpRequest(data);
                    // The reply has the same shape as the login reply: a JSON array whose entries
                    // each need cmd, code and message. Only the first command-203 entry is acted
                    // on.
                    JSONArray jsonArray = new JSONArray(result);
                    int len = jsonArray.length();
                    for (int i = 0; i < len; ++i)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        int cmd = jsonObject.getInt("cmd");
                        int code = jsonObject.getInt("code");
                        String msg = jsonObject.getString("message");
                        if (cmd == 203)
                        {
                            if (code == BaseResult.CODE_SUCCESS)
                            {
                                JSONObject resultData = jsonObject.getJSONObject("data");
                                String newCoin = resultData.optString("coin");
                                // A new balance is stored only when the reply carries one and a
                                // user is logged in.
                                if (!TextUtils.isEmpty(newCoin) && SdkGlobals.getUserInfo() != null)
                                {
                                    SdkGlobals.getUserInfo().setCoin(newCoin);
                                }
                                AbsSDKPlugin.notifyPaySuccess();
                                handleResult("", InnerPayActivity.this);
                            } else
                            {
                                AbsSDKPlugin.notifyPayFailed(msg);
                                handleResult(msg, InnerPayActivity.this);
                            }
                            return;
                        }
                    }
                    // An answer without an entry for the pay command fails the payment.
                    throw new IllegalStateException("支付失败。");
                } catch (Exception e)
                {
                    // Network errors, JSON errors, null values and the missing-entry case all end
                    // here. The failure callback gets the exception message.
                    e.printStackTrace();
                    AbsSDKPlugin.notifyPayFailed(e.getMessage());
                    handleResult("", InnerPayActivity.this);
                }
            }
        }).start();
    }

    /**
     * The toast is called on the caller's thread, while finish is posted to the UI thread.
     */
    void handleResult(String errMsg, final Activity activity)
    {
        ToastUtils.showShortToast(errMsg);
        AbsSDKPlugin.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.finish();
            }
        });
    }
}
