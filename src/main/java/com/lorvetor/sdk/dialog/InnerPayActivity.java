/*
 * Shows a pay screen for the PayInfo passed in the intent. The pay button sends one order request
 * on the background handler of BridgeActivity, which then reports success or failure to the game
 * through AbsSDKPlugin and closes the screen. The back key reports a cancel instead. mIsPaying is
 * set on the first tap and blocks both further taps and the back key, so once a pay starts it can
 * end only through the request's result.
 */
package com.lorvetor.sdk.dialog;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.base.BaseResponse;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.BridgeActivity;
import com.lorvetor.sdk.core.SdkManager;
import com.lorvetor.sdk.util.MessageUtils;
import com.lorvetor.sdk.utils.SignUtils;

import java.math.BigDecimal;
import java.util.Hashtable;

import org.json.JSONObject;

/**
 * 调试支付界面: 读取extra "payParams"中的PayInfo，到SDK服务器支付聚合SDK的订单(cmd 203，token以MD5发送)；
 * 返回键取消支付.
 */
public class InnerPayActivity extends BridgeActivity {
    /**
     * What the background message carries; handleBackgroundMessage does not check it, so each
     * background message starts a pay.
     */
    private static final int MSG_PAY = 1;

    private PayInfo mPayInfo;
    /**
     * Set by the first tap; the screen finishes after every request outcome, so it stays set for
     * the rest of the screen's life.
     */
    private boolean mIsPaying;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AbsSDKPlugin.getResId("xw_activity_debug_pay", "layout", this));
        // Required: without this extra mPayInfo is null and the next lines throw.
        mPayInfo = (PayInfo) getIntent().getSerializableExtra("payParams");
        TextView tvMoney = findViewById(AbsSDKPlugin.getResId("xw_tv_pay_money", "id", this));
        final Button btnPay = findViewById(AbsSDKPlugin.getResId("xw_btn_pay", "id", this));
        tvMoney.setText(mPayInfo.getProductName() + " " + mPayInfo.getMoney() + " " + mPayInfo.getCurrency().value());
        btnPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mIsPaying) {
                    mIsPaying = true;
                    // Disabling the button as well as setting the flag gives visible feedback and
                    // stops further taps.
                    btnPay.setEnabled(false);
                    sendEmptyBackgroundMessage(MSG_PAY);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mIsPaying) {
            MessageUtils.showMessage("正在支付中，请稍候..");
            return;
        }
        // Cancel is reported before the default back handling closes the screen, so the game hears
        // the result first.
        AbsSDKPlugin.notifyPayCancel();
        super.onBackPressed();
    }

    /**
     * 子线程中支付(金额以分为单位)，结果通知游戏后关闭界面.
     */
    @Override
    public void handleBackgroundMessage(Message msg) {
        // Hashtable rejects null values, so each getter below must return non-null or put throws
        // NullPointerException.
        Hashtable<String, Object> params = new Hashtable<>();
        params.put("username", SdkManager.getUsername());
        params.put("token", SignUtils.sign(SdkManager.getToken()));
        // Amount in cents: 6.50 times 100 gives 650.00, since the product's scale is the sum of
        // both scales.
        params.put("money", mPayInfo.getMoney().multiply(new BigDecimal(100)));
        params.put("apporderid", SdkManager.getPayOrderId());
        params.put("serverid", mPayInfo.getServerId());
        params.put("role", mPayInfo.getRoleId());
        params.put("rolename", mPayInfo.getRoleName());
        params.put("currency", mPayInfo.getCurrency().value());
        // Blocking network call, which is why this runs on the background thread; null means the
        // request itself failed.
        JSONObject item = AbsSDKPlugin.requestCmd(203, params);
        if (item == null) {
            AbsSDKPlugin.notifyPayFailed(BaseResponse.REQUEST_FAILED_MSG);
        } else if (item.optInt(BaseResponse.KEY_CODE) == BaseResponse.CODE_SUCCESS) {
            AbsSDKPlugin.notifyPaySuccess();
        } else {
            AbsSDKPlugin.notifyPayFailed(item.optString(BaseResponse.KEY_MSG));
            // The server's message is both passed to the game and shown as a toast.
            MessageUtils.showMessage(item.optString(BaseResponse.KEY_MSG));
        }
        // Posts finish to the UI thread after every branch, so the screen closes only once the
        // game has been told the result.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }
}
