/*
 * Serves page resources for a ManifestWebView with caching turned on, either from local storage or
 * by downloading them. shouldInterceptRequest turns an intercepted URL into a path under the app's
 * webroot. If that path is in the global manifest list, it returns the stored file, or it fetches
 * the URL, hands the bytes to the WebView and queues them for mThread. mThread writes each queued
 * item to storage and deletes its ManifestDao record. The queue is shared under syncObj, and the
 * worker sleeps on mThread's own monitor.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.pingan.core.manifest.db.ManifestDao;
import com.pingan.core.manifest.http.HttpConnector;
import com.pingan.core.manifest.http.HttpRequest;
import com.pingan.core.manifest.http.HttpResponse;
import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ManifestWebViewClient extends WebViewClient {
	public static final String TAG = ManifestWebViewClient.class
			.getSimpleName();
	private Context mContext;
	private WebAppConfig mAppConfig;
	private WebAppNativeStorage mAppNativeStorage;
	private ManifestDao mManifestDao;
	/**
	 * Holds downloaded resources waiting to be saved, one map per resource with keys url, path and
	 * data. shouldInterceptRequest appends to the end and mThread removes from the front, so items
	 * are saved in download order.
	 */
	private ArrayList<HashMap<String, Object>> rspResourceList = new ArrayList<HashMap<String, Object>>();
	/**
	 * Static, so one lock covers every instance. It guards both the queue and the ManifestDao
	 * lookups and deletes, so a record is never read while the worker is deleting it.
	 */
	private static Object syncObj=new Object();
	/**
	 * Worker thread, started on the first download. Each loop takes at most one item and saves it;
	 * when the queue is empty it waits on its own monitor.
	 */
	private Thread mThread = new Thread() {
		public void run() {
			for (;;) {
			    HashMap<String, Object> map = null;
				synchronized (syncObj) {
					if (rspResourceList.size() > 0) {
						map = rspResourceList.remove(0);
					}
				}
				if (map != null) {
					String url = (String) map.get("url");
					String path = (String) map.get("path");
					byte[] bs = (byte[]) map.get("data");
					if (mAppNativeStorage.saveFile(path, bs)) {
						AppLog.w(TAG, "下载保存成功：" + path);
						synchronized (syncObj) {
							// Removing the record clears the pending upgrade. The next request for
							// this path then finds no httpUrl and reads the saved file.
							boolean flag = mManifestDao.deleteByHttpUrl(url);
							AppLog.w(TAG, "删除数据库记录：flag=" + flag + " url=" + url);
						}
						// For paths that Tools treats as secure MD5 files, the stored wwwroot MD5
						// is refreshed from storage; mContext must already have been set by
						// shouldInterceptRequest.
						if(Tools.isSecureMd5Files(path)) {
							Tools.setLastMD5(mContext, mAppNativeStorage.getWwwrootMD5());
						}
					} else {
						AppLog.w(TAG, "下载保存失败：" + path);
					}
					if(Tools.isSecureMd5Files(path)) {
						Tools.setLastMD5(mContext, mAppNativeStorage.getWwwrootMD5());
					}
				}else{

	                // This is the same monitor that shouldInterceptRequest notifies after adding
	                // to the queue.
	                synchronized (mThread) {
	                	try {
	                		if (rspResourceList.isEmpty()) {// 在通知所用的锁内再查一次，免得错过通知
								mThread.wait();
	                		}
						} catch (InterruptedException e) {
							return;// 已由release()结束
						}
					}
                }
			}
		}
	};
	/**
	 * 结束后台保存线程（队列中的资源保存完后退出），WebView销毁时调用
	 */
	public void release() {
		// An interrupt makes a waiting worker's wait() throw, so run returns. If the worker is
		// busy, the interrupt flag stays set until its next wait on an empty queue, so items
		// already queued are still saved first.
		mThread.interrupt();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		// Returning true stops the WebView from loading the URL itself; both the tel: branch and
		// the loadUrlHref branch keep it true.
		boolean flag = true;
		AppLog.d(TAG, url);
		if (url.startsWith("tel:")) {
			Intent intent;
			try {
				intent = new Intent(Intent.ACTION_DIAL);
				intent.setData(Uri.parse(url));
				view.getContext().startActivity(intent);
			} catch (ActivityNotFoundException e) {
				AppLog.e(TAG, "Error dialing " + url + ": " + e.toString());
			}

		} else if(view instanceof ManifestWebView){
    		ManifestWebView mw =(ManifestWebView)view;
    		mAppConfig = mw.getAppConfig();
    		if (mAppConfig != null && mAppConfig.isOpenCache()) {
    			// If tryGoBackHistory returns true, default handling applies. Otherwise the page
    			// is loaded through loadUrlHref and the original navigation is cancelled.
    			if (mw.tryGoBackHistory(url)) {
    				flag = super.shouldOverrideUrlLoading(view, url);
    			} else {
    				mw.loadUrlHref(url);
    			}
    		}else{
    			flag = super.shouldOverrideUrlLoading(view, url);
    		}
    	} else {
			flag = super.shouldOverrideUrlLoading(view, url);
		}
		return flag;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		AppLog.d(TAG, "onPageStarted:" + url);
	}
	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		AppLog.d(TAG, "onPageFinished:" + url);
		if (view instanceof ManifestWebView) {
			ManifestWebView mw = (ManifestWebView) view;
			mAppConfig = mw.getAppConfig();
			if (mAppConfig != null && mAppConfig.isOpenCache()) {
				// 记录页面加载完成的时间
				mw.loadUrlTimeoutFlag = System.currentTimeMillis();
			}
		}
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description,
			String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AppLog.d(TAG, "onReceivedError errorCode=" + errorCode + " "
				+ failingUrl);
	}


	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
		AppLog.d(TAG, "onLoadResource url=" + url);
	}

	@SuppressLint("NewApi")
	@Override
	public android.webkit.WebResourceResponse shouldInterceptRequest(
			WebView view, String url) {
		AppLog.i(TAG, "shouldInterceptRequest url=" + url);
		// Taken from the first intercepted view; the worker and the copy-done check both depend on
		// it.
		if (mContext == null) {
			mContext = view.getContext();
		}
		android.webkit.WebResourceResponse wrr = null;
		if (view instanceof ManifestWebView) {
			ManifestWebView mw = (ManifestWebView) view;
			mAppConfig = mw.getAppConfig();
			mAppNativeStorage=mw.getAppNativeStorage();
			if (mAppConfig != null && mAppConfig.isOpenCache()) {
				// If any check fails, wrr stays null and the WebView fetches the resource itself.
				if ((mw.is30API) && mAppConfig.isConfigHostURL(url)&&mAppConfig.isInterceptUrlFiles(url)) {
						if (mManifestDao == null) {
							mManifestDao = new ManifestDao(view.getContext());
						}
						// Both URL and webroot lose their scheme, so http and https match the same
						// file. For example, //h/www/js/a.js with webroot //h/www/ becomes
						// /js/a.js.
						String tempUrl = url;
						if(url.startsWith("https:")){
							tempUrl = url.replace("https:","");
						}else if(url.startsWith("http:")){
							tempUrl = url.replace("http:","");
						}
						String hostUrl=mAppConfig.getHostWebroot();
						if(hostUrl.startsWith("https:")){
							hostUrl =  hostUrl.replace("https:","");
						}else if(hostUrl.startsWith("http:")){
							hostUrl =  hostUrl.replace("http:", "");
						}
						String filePath = tempUrl.replace(hostUrl, "/");
						if( AppGlobal.getInstance().getManifestList()!=null) {
							AppLog.d(TAG, " filePath: " + filePath + "  是否在缓存清单中=" + AppGlobal.getInstance().getManifestList().contains(filePath));
						}
						boolean isGZTURL = AppGlobal.getInstance().getManifestList() != null
								&& AppGlobal.getInstance().getManifestList().contains(filePath);

						// Only paths listed in the global manifest go through the cache; with no
						// list, every request takes the normal path.
						if (!isGZTURL) {// 缓存清单中不存在,走正常流程
							wrr = super.shouldInterceptRequest(view, url);
						} else {
							boolean isNeedDownload = false;
							String httpUrl = null;
							// A download is needed if the file is missing, or if it exists but the
							// DAO still holds an http URL for this path and app id, meaning an
							// upgrade has not been saved yet.
							boolean fileExits = mAppNativeStorage.isFileExits(filePath);
							if (fileExits) {
								synchronized(syncObj) {
									httpUrl = mManifestDao.getHttpUrlWithFilePath(filePath,mAppConfig.getAppId());
									if (!TextUtils.isEmpty(httpUrl)) {
										isNeedDownload = true;
									}
								}
							} else {
								isNeedDownload = true;
							}
							AppLog.d(TAG, " isNeedDownload : " + isNeedDownload + "  httpUrl=" + httpUrl);

							InputStream localInputStream = null;
							if (!isNeedDownload) {// 资源无需下载,为非下载数据库中记录
								AppLog.d(TAG, " AppCopyFileDone:" + Tools.getAppCopyFileDone(mContext, mAppConfig.getAppId()));
								// Once the copy-done flag is set, the file is read from storage;
								// before that, readFile(filePath, true) is used, which the log
								// ties to assets.
								if(Tools.getAppCopyFileDone(mContext, mAppConfig.getAppId())){
									if (mAppNativeStorage.isFileExits(filePath)) {
										localInputStream = mAppNativeStorage.readFile(filePath);
										AppLog.i(TAG,"资源不需要升级 "+ filePath);
									}
								}else {
									localInputStream =  mAppNativeStorage.readFile(filePath,true);
									AppLog.i(TAG,"资源不需要升级，从assets读取资源"+filePath);
								}
							} else {
								AppLog.w(TAG, "资源需要升级" + httpUrl);

							}

							// Reached when a download is needed or when no local stream could be
							// opened.
							if (localInputStream == null) {// 下载部分
								AppLog.d(TAG, "下载该资源：" + url);

								HttpRequest request = new HttpRequest(url, "", null, 3, 2, "GET");
								request.setUrlId(url);
								request.setConnectionId(0);

								try {
									HttpResponse httpResponse = HttpConnector.synchHttpRequest(request);
									int statuscode=httpResponse.getResponseCode();
									// On any non-200 status, the listener and onReceivedError both
									// get the download error code, and null is returned so the
									// WebView handles the request itself.
									if (statuscode != HttpURLConnection.HTTP_OK) {
										AppLog.e(TAG, "下载保存："+url+" httpResponse.getResponseCode()=" + httpResponse.getResponseCode());
										ManifestWebViewListener listener=mw.getManifestWebViewListener();
										if(listener!=null){
											listener.onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_DOWNLAOD,"资源下载失败");
										}
										this.onReceivedError(mw,ManifestWebViewListener.STATE_ERROR_REQUEST_DOWNLAOD,"资源下载失败",url);
										return wrr;
									}
								
									InputStream is = httpResponse.getInputStream();
									// The whole body is read into memory so the same bytes can
									// serve the WebView now and be saved later.
									byte[] bs = mAppNativeStorage.readStream(is);
                                    ByteArrayInputStream bais = new ByteArrayInputStream(bs);
									wrr = new android.webkit.WebResourceResponse(
											httpResponse.getContentType(),
											httpResponse.getContentEncoding(),
											bais);

									// Starting only from the NEW state, under the lock, means that
									// concurrent downloads start the worker at most once.
									synchronized (mThread) {
										if(mThread.getState() == Thread.State.NEW){
											AppLog.i(TAG,"start线程 = "+ httpUrl);
											mThread.setPriority(Thread.MIN_PRIORITY);
											mThread.start();
										}
									}

									HashMap<String, Object> map = new HashMap<String, Object>();
									map.put("url", url);
									map.put("path", filePath);
									map.put("data", bs);
									synchronized (syncObj) {
										rspResourceList.add(map);
									}
									// The notify comes after the add and holds the monitor the
									// worker checks before waiting, so a wake-up cannot be lost.
									synchronized (mThread) {
										AppLog.i(TAG, "notify线程 = " + httpUrl);
										mThread.notify();
									}

								} catch (IOException e) {
									// An I/O failure is reported the same way as a bad status; the
									// method then returns whatever wrr holds.
									AppLog.e(TAG, "资源下载失败：" + e);
									ManifestWebViewListener listener=mw.getManifestWebViewListener();
									if(listener!=null){
										listener.onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_DOWNLAOD,"资源下载失败");
									}
									this.onReceivedError(mw,ManifestWebViewListener.STATE_ERROR_REQUEST_DOWNLAOD,"资源下载失败",url);
								}

							} else {
								AppLog.d(TAG, "本地文件存在,并且不需要升级时，直接返回该本地资源：" + url);
								// Mime type and encoding are passed as null, so only the stream
								// describes the response.
								wrr = new android.webkit.WebResourceResponse (null,null,localInputStream);
							}
						}
				}
			} else {
				wrr = super.shouldInterceptRequest(view, url);
			}
		} else {
			wrr = super.shouldInterceptRequest(view, url);
		}

		return wrr;
	}
}
