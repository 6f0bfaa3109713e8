/*
 * Callback contract through which the host learns about resource download progress and
 * page-loading results. Its status codes are the values given to onLoadingFinish;
 * ManifestWebViewClient also passes the download code to onReceivedError.
 */
package com.pingan.core.manifest;

import java.util.HashMap;
import java.util.List;

public interface ManifestWebViewListener {
	/**
	 * Fields in an interface are implicitly final, so these codes are constants despite the
	 * missing keyword.
	 */
	public static int STATE_ERROR_REQUEST_PAGE=40401;//请求H5内容错误
	public static int STATE_ERROR_REQUEST_PAGE_SHOW_LOC=40402;//跳转到'走丢了' 
	public static int STATE_ERROR_REQUEST_VERSION=40403;//获取新版本号错误
	
	public static int STATE_ERROR_REQUEST_MANIFEST=40404;//获取资源清单错误
	/**
	 * Sent by ManifestWebViewClient when an intercepted resource fails to download, by bad status
	 * or I/O error.
	 */
	public static int STATE_ERROR_REQUEST_DOWNLAOD=40405;//下载资源错误
	public static int STATE_ERROR_REQUEST_FOCUSE_DOWNLAOD=40406;//强制下载资源错误
	public static int STATE_ERROR_TIME_OUT=403;//超时
	
	public static int STATE_ERROR =  404;//404
	public static int STATE_SUCCESS =  1;//成功
	

	public static int STATE_ERROR_CHECK_ASSETSMD5_FAIL = -1; //md5验证失败
	public static int STATE_ERROR_MOVE_FILE = 50501; //移动文件失败
	public static int STATE_ERROR_STORAGE_NOT_ENOUGH = 50502; //磁盘空间不足
	public static int STATE_ERROR_COPY_ASSETS_STORAGE_NOT_ENOUGH = 50503; //磁盘空间不足---资源拷贝
	 
	/************************************************************************************************************************************* 错误码说明 **
	 * STATE_ERROR_REQUEST_PAGE=40401;//请求H5内容错误
	 * STATE_ERROR_REQUEST_PAGE_SHOW_LOC=40402;//跳转到'走丢了' 
	 * STATE_ERROR_REQUEST_VERSION=40403;//获取新版本号错误
	 * 
	 * STATE_ERROR_REQUEST_MANIFEST=40404;//获取资源清单错误
	 * STATE_ERROR_REQUEST_DOWNLAOD=40405;//下载资源错误
	 * STATE_ERROR_REQUEST_FOCUSE_DOWNLAOD=40406;//强制下载资源错误
	 * STATE_ERROR_TIME_OUT=403;//超时
	 * 
	 * STATE_ERROR =  404;//404
	 * STATE_SUCCESS =  1;//成功
	 *************************************************************************************************************************************/
	public void onDownloadProgress(int progress);
	
	public void onDownloadEnd( 	List<HashMap<String, String>> listDownloadUrl);

	public void onLoadingBegin();

	/**
	 * code is one of the STATE_ constants above; ManifestWebViewClient sends the download error
	 * code with a message.
	 */
	public void onLoadingFinish(int code,String errMsg);
	
	public void onDownloadStart(int totalsize, ConfirmDownloadListener listener, String message);
	
}
