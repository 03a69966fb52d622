/*
 * Non-UI base that gives a subclass two message queues: one on the main looper delivering to
 * handleUiMessage, and one on its own HandlerThread delivering to handleBackgroundMessage. Work
 * can thus be posted to the background thread and results posted back to the main thread. Both
 * handlers reach the worker through weak references, so queued messages do not keep it alive. The
 * thread starts in the constructor and runs until destroy is called.
 */
package com.lorvetor.sdk.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class BaseWorker {
    private HandlerThread mHandlerThread;
    private Handler mUiHandler;
    private BackgroundHandler mBackgroundHandler;

    public BaseWorker() {
        mUiHandler = new UiHandler(this);
        // The thread name carries the subclass's simple name, e.g. a subclass LoginWorker gives
        // "background worker:LoginWorker".
        mHandlerThread = new HandlerThread("background worker:" + getClass().getSimpleName());
        mHandlerThread.start();
        // getLooper blocks until the started thread has prepared its looper, so the handler is
        // usable when the constructor returns.
        mBackgroundHandler = new BackgroundHandler(this, mHandlerThread.getLooper());
    }

    protected void destroy() {
        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            // Quitting discards pending background messages and later sends are not delivered; UI
            // messages stay queued unless removed with removeUiMessages.
            mBackgroundHandler.getLooper().quit();
        }
    }

    public void handleUiMessage(Message msg) {

    }

    public void handleBackgroundMessage(Message msg) {

    }

    private static class UiHandler extends Handler {
        private final WeakReference<BaseWorker> worker;

        public UiHandler(BaseWorker worker) {
            // Bound to the main looper explicitly, so handleUiMessage runs on the main thread
            // whichever thread built the worker.
            super(Looper.getMainLooper()) ;
            this.worker = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (worker.get() != null) {
                worker.get().handleUiMessage(msg);
            }
        }
    }

    private static class BackgroundHandler extends Handler {
        private final WeakReference<BaseWorker> worker;

        BackgroundHandler(BaseWorker worker, Looper looper) {
            super(looper);
            this.worker = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (worker.get() != null) {
                worker.get().handleBackgroundMessage(msg);
            }
        }
    }

    /**
     * 这里去取一个消息
     */
    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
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

}
