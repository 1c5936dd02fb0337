/*
 * Gives the SDK one main-thread Handler and one shared worker pool, both taking SafetyTask
 * objects. Worker threads are named THREAD_PREFIX plus a running counter, and the prefix changes
 * when the class is loaded by a DexClassLoader. The pool keeps no queue: at most 16 threads run at
 * once, and any further task is passed on to AsyncTask.
 */
package com.vivo.unionsdk.utils;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

import dalvik.system.DexClassLoader;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadUtils {
	private static AtomicInteger sThreadCount = new AtomicInteger(0);
	public static String THREAD_PREFIX = "vust-";

	private static Handler sMainHandler = null;

	static {
		// Static initializers run in textual order, so this runs after THREAD_PREFIX's initializer
		// and the changed prefix is kept.
		if (ThreadUtils.class.getClassLoader() instanceof DexClassLoader) {
			THREAD_PREFIX = "vust-n-";
		}
	}

	public static ThreadFactory sThreadFactory = new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			return new Thread(r, THREAD_PREFIX + sThreadCount.incrementAndGet());
		}
	};

	/**
	 * A SynchronousQueue holds nothing, so each task goes straight to an idle thread or a new one
	 * up to 16. Threads beyond the core thread end after 60 idle seconds.
	 */
	public static Executor sExecutor = new ThreadPoolExecutor(1, 16,
			60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), sThreadFactory,
			new RejectedExecutionHandler() {
				@Override
				public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
					// 线程池已满时交给AsyncTask执行
					LOG.d("ThreadUtils", "rejectedExecution, runnable = " + r);
					AsyncTask.execute(r);
				}
			});

	static {
		// Bound to the main looper, so posted tasks run on the UI thread whichever thread posts
		// them.
		sMainHandler = new Handler(Looper.getMainLooper());
	}

	public static void runOnUiThread(SafetyTask task) {
		sMainHandler.post(task);
	}

	public static void runOnUiThread(long delayMillis, SafetyTask task) {
		sMainHandler.postDelayed(task, delayMillis);
	}

	public static void removeFromUiThread(SafetyTask task) {
		// Removes only pending posts of this same task instance; a task that already ran is
		// unaffected.
		sMainHandler.removeCallbacks(task);
	}

	public static void runOnWorkerThread(SafetyTask task) {
		sExecutor.execute(task);
	}
}
