package com.ku6.show.ui.utils;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolManager {
	
	// CPU-intensive threads should generally have no greater than
	// the number of available processors maximum
	// thread pool special optimized for file downloading
	private static ThreadPoolExecutor taskExecutorSerivce;
	static {
		int cpuNums = Runtime.getRuntime().availableProcessors();
		// i/o-intensive threads are much different but permissible
		taskExecutorSerivce = new ThreadPoolExecutor(cpuNums << 1,
				cpuNums << 1, 60, TimeUnit.MILLISECONDS,
				new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardPolicy());
	}
	
	public static void downloadExecute(Runnable mDownloadTask) {
		synchronized (taskExecutorSerivce) {
			taskExecutorSerivce.execute(mDownloadTask);
		}
	}
}
