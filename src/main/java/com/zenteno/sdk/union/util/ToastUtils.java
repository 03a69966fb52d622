/*
 * Shows toasts from any thread by posting a message to a Handler bound to the main Looper, which
 * builds the Toast there with the SDK's application context. In each message, what=1 marks a toast
 * request, arg1 carries the duration and obj carries the text.
 */
package com.zenteno.sdk.union.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.zenteno.sdk.union.core.SdkGlobals;

public class ToastUtils {
    /**
     * The context is read from SdkGlobals when the message is handled; messages with a null or
     * non-String obj, or any what other than 1, are ignored.
     */
    private static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            Context topContext = SdkGlobals.getAppContext();
            if(msg.what == 1) { //显示Toast，arg1为显示时长
                Object object = msg.obj;
                if(object != null && object instanceof String) {
                    Toast.makeText(topContext, (String) object, msg.arg1).show();
                }
            }
        }
    };

    /**
     * Returns at once; the toast appears when the main thread handles the message.
     */
    public static void showShortToast(String message) {
        Message toastMessage = handler.obtainMessage();
        toastMessage.what = 1;
        toastMessage.arg1 = Toast.LENGTH_SHORT;
        toastMessage.obj = message;
        toastMessage.sendToTarget();
    }

    public static void showLongToast(String message) {
        Message toastMessage = handler.obtainMessage();
        toastMessage.what = 1;
        toastMessage.arg1 = Toast.LENGTH_LONG;
        toastMessage.obj = message;
        toastMessage.sendToTarget();
    }
}
