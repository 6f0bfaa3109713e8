/*
 * Writes a Bitmap as a PNG into the app's files directory, as chosen by
 * FileUtils.getExternalFileDirs, and returns that File; any exception from opening, writing or
 * closing is logged and turns the result into null.
 */
package com.minevex.touba.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 图片保存
 */
public class BitmapUtils {

	/** 保存为 png 文件，fileName 为空时用默认文件名；失败返回 null */
	public static File saveAsFile(Context context, Bitmap bitmap, String fileName) {
		if (TextUtils.isEmpty(fileName)) {
			fileName = "photo.png";
		}
		// Opening a FileOutputStream on an existing file of the same name truncates it, so each
		// save replaces the last one.
		File file = new File(FileUtils.getExternalFileDirs(context), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				// The finally closes the stream even when compress throws; a failing close is
				// caught below and also yields null.
				out.close();
			}
			return file;
		} catch (Exception e) {
			Logger.e("BitmapUtils", e.toString());
			return null;
		}
	}
}
