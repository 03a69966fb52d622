/*
 * Runs a numbered command at most once at a time. dispatch marks the command busy and runs
 * CmdTask.request on AsyncRunner, then posts the result to the main thread through PayCallbacks.
 * There the busy flag is cleared and the listener stored for that command is told success or
 * failure. Both maps are keyed by the command number as a string and live in one shared instance.
 */
package com.zenteno.sdk.union.core;

import android.text.TextUtils;

import com.zenteno.sdk.union.api.OnFunctionListener;
import com.zenteno.sdk.union.request.CmdTask;
import com.zenteno.sdk.union.task.AsyncRunner;

import java.util.Hashtable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 功能请求分发
 *
 */
public class FunctionDispatcher {

  private static final FunctionDispatcher instance = new FunctionDispatcher();

  protected ConcurrentHashMap<String, AtomicBoolean> runningFlags =
      new ConcurrentHashMap<String, AtomicBoolean>();
  protected ConcurrentHashMap<String, OnFunctionListener> listeners =
      new ConcurrentHashMap<String, OnFunctionListener>();

  private FunctionDispatcher() {

  }

  public static FunctionDispatcher getInstance() {
    return instance;
  }

  public void dispatch(final int cmd, Hashtable<String, Object> params,
      OnFunctionListener listener) {
    final String cmdKey = String.valueOf(cmd);
    // putIfAbsent keeps one flag per cmd even when two first calls for it race.
    AtomicBoolean flag = runningFlags.get(cmdKey);
    if (flag == null) {
      runningFlags.putIfAbsent(cmdKey, new AtomicBoolean(false));
      flag = runningFlags.get(cmdKey);
    }
    // Stored before the busy check, so a call made while the command is in flight replaces the
    // listener and receives the earlier request's result: dispatch(5, p, A) then dispatch(5, q, B)
    // sends only p, and only B hears back.
    listeners.put(cmdKey, listener);
    // 同一命令在上一次请求返回前不重复发起
    if (flag.compareAndSet(false, true)) {
      if (params == null) {
        params = new Hashtable<String, Object>();
      }
      // Writes cmd into the caller's own table when one is given, overwriting any cmd entry
      // already there.
      params.put("cmd", cmd);
      final Hashtable<String, Object> cmdParams = params;
      AsyncRunner.execute(new AsyncRunner.Task<CmdTask.CmdResult>() {
        @Override protected CmdTask.CmdResult call() {
          return new CmdTask().request(cmd, cmdParams);
        }
      }, new AsyncRunner.Callback<CmdTask.CmdResult>() {
        @Override protected void onResult(final CmdTask.CmdResult result) {
          PayCallbacks.execute(new Runnable() {
            @Override public void run() {
              // Looks up by the cmd carried in the result rather than the captured one, so the two
              // must agree for the right flag and listener to be found.
              OnFunctionListener callbackListener = listeners.get(String.valueOf(result.getCmd()));
              AtomicBoolean flag = runningFlags.get(String.valueOf(result.getCmd()));
              if (flag != null) {
                // The flag is released only here, before the listener runs so that it may send the
                // cmd again; if the request never reaches onResult, that cmd stays blocked.
                flag.compareAndSet(true, false);
              }
              // An empty respMsg is replaced by a default success or failure text; the JSON is
              // passed through either way.
              if (result.isSuccess()) {
                if (callbackListener != null) {
                  callbackListener.onResult(true,
                      (!TextUtils.isEmpty(result.getRespMsg())) ? result.getRespMsg() : "操作成功。",
                      result.getJson());
                }
              } else {
                if (callbackListener != null) {
                  callbackListener.onResult(false,
                      (!TextUtils.isEmpty(result.getRespMsg())) ? result.getRespMsg() : "操作失败。",
                      result.getJson());
                }
              }
            }
          });
        }
      });
    }
  }
}
