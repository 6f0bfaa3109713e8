/*
 * Callback contract for a caching web view: integer status constants, grouped as general errors
 * and request errors, plus hooks for download start, progress and end, and for page loading begin
 * and finish with a state and URL.
 */
package com.garnonia.ccore.manifest;

import java.util.HashMap;
import java.util.List;

public interface ManifestWebViewListener {
	// 通用错误
	int STATE_SUCCESS = 1;
	int STATE_ERROR = 404;
	int STATE_ERROR_STORAGE_NOT_ENOUGH = 50502;
	int STATE_ERROR_MOVE_FILE = 50501;
	int STATE_ERROR_TIME_OUT = 403;

	// 请求错误
	int STATE_ERROR_REQUEST_PAGE = 40401;
	int STATE_ERROR_REQUEST_PAGE_SHOW_LOC = 40402;
	int STATE_ERROR_REQUEST_VERSION = 40403;
	int STATE_ERROR_REQUEST_MANIFEST = 40404;
	int STATE_ERROR_REQUEST_DOWNLAOD = 40405;
	int STATE_ERROR_REQUEST_FOCUSE_DOWNLAOD = 40406;

	void onDownloadStart(int count, ConfirmDownloadListener confirmDownloadListener, String size);
	void onDownloadProgress(int percent);
	void onDownloadEnd(List<HashMap<String, String>> fileList);
	
	void onLoadingBegin();
	void onLoadingFinish(int state, String httpUrl);
}
