/*
 * Receives progress callbacks that Tools.updateTempToWwwroot forwards while files are copied and
 * deleted.
 */
package com.garnonia.ccore.manifest.utils;

public interface UpdateTempToWwwrootListener {

	/**
	 * 删除文件的进度
	 */
	public void onProgressFileDelete();

	/**
	 * 复制文件的进度
	 */
	public void onProgressFileCopy();
}
