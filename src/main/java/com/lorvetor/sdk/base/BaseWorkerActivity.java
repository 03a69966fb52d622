/*
 * Activity base that adds a background HandlerThread to BaseActivity: messages sent through the
 * background helpers run handleBackgroundMessage on that thread, reaching the activity through a
 * weak reference. The thread is created in onCreate and its looper quit in onDestroy, so the
 * helpers must be used only between those calls; before onCreate the handler field is still null.
 */
package com.lorvetor.sdk.base;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class BaseWorkerActivity extends BaseActivity {
    private BackgroundHandler mBackgroundHandler;
    private HandlerThread mHandlerThread;

    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Named after the concrete activity class, e.g. "activity worker:" followed by the
        // subclass's simple name.
        mHandlerThread = new HandlerThread("activity worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Quitting drops pending background messages and ends the thread; a message sent
            // afterwards is not handled.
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

    public void handleBackgroundMessage(Message msg) {

    }

    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorkerActivity> activity;

        BackgroundHandler(BaseWorkerActivity activity, Looper looper) {
            super(looper);
            this.activity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (activity.get() != null) {
                // Runs on the worker thread, so handleBackgroundMessage must not touch views
                // directly.
                activity.get().handleBackgroundMessage(msg);
            }
        }
    }
}
