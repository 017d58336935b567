/*
 * One executor of five threads shared by the whole process; tasks beyond five wait in the
 * unbounded queue that Executors.newFixedThreadPool uses.
 */
package cn.com.belterix.clover.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 全局共用的固定大小线程池
 */
public class FixedThreadPool {

	private static final int POOL_SIZE = 5;

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(POOL_SIZE);

	private FixedThreadPool() {
	}

	public static ExecutorService getExecutorTask() {
		return EXECUTOR;
	}
}
