/*
 * Runs submitted tasks asynchronously on one shared fixed pool of 15 threads created at class
 * load; extra tasks wait in its queue.
 */
package com.ku6.show.ui.crop;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class GLRequestExecutor {

	private static ExecutorService threadPool;
	private static final int THREAD_NUMBER = 15;

	static {
		threadPool = Executors.newFixedThreadPool(THREAD_NUMBER);
	}

	public static void doAsync(Runnable command) {
		threadPool.execute(command);
	}
}
