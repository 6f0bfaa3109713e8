/*
 * Copies the bundled assets into wwwroot off the main thread the first time the module starts. It
 * first checks the bundle's MD5, then copies, records the MD5 of the copied tree or an empty
 * string, and marks the copy done so ManifestConfig.init will not start it again. The listener set
 * in ManifestConfig is told when the copy finishes.
 */
package com.garnonia.ccore.manifest;

import android.content.Context;
import android.os.AsyncTask;

import com.garnonia.ccore.manifest.log.AppLog;
import com.garnonia.ccore.manifest.utils.FileUtil;
import com.garnonia.ccore.manifest.utils.Tools;

class AsyncDataTask extends AsyncTask<Object, Void, Object> {

	private Context context;

	public AsyncDataTask(Context context) {
		this.context = context;
	}

	@Override
	protected Object doInBackground(Object... params) {
		// A failed check still marks the copy done, so the bundle is never retried on later
		// launches.
		if (Tools.checkAssetsMD5(context)) {

			AppLog.d(ManifestConfig.TAG, "AssetsMD5 验证通过，进行解压文件");
			// 拷贝预置资源到wwwroot
			boolean flag = FileUtil.copyFile2Wwwroot(
					ManifestConfig.ASSETS_CACHE_FOLDER, context);
			if (flag) {
				AppLog.d(ManifestConfig.TAG, "复制文件成功！");
				// The wwwroot MD5 becomes the baseline that later updates are compared against.
				String md5 = FileUtil.getWwwrootMD5();
				Tools.setLastMD5(context, md5);
				AppLog.d(ManifestConfig.TAG, "初始化MD5：" + md5);

			} else {
				AppLog.d(ManifestConfig.TAG, "复制文件失败！");
				// An empty MD5 marks that nothing usable was copied.
				Tools.setLastMD5(context, "");
			}
			Tools.setCopyFileDone(context, true);
			// Runs on the AsyncTask worker thread, so the listener must not touch views directly.
			if (ManifestConfig.mUnZipFile2WwwrooListener != null) {
				ManifestConfig.mUnZipFile2WwwrooListener.unZipFinish();
			}

		} else {
			AppLog.d(ManifestConfig.TAG, "AssetsMD5 验证失败，不解压文件");
			Tools.setCopyFileDone(context, true);
			Tools.setLastMD5(context, "");
		}

		return null;
	}

}
