/*
 * Holds one lazily created fixed-size thread pool for network tasks, shared through a synchronized
 * singleton.
 */
package com.minevex.touba.http.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络任务线程池（单例）
 */
public class TaskExecutor {
	private static TaskExecutor instance;
	private ExecutorService executor;

	private TaskExecutor() {
	}

	public static synchronized TaskExecutor getInstance() {
		if (instance == null) {
			instance = new TaskExecutor();
		}
		return instance;
	}

	public synchronized void init(TaskExecutorConfiguration configuration) {
		// Only the first pool counts: an init after a submit, or a second init, changes nothing.
		if (executor == null) {
			executor = Executors.newFixedThreadPool(configuration.threadPoolSize);
		}
	}

	public synchronized void submit(Runnable task) {
		if (executor == null) {
			// Without init the pool defaults to 3 threads, the same as the Builder default.
			executor = Executors.newFixedThreadPool(3);
		}
		executor.submit(task);
	}
}
