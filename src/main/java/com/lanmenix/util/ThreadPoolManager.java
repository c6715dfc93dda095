/*
 * Process-wide singleton, created on first use, that owns one single-thread executor; tasks run
 * one at a time, in submission order, on a background thread.
 */
package com.lanmenix.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** 
 * @function 线程池管理类
 */
public final class ThreadPoolManager {
	private static ThreadPoolManager ins;
	private ExecutorService sigleService;

	private ThreadPoolManager() {
	}

	public synchronized static ThreadPoolManager getIns() {
		if (ins == null) {
			ins = new ThreadPoolManager();
		}
		return ins;
	}

	public void executeInSiglePool(Runnable runnale) {
		if (sigleService == null) {
			sigleService = Executors.newSingleThreadExecutor();
		}
		sigleService.execute(runnale);
	}

	/**
	 * The field still holds the stopped executor, so a later executeInSiglePool call is rejected
	 * with RejectedExecutionException.
	 */
	public void shutDownPool() {
		if (sigleService != null) {
			sigleService.shutdownNow();
		}
	}
}
