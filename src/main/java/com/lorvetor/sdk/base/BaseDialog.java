/*
 * Dialog base that lets subclasses post messages to a handler and receive them in handleUiMessage,
 * plus helpers that hide or show the soft keyboard through the owning activity's input method
 * service. The handler holds the dialog only weakly, so queued messages do not keep the dialog
 * alive. Pending UI messages are all dropped when the dialog leaves its window.
 * handleBackgroundMessage does nothing here; BaseWorkerDialog's background handler is what calls
 * it.
 */
package com.lorvetor.sdk.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.inputmethod.InputMethodManager;

import java.lang.ref.WeakReference;

public class BaseDialog extends Dialog {
    protected Activity mActivity;

    /**
     * Built during field initialization with the no-argument Handler constructor, so it binds to
     * the looper of the thread running the constructor; the dialog must be created on a looper
     * thread, normally the main thread.
     */
    private Handler mUiHandler = new UiHandler(this);

    private static class UiHandler extends Handler {
        private final WeakReference<BaseDialog> dialog;

        public UiHandler(BaseDialog dialog) {
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The weak reference is cleared once the dialog is garbage collected; a message
            // arriving after that is ignored.
            if (dialog.get() != null) {
                dialog.get().handleUiMessage(msg);
            }
        }
    }

    public BaseDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseDialog(Activity activity, int themeId) {
        super(activity, themeId);
        mActivity = activity;
    }

    /**
     * 做一些UI操作或其他操作
     * @param msg 消息体
     */
    public void handleUiMessage(Message msg) {

    }

    /**
     * 在子线程中做一些耗时操作
     * @param msg 消息体
     */
    public void handleBackgroundMessage(Message msg) {

    }

    protected void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // With no focused view in the dialog there is no window token to pass, so nothing is
        // hidden.
        if (getCurrentFocus() != null) {
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 这里去取一个消息
     */
    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Passing null removes every queued UI message and callback, so delayed messages never
        // reach handleUiMessage after the dialog is detached.
        mUiHandler.removeCallbacksAndMessages(null);
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendUiMessage(Message message) {
        mUiHandler.sendMessage(message);
    }

    protected void sendUiMessageDelayed(Message message, long delayMillis) {
        mUiHandler.sendMessageDelayed(message, delayMillis);
    }

    protected void showSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager)mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Toggles the keyboard rather than forcing it open, so the outcome depends on whether it
        // is already showing; unlike hideSoftInput it needs no focused view.
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

}
