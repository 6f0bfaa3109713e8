/*
 * Returns the app's external cache or files directory, falling back to the internal one when
 * external storage gives null, and asks for it to be created before returning it.
 */
package com.minevex.touba.utils;

import android.content.Context;

import java.io.File;

/**
 * 存储目录（外部存储不可用时用内部目录）
 */
public class FileUtils {

	public static File getExternalCacheDirs(Context context) {
		File dir = context.getExternalCacheDir();
		if (dir == null) {
			dir = context.getCacheDir();
		}
		// The mkdirs result is not read, so a directory that already existed is returned the same
		// way as a newly made one.
		dir.mkdirs();
		return dir;
	}

	public static File getExternalFileDirs(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			dir = context.getFilesDir();
		}
		dir.mkdirs();
		return dir;
	}
}
