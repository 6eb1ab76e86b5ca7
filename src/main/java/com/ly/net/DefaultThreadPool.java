/*
 * Lazily created single pool of four threads; execute queues tasks, so at most four run at once
 * and later ones wait.
 */
package com.ly.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求线程池
 */
public class DefaultThreadPool {
	private static DefaultThreadPool instance;
	private final ExecutorService pool = Executors.newFixedThreadPool(4);

	public static synchronized DefaultThreadPool getInstance() {
		if (instance == null) {
			instance = new DefaultThreadPool();
		}
		return instance;
	}

	public void execute(Runnable runnable) {
		pool.execute(runnable);
	}
}
