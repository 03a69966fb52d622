/*
 * Runs a Task's call() on a shared thread pool through an AsyncTask and hands its return value to
 * an optional Callback in onPostExecute.
 */
package com.zenteno.sdk.union.task;

import android.os.AsyncTask;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 异步任务执行提供类
 * 
 */
public class AsyncRunner {

	/**
	 * 自定义线程池，允许多个任务并发执行
	 */
	private static final Executor EXECUTOR = new ThreadPoolExecutor(5, // corePoolSize(核心池大小)
			10, // maximumPoolSize(最大线程池数量)
			30, // keepAliveTime(线程池中的线程执行完毕之后多久会被销毁)
			TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());

	/**
	 * 异步执行任务
	 * 
	 * @param task
	 *            异步执行体
	 * @param callback
	 *            执行结果回调
	 */
	public static <T> void execute(Task<T> task, Callback<T> callback) {
		// Each call builds a new AsyncTask on EXECUTOR; because the pool's LinkedBlockingQueue is
		// unbounded, at most the 5 core threads run at once and later tasks wait in the queue.
		new AsyncTask<Task<T>, Integer, T>() {
			@Override
			protected T doInBackground(Task<T>[] params) {
				// The single task given to executeOnExecutor arrives as params[0].
				return (params != null && params.length > 0) ? params[0].call()
						: null;
			}

			@Override
			protected void onPostExecute(T result) {
				// The callback is optional, and a null result from call() is passed through
				// unchanged.
				if (callback != null) {
					callback.onResult(result);
				}
			}
		}.executeOnExecutor(EXECUTOR, task);
	}

	/**
	 * 异步任务执行体
	 */
	public static abstract class Task<T> {
		/**
		 * 任务执行体
		 * 
		 * @return 返回执行结果
		 */
		protected abstract T call();
	}

	/**
	 * 异步任务执行结果回调
	 */
	public static abstract class Callback<T> {
		/**
		 * 任务执行结果回调
		 * 
		 * @param result
		 *            Task 执行体返回结果
		 */
		protected abstract void onResult(T result);
	}

}
