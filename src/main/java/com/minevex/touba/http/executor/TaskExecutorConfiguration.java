/*
 * Holds Builder-made settings that TaskExecutor.init reads through the package-private
 * threadPoolSize field; if it is never set, the size is 3.
 */
package com.minevex.touba.http.executor;

import android.content.Context;

/**
 * 线程池配置
 */
public class TaskExecutorConfiguration {
	final Context context;
	final int threadPoolSize;

	private TaskExecutorConfiguration(Builder builder) {
		context = builder.context;
		threadPoolSize = builder.threadPoolSize;
	}

	public static class Builder {
		private Context context;
		private int threadPoolSize = 3;

		public Builder(Context context) {
			this.context = context.getApplicationContext();
		}

		public Builder threadPoolSize(int threadPoolSize) {
			// There is no range check here; Executors.newFixedThreadPool throws for a size of 0 or
			// less when init runs.
			this.threadPoolSize = threadPoolSize;
			return this;
		}

		public TaskExecutorConfiguration build() {
			return new TaskExecutorConfiguration(this);
		}
	}
}
