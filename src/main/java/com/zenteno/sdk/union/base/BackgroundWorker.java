/*
 * Gives subclasses two message queues: one served on a HandlerThread started in the constructor,
 * the other on the main looper. send*Background* calls reach handleBackgroundMessage on that
 * worker thread, and send*Ui* calls reach handleUiMessage on the main thread. Both handlers hold
 * the worker only through a WeakReference, so a message that arrives after the worker has been
 * collected is dropped. destroy quits only the worker looper, so after it background sends are no
 * longer processed while the UI queue keeps running.
 */
package com.zenteno.sdk.union.base;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 可以执行后台耗时操作
 * 
 */
public abstract class BackgroundWorker {

    /**
     * Initialized before the constructor body runs and bound to Looper.getMainLooper(), so UI
     * messages run on the main thread whichever thread creates the worker.
     */
    private Handler mUiHandler = new WorkerUiHandler(this);
    private WorkerBackgroundHandler mBackgroundHandler;

    private HandlerThread mHandlerThread;

    /**
     * The thread name includes the runtime subclass's simple name, so each subclass's worker can
     * be told apart. getLooper() waits until the started thread has prepared its looper, so the
     * background handler is never built against a null looper.
     */
    public BackgroundWorker() {
        mHandlerThread = new HandlerThread("background worker:"
                + getClass().getSimpleName());
        mHandlerThread.start();
        mBackgroundHandler = new WorkerBackgroundHandler(this,
                mHandlerThread.getLooper());
    }

    /**
     * Looper.quit() drops the messages still queued on the worker thread, and later background
     * sends are not delivered. The UI handler is left alone, so pending UI messages still arrive.
     */
    protected void destroy() {

        if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
            mBackgroundHandler.getLooper().quit();
        }
    }

    /**
     * The message's target is the background handler, so msg.sendToTarget() is equivalent to
     * sendBackgroundMessage(msg).
     */
    protected Message obtainBackgroundMessage() {
        return mBackgroundHandler.obtainMessage();
    }

    protected Message obtainUiMessage() {
        return mUiHandler.obtainMessage();
    }

    protected void removeBackgroundMessages(int what) {
        mBackgroundHandler.removeMessages(what);
    }

    protected void removeUiMessages(int what) {
        mUiHandler.removeMessages(what);
    }

    /**
     * 发的消息会在子线程中处理
     * 
     * @param msg
     */
    protected void sendBackgroundMessage(Message msg) {
        mBackgroundHandler.sendMessage(msg);
    }

    protected void sendBackgroundMessageDelayed(Message msg, long delayMillis) {
        mBackgroundHandler.sendMessageDelayed(msg, delayMillis);
    }

    protected void sendEmptyBackgroundMessage(int what) {
        mBackgroundHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyBackgroundMessageDelayed(int what,
            long delayMillis) {
        mBackgroundHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    protected void sendEmptyUiMessage(int what) {
        mUiHandler.sendEmptyMessage(what);
    }

    protected void sendEmptyUiMessageDelayed(int what, long delayMillis) {
        mUiHandler.sendEmptyMessageDelayed(what, delayMillis);
    }

    /**
     * 发的消息会在主线程中处理
     * 
     * @param msg
     */
    protected void sendUiMessage(Message msg) {
        mUiHandler.sendMessage(msg);
    }

    protected void sendUiMessageDelayed(Message msg, long delayMillis) {
        mUiHandler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * handle the ui message. this method will call in UI thread.子类在实现的时候注意不要
     * 有耗时操作
     * 
     * @param msg
     */
    public void handleUiMessage(Message msg) {
    }

    /**
     * handle the background message this method will call in background thread.
     * 
     * @param msg
     */
    public void handleBackgroundMessage(Message msg) {
    }

    /**
     * The static class plus the weak reference mean that a queued message does not keep the worker
     * reachable.
     */
    private static class WorkerUiHandler extends Handler {

        private final WeakReference<BackgroundWorker> workerRef;

        public WorkerUiHandler(BackgroundWorker worker) {
            super(Looper.getMainLooper());
            workerRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (workerRef.get() != null) {
                workerRef.get().handleUiMessage(msg);
            }
        }
    }

    /**
     * Runs on the HandlerThread looper passed in from the constructor, so handleBackgroundMessage
     * may block without stalling the UI.
     */
    private static class WorkerBackgroundHandler extends Handler {

        private final WeakReference<BackgroundWorker> workerRef;

        WorkerBackgroundHandler(BackgroundWorker worker, Looper workerLooper) {
            super(workerLooper);
            workerRef = new WeakReference<>(worker);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (workerRef.get() != null) {
                workerRef.get().handleBackgroundMessage(msg);
            }
        }
    }
}
