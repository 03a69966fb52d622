/*
 * Runs one payment in two stages. On the calling thread it clears the last order id, starts
 * ActivityMonitor and asks the plugin for its extra order data. A worker thread then makes the
 * blocking order request and, on success, fills the PayInfo with the server's answer. The plugin's
 * pay is then started through PayCallbacks.execute. Any failure goes to
 * PayCallbacks.notifyPayFailed, and then no pay starts.
 */
package com.zenteno.sdk.union.core;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;

import com.zenteno.sdk.union.api.PayInfo;
import com.zenteno.sdk.union.bridge.AbsSDKPlugin;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.request.PayTask;
import com.zenteno.sdk.union.util.DeviceUtils;

import java.math.BigDecimal;

/**
 * 下单并拉起渠道支付: creates the order on the SDK server (cmd 1201), puts the server's pay data
 * into the PayInfo and hands it to the plugin's pay through DeviceUtils.
 */
public class PayHelper {
    /**
     * One shared instance, so getOrderId sees the order from the most recent pay call.
     */
    private static final PayHelper instance = new PayHelper();

    /**
     * The order id of the last order created, reported with a pay success as key_order_id.
     */
    private volatile String orderId;

    private PayHelper() {
    }

    public static PayHelper getInstance() {
        return instance;
    }

    public String getOrderId() {
        return orderId;
    }

    public void pay(final Activity activity, final PayInfo payInfo) {
        // Cleared first, so getOrderId returns null until this order succeeds, never an old id.
        orderId = null;
        ActivityMonitor.startMonitoring((Application) SdkGlobals.getAppContext());
        // Built before the thread starts, so createPayInfoJson runs on the caller's thread.
        final String infoJson = SdkGlobals.getSdkPlugin().createPayInfoJson(payInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // 金额以分为单位下单
                BigDecimal money = payInfo.getMoney().multiply(new BigDecimal(100));
                // The install checks become 1 or 0 flags for the order request. The money above is
                // multiplied by 100, so 6.00 becomes 600.00.
                int alipayInstalled = DeviceUtils.isPackageInstalled(activity, "com.eg.android.AlipayGphone") ? 1 : 0;
                int wechatInstalled = DeviceUtils.isPackageInstalled(activity, "com.tencent.mm") ? 1 : 0;
                final AbsSDKPlugin.PayResponse resp = new PayTask().pay(SdkGlobals.getUserId(), SdkGlobals.getAppId(),
                        money, payInfo.getOrderId(), payInfo.getServerId(), payInfo.getRoleId(), payInfo.getRoleName(),
                        payInfo.getExt(), infoJson, MessageRecordStore.getInstance().getLastPayType(), alipayInstalled, wechatInstalled,
                        payInfo.getCurrency().value());
                // A null response gets a fixed message. Otherwise the server's own message is
                // passed on.
                if (resp == null || !resp.isSuccess()) {
                    PayCallbacks.notifyPayFailed(resp != null ? resp.getRespMsg() : "下单失败");
                    return;
                }
                orderId = resp.getOrderId();
                payInfo.setServerPayData(resp.getPayData());
                // An empty flag message leaves the PayInfo's value unchanged.
                if (!TextUtils.isEmpty(resp.getFlagMsg())) {
                    payInfo.setFlagMsg(resp.getFlagMsg());
                }
                PayCallbacks.execute(new Runnable() {
                    @Override
                    public void run() {
                        DeviceUtils.startPay(activity, payInfo, 0);
                    }
                });
            }
        }).start();
    }
}
