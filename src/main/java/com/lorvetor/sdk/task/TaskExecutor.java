/*
 * Runs an AsyncRequestTask on a shared cached thread pool and posts its result to the main looper,
 * where the optional TaskCallback receives it.
 */
package com.lorvetor.sdk.task;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在子线程执行请求，在主线程回调结果.
 */
public class TaskExecutor {
  private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
  private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

  public static <T> void execute(final AsyncRequestTask<T> task, final TaskCallback<T> callback) {
    EXECUTOR.execute(new Runnable() {
      @Override
      public void run() {
        // Stays null when doRequest throws, so callbacks must handle null.
        T result = null;
        try {
          result = task.doRequest();
        } catch (Exception e) {
          e.printStackTrace();
        }
        final T finalResult = result;
        UI_HANDLER.post(new Runnable() {
          @Override
          public void run() {
            // A null callback is allowed; the task still runs.
            if (callback != null) {
              callback.onFinish(finalResult);
            }
          }
        });
      }
    });
  }

  /**
   * 子线程中的请求，异常时结果为null.
   */
  public abstract static class AsyncRequestTask<T> {
    protected abstract T doRequest();
  }

  /**
   * 主线程中的结果回调.
   */
  public abstract static class TaskCallback<T> {
    protected abstract void onFinish(T t);
  }
}
