/*
 * Dialog base that adds a background HandlerThread to BaseDialog, routing messages from the
 * background helpers to handleBackgroundMessage on that thread through a weak reference to the
 * dialog. The thread starts in the constructor and its looper is quit when the dialog detaches
 * from its window, alongside the UI message clearing done by BaseDialog.
 */
package com.lorvetor.sdk.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseWorkerDialog extends BaseDialog {
    private BackgroundHandler mBackgroundHandler;
    private HandlerThread mHandlerThread;

    public BaseWorkerDialog(Activity activity) {
        this(activity, 0);
    }

    public BaseWorkerDialog(Activity activity, int themeId) {
        super(activity, themeId);
        // Started in the constructor rather than on show, so the thread exists as soon as the
        // dialog object does.
        mHandlerThread = new HandlerThread("dialog worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }



    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // This class creates the thread only in its constructor, so after this quit no
            // background message is delivered for this dialog object, even if it is shown again.
            mBackgroundHandler.getLooper().quit();
        }
    }

    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    protected void sendBackgroundMessage(Message message) {
        mBackgroundHandler.sendMessage(message);
    }

    protected void sendBackgroundMessageDelayed(Message message, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(message, delayMillis);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what, long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }


    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerDialog> dialog;

        BackgroundHandler(BaseWorkerDialog dialog, Looper looper) {
            super(looper);
            this.dialog = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog.get() != null) {
                // Runs on the dialog's worker thread, not the UI thread.
                dialog.get().handleBackgroundMessage(msg);
            }
        }
    }
}
