/*
 * A Dialog base that keeps its hosting Activity for input-method calls and sends UI messages
 * through a handler to the handleUiMessage hook. Pending UI messages are cleared when the dialog
 * leaves its window. handleBackgroundMessage is an empty hook here, and BackgroundDialog's worker
 * handler dispatches to it.
 */
package com.zenteno.sdk.union.base;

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
     * The no-argument Handler constructor binds to the looper of the thread that constructs the
     * dialog, so handleUiMessage runs on that thread.
     */
    private Handler mUiHandler = new DialogUiHandler(this);

    public BaseDialog(Activity context) {
        this(context, 0);
    }

    public BaseDialog(Activity context, int theme) {
        super(context, theme);
        mActivity = context;
    }

    protected void hideSoftInput() {

        // The window token comes from the focused view, so nothing is hidden when no view in the
        // dialog has focus.
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        
        if(getCurrentFocus() != null) {
        	imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A null token removes every callback and message, so a delayed message posted while the
        // dialog was shown never reaches a detached dialog. Sends made after detach are still
        // queued.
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

    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void showSoftInput() {

        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput flips the keyboard state rather than forcing it open, so calling this
        // while the keyboard is already visible may hide it.
        imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    /**
     * handle the ui message. this method will call in dialog's thread.
     * 
     * @param msg
     */
    public void handleUiMessage(Message msg) {
    }

    public void handleBackgroundMessage(Message msg) {
    }

    private static class DialogUiHandler extends Handler {

        private final WeakReference<BaseDialog> dialogRef;

        /**
         * The weak reference lets the dialog be collected even while delayed messages for it are
         * still queued.
         */
        public DialogUiHandler(BaseDialog dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialogRef.get() != null) {
                dialogRef.get().handleUiMessage(msg);
            }
        }
    }
}
