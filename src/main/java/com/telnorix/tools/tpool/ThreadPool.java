/*
 * Hands each task to a cached executor whose factory makes daemon threads named ThreadPool-1,
 * ThreadPool-2 and so on. getDefaultThreadPool lazily makes one pool that all callers share, and
 * callers then call allocateThread on it as often as they like.
 */
package com.telnorix.tools.tpool;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Runs tasks on reused daemon threads. A task goes to an idle thread, or to
 * a new one when all are busy, so it never waits behind another task and
 * the caller never blocks. Threads idle for a minute end.
 */
public class ThreadPool {
	private static ThreadPool defaultPool;

	private int count;

	/**
	 * Daemon threads do not keep the JVM alive, so a task still running does not stop the program
	 * from ending.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ThreadPool-" + nextCount());
			t.setDaemon(true);
			return t;
		}
	});

	public static synchronized ThreadPool getDefaultThreadPool() {
		if (defaultPool == null) {
			defaultPool = new ThreadPool();
		}
		return defaultPool;
	}

	/**
	 * The factory may be called from several threads at once, so the counter is raised under the
	 * lock and no two threads get the same name.
	 */
	private synchronized int nextCount() {
		return ++count;
	}

	/**
	 * Starts the task on a pool thread and returns at once.
	 */
	public void allocateThread(Runnable task) {
		executor.execute(task);
	}
}
