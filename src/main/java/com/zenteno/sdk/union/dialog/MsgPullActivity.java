/*
 * Shows a notice, passed in as a serializable extra, in a dialog-style activity, and picks a
 * handler by the notice's type string. Types "1" (text), "2" (app recommendation) and "3" (update)
 * each have a handler. A missing notice or any other type finishes the activity at once. Each
 * handler asks MessageRecordStore whether the message id was already recorded and, unless showTime
 * is 2, finishes for ids it has seen. Its button listeners record the id. The handlers write into
 * mTvMessage, so createContentView must have run before them. A notice with forceFlag 1 blocks the
 * back key and can offer an exit button that ends the process.
 */
package com.zenteno.sdk.union.dialog;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.zenteno.sdk.union.core.SdkGlobals;
import com.zenteno.sdk.union.entity.NoticeEntity;
import com.zenteno.sdk.union.prefs.MessageRecordStore;
import com.zenteno.sdk.union.util.DeviceUtils;
import com.zenteno.sdk.union.util.ResourceIds;

/**
 * 消息提示Activity。用于提示各种消息
 * 
 */
public class MsgPullActivity extends AbsDialogActivity {

	/**
	 * Extra key under which the starter must put a serializable NoticeEntity.
	 */
	public static final String KEY_MSG_INFO = "key_msginfo";

	private TextView mTvMessage;
	/**
	 * Set once in onCreate and read later by onKeyDown and the click listeners; it stays null when
	 * the extra is absent, and onKeyDown allows for that.
	 */
	private NoticeEntity mMsgInfo;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Finishing already: the SDK was not ready, so there are no views to fill.
		if (isFinishing()) {
			return;
		}
		Intent intent = getIntent();
		mMsgInfo = (NoticeEntity) intent.getSerializableExtra(KEY_MSG_INFO);
		// 避免获取不到消息内容的异常
		if (mMsgInfo != null) {
			// 根据不同的消息进行处理
			String msgType = mMsgInfo.type;
			// The type is compared as a string with the literal first, so a null type falls
			// through to finish() instead of throwing; "1" matches but " 1" does not.
			if ("1".equals(msgType)) {
				// 文本提示消息
				handleTextPushMessage();
			} else if ("2".equals(msgType)) {
				// 应用推荐消息
				handleAppPushMessage();
			} else if ("3".equals(msgType)) {
				// 更新消息
				handleUpdateMessage();
			} else {
				finish();
			}
		} else {
			finish();
		}
	}

	@Override
	protected View createContentView() {
		View view = getLayoutInflater()
				.inflate(ResourceIds.LayoutIds.commonDialogTextLayout, null);
		mTvMessage = view
				.findViewById(ResourceIds.ViewIds.dialogMessageText);
		// Left alignment suits the multi-line HTML content set by the handlers.
		mTvMessage.setGravity(Gravity.LEFT);
		return view;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 如果是不能跳过的消息拦截返回按钮
			if (mMsgInfo != null && mMsgInfo.forceFlag == 1) {
				return true;
			}
		}

		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 处理一般的文本推送消息
	 */
	private void handleTextPushMessage() {
		// The id is captured as final so the listeners can record it; recording happens only in
		// these button listeners, not when the dialog is shown.
		final String msgid = mMsgInfo.msgId;
		// showTime 为 2 时每次都显示，否则已显示过的消息不再显示
		if (mMsgInfo.showTime != 2 && MessageRecordStore.getInstance().containsPushMsgId(msgid)) {
			finish();
		} else {
			setTitle(mMsgInfo.title);
			mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
			mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			// Only the OK button remains, and its text depends on whether the message may be
			// skipped.
			setCancelBtnVisible(false);
			// 判断是不是不能跳过的消息
			boolean isForced = (mMsgInfo.forceFlag == 1);
			if (!isForced) {
				setOkBtnText("知道了");
				setOkButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageRecordStore.getInstance().addPushMsgId(msgid);
					}
				});
			} else {
				setOkBtnText("退出游戏");
				setOkButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageRecordStore.getInstance().addPushMsgId(msgid);
						// Paused activities are finished first, then the process kills itself, so
						// nothing placed after killProcess would run.
						DeviceUtils.finishPausedActivities();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				});
			}
		}
	}

	/**
	 * 处理应用推荐消息
	 * 
	 */
	private void handleAppPushMessage() {
		final String msgid = mMsgInfo.msgId;
		final int showTime = mMsgInfo.showTime;
		final String packageName = mMsgInfo.packageName;
		// An installed target package suppresses the recommendation whatever showTime is;
		// otherwise it is suppressed only when already seen and showTime is not 2.
		if (DeviceUtils.isPackageInstalled(getBaseContext(), packageName)
				|| (showTime != 2 && MessageRecordStore
				.getInstance().containsPushMsgId(msgid))) {
			finish();
		} else {
			setTitle(mMsgInfo.title);
			mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
			mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			setOkBtnText("我要下载");
			setOkButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageRecordStore.getInstance().addPushMsgId(msgid);
					DeviceUtils.openUrl(getBaseContext(), mMsgInfo.downloadUrl);
				}
			});
			// Cancelling also records the id, so declining counts as seen, just like downloading.
			setCancelButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageRecordStore.getInstance().addPushMsgId(msgid);
				}
			});
		}
	}

	/**
	 * 更新消息
	 */
	private void handleUpdateMessage() {
		final String msgid = mMsgInfo.msgId;
		final int showTime = mMsgInfo.showTime;
		boolean isForceUpdate = (mMsgInfo.forceFlag == 1);
		// Example: showTime 1, id recorded, forceFlag 0 finishes; the same notice with forceFlag 1
		// is shown anyway, so a forced update cannot be skipped by having seen it.
		if (showTime != 2
				&& MessageRecordStore.getInstance().containsPushMsgId(msgid)
				&& !isForceUpdate) {
			finish();
		} else {
			setTitle(mMsgInfo.title);
			mTvMessage.setText(Html.fromHtml(mMsgInfo.content));
			mTvMessage.setMovementMethod(LinkMovementMethod.getInstance());
			setOkBtnText("我要下载");
			setOkButtonClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MessageRecordStore.getInstance().addPushMsgId(msgid);
					DeviceUtils.openUrl(getBaseContext(), mMsgInfo.downloadUrl);
				}
			}, !isForceUpdate);
			// In forced mode the cancel button becomes an exit button; otherwise it is hidden and
			// download is the only choice.
			if (isForceUpdate) {
				setCancelBtnText("退出游戏");
				setCancelButtonClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MessageRecordStore.getInstance().addPushMsgId(msgid);
						DeviceUtils.finishPausedActivities();
						android.os.Process.killProcess(android.os.Process.myPid());
					}
				}, !isForceUpdate);
			} else {
				setCancelBtnVisible(false);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Landscape gets a 0.8 height ratio and any other orientation 0.5, with -1 for the first
		// argument.
		if (SdkGlobals.getOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
			setWindowSize(-1, 0.8);
		} else {
			setWindowSize(-1, 0.5);
		}
	}
}
