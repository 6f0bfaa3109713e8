/*
 * Runs FileUtil.deleteWwwrootTemp off the main thread; its parameters are ignored and its result
 * is always null.
 */
package com.garnonia.ccore.manifest.utils;

import android.os.AsyncTask;

class AsyncDeleteWwwrootTempTask extends AsyncTask<Object, Void, Object> {
	public AsyncDeleteWwwrootTempTask() {
	}

	@Override
	protected Object doInBackground(Object... params) {
		FileUtil.deleteWwwrootTemp();
		return null;
	}
}
