package com.zenteno.sdk.union.base;

import android.app.Activity;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 在子线程可以执行操作的dialog
 * 
 */
public class BackgroundDialog extends BaseDialog {

	/**
	 * Runs handleBackgroundMessage on its own HandlerThread, started per instance and again when
	 * the dialog is shown after a detach.
	 */
	private DialogBackgroundHandler mBackgroundHandler;
	private HandlerThread mHandlerThread;

	public BackgroundDialog(Activity context) {
		this(context, 0);
	}

	public BackgroundDialog(Activity context, int dialogTheme) {
		super(context, dialogTheme);

		// The thread starts in the constructor, so every instance owns a live thread until detach
		// quits its looper.
		startBackgroundThread();
	}

	private void startBackgroundThread() {
		mHandlerThread = new HandlerThread("dialog worker:"
				+ getClass().getSimpleName());
		mHandlerThread.start();
		mBackgroundHandler = new DialogBackgroundHandler(this,
				mHandlerThread.getLooper());
	}

	protected Message obtainBackgroundMessage() {
		return mBackgroundHandler.obtainMessage();
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// A detach quit the last thread, so a dialog shown again starts a new one.
		if (mHandlerThread == null) {
			startBackgroundThread();
		}
	}

	@Override
	public void onDetachedFromWindow() {
		// The super call clears UI messages first; quitting the looper then discards pending
		// background messages and ends the thread.
		super.onDetachedFromWindow();

		if (mBackgroundHandler != null && mBackgroundHandler.getLooper() != null) {
			// After quit, further sends to the background handler are not delivered until the
			// dialog is shown again.
			mBackgroundHandler.getLooper().quit();
			mHandlerThread = null;
		}
	}

	protected void removeBackgroundMessages(int what) {
		mBackgroundHandler.removeMessages(what);
	}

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

	private static class DialogBackgroundHandler extends Handler {

		private final WeakReference<BackgroundDialog> dialogRef;

		DialogBackgroundHandler(BackgroundDialog dialog, Looper workerLooper) {
			super(workerLooper);
			dialogRef = new WeakReference<>(dialog);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if (dialogRef.get() != null) {
				dialogRef.get().handleBackgroundMessage(msg);
			}
		}
	}
}
