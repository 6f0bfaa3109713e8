/*
 * Serves pages of the configured host from a local cache when caching is on and the view is a
 * ManifestWebView with is30API set. For each intercepted request ManifestDao is asked whether the
 * path has a pending update URL; if not, the file comes from the web root on storage once copying
 * is done, or from assets before that. Otherwise the resource is fetched synchronously, returned
 * to the WebView from memory and queued in rspResourceList for a low-priority background thread
 * that writes it to storage and removes its DAO record. Queue and DAO access are both guarded by
 * syncObj; the thread sleeps on its own monitor, starts on the first download and ends through
 * release.
 */
package com.garnonia.ccore.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.garnonia.ccore.manifest.db.ManifestDao;
import com.garnonia.ccore.manifest.http.HttpConnector;
import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.http.HttpRequest;
import com.garnonia.ccore.manifest.http.HttpResponse;
import com.garnonia.ccore.manifest.http.download.HttpDownLoad;
import com.garnonia.ccore.manifest.log.AppLog;
import com.garnonia.ccore.manifest.utils.FileUtil;
import com.garnonia.ccore.manifest.utils.Tools;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;

public class ManifestWebViewClient extends WebViewClient {

	public static final String TAG = ManifestWebViewClient.class.getSimpleName();
	private ManifestDao mManifestDao;
	/**
	 * Static lock shared by every client instance, guarding rspResourceList and the DAO lookups
	 * and deletions.
	 */
	private static Object syncObj = new Object();
	/**
	 * Work queue of maps holding url, path and byte data, filled in shouldInterceptRequest and
	 * drained first in, first out by mThread.
	 */
	private ArrayList<HashMap<String, Object>> rspResourceList = new ArrayList<HashMap<String, Object>>();
	private Thread mThread = new Thread() {
		public void run() {
			while (true) {
				HashMap<String, Object> rspData = null;
				// Only the removal is locked; the file write happens outside syncObj, so
				// interception is not held up by disk work.
				synchronized (syncObj) {
					int size = rspResourceList.size();
					if (size > 0) {
						rspData = rspResourceList.remove(0);
					}
				}
				
				if (null != rspData) {
					String httpUrl = (String) rspData.get("url");
					String filePath = (String) rspData.get("path");
					byte[] b = (byte[]) rspData.get("data");
					try {
						boolean isOk = FileUtil.saveFile2SDCard(filePath, b);
						if (isOk) {
							AppLog.w(TAG, "下载保存成功：" + filePath);
							synchronized (syncObj) {
								// The record is deleted only after the file was written, so a
								// failed save leaves the path pending and it is downloaded again
								// on a later request.
								boolean flag = mManifestDao.deleteByHttpUrl(httpUrl);
								AppLog.w(TAG, "删除数据库记录：flag=" + flag + " httpUrl=" + httpUrl);
							}
							
							// When the saved path is one Tools.isSecureMd5Files accepts, the MD5
							// of the whole web root is recomputed and stored.
							if (Tools.isSecureMd5Files(filePath)) {
								Tools.setLastMD5(mContext, FileUtil.getWwwrootMD5());
							}
							  
						} else {
							AppLog.w(TAG, "下载保存失败：" + filePath);
						}
					} catch (IOException e1) {
						e1.printStackTrace();
						AppLog.w(TAG, "下载保存失败：" + e1);
					}
				} else {
					synchronized (mThread) {
						try {
							// The queue is checked again under the thread monitor, which the
							// producer also holds while notifying.
							if (rspResourceList.isEmpty()) {
								mThread.wait();
							}
						} catch (InterruptedException e1) {
							e1.printStackTrace();
							// An interrupt from release ends the thread; if it arrives while a
							// file is being written, the next wait throws at once, so the thread
							// still exits once the queue is empty.
							return;
						}
					}
				}
			}
		}
	};
	private Context mContext;
	private HttpDownLoad mHttpDownLoad;
	
	/**
	 * 结束后台保存线程，WebView销毁时调用
	 */
	public void release() {
		// After this the queue is no longer drained, and the thread is never started again, since
		// start is only called while its state is NEW.
		mThread.interrupt();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		AppLog.d(TAG, url);
		// Returning true tells the WebView that the load was handled here.
		boolean isOverrideUrl = false;
		if (ManifestConfig.IS_OPEN_CACHE) {
			if (view instanceof ManifestWebView) {
				ManifestWebView mw = ((ManifestWebView) view);
				// If tryGoBackHistory accepts the url, default handling applies; otherwise the
				// ManifestWebView loads it through loadUrlHref.
				if (mw.tryGoBackHistory(url)) {
					isOverrideUrl = super.shouldOverrideUrlLoading(view, url);
				} else {
					mw.loadUrlHref(url);
					isOverrideUrl = true;
				}
			} else {
				// Other WebViews load the url in the same view instead of letting the system
				// decide.
				view.loadUrl(url);
				isOverrideUrl = true;
			}
		} else {
			isOverrideUrl = super.shouldOverrideUrlLoading(view, url);
		}
		
		return isOverrideUrl;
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
		if (ManifestConfig.IS_OPEN_CACHE && view instanceof ManifestWebView) {
			ManifestWebView mw = ((ManifestWebView) view);
			// Stamps the finish time in milliseconds on the view.
			mw.loadUrlTimeoutFlag = System.currentTimeMillis();
		}
	}
	
	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		AppLog.d(TAG, "onReceivedError errorCode=" + errorCode + " " + failingUrl);
	}
	
	@Override
	public void onLoadResource(WebView view, String url) {
		super.onLoadResource(view, url);
	}
	
	@SuppressLint("NewApi")
	@Override
	public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
		AppLog.i(TAG, "shouldInterceptRequest url=" + url);
		// Null lets the WebView fetch the url itself; it is returned when caching is off, for
		// other hosts, on a non-200 response and on a download error.
		WebResourceResponse mwrr = null;

		// The context is taken from the first view seen and reused for assets and for the MD5
		// update in the saver thread.
		if (null == mContext) {
			mContext = view.getContext();
		}
		
		if (ManifestConfig.IS_OPEN_CACHE && view instanceof ManifestWebView) {
			ManifestWebView mw = ((ManifestWebView) view);
			if (mw.is30API && Tools.isConfigHostURL(url)) {
				if (null == mManifestDao) {
					mManifestDao = new ManifestDao(view.getContext());
				}
				String filePath = url.replace(HttpHelper.getHostUrl(), "/");
				String httpUrl = null;
				InputStream stream = null;
				synchronized (syncObj) {
					httpUrl = mManifestDao.getHttpUrlWithFilePath(filePath);
				}
				AppLog.d(TAG, " httpUrl=" + httpUrl);
				// A null httpUrl means the DAO holds no pending record for this path, so a local
				// copy is tried.
				if (null == httpUrl) {
					// Before the copy is done, files come from the assets cache folder; after that
					// from the web root on storage, where a missing file leaves stream null.
					if (Tools.isCopyFileDone(mContext)) {
						File file = new File(FileUtil.splitJointPath(FileUtil.getPathWwwroot(), filePath));
						if (null != file) {
							try {
								if (file.exists()) {
									stream = new FileInputStream(file);
									AppLog.i(TAG, "资源不需要升级 " + file.getAbsolutePath());
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							}
						}
					} else {
						try {
							stream = mContext.getAssets().open(FileUtil.splitJointPath(ManifestConfig.ASSETS_CACHE_FOLDER, filePath));
							AppLog.i(TAG, "资源不需要升级，从assets读取资源" + filePath);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
				} else {
					AppLog.w(TAG, "资源需要升级" + httpUrl);
				}
				// Any path without a local stream is downloaded, whether it is pending an update
				// or simply missing locally.
				if (null == stream) {
					// 下载
					httpUrl = FileUtil.splitJointPath(HttpHelper.getHostUrl(), filePath);
					AppLog.d(TAG, "下载该资源：" + httpUrl);
					HttpRequest request = new HttpRequest(httpUrl, "", null, 3, 2, "GET");
					request.setUrlId(httpUrl);
					request.setConnectionId(0);
					HttpResponse httpResponse;
					try {
						httpResponse = HttpConnector.synchHttpRequest(request);
						if (httpResponse.getResponseCode() != HttpURLConnection.HTTP_OK) {
							AppLog.e(TAG, "下载保存：" + url + " httpResponse.getResponseCode()=" + httpResponse.getResponseCode());
							return mwrr;
						}
						// The body is read fully into memory so the same bytes serve both the
						// response and the file save.
						byte[] b = FileUtil.readStream(httpResponse.getInputStream());
						ByteArrayInputStream bais = new ByteArrayInputStream(b);
						mwrr = new WebResourceResponse(httpResponse.getContentType(), httpResponse.getContentEncoding(), bais);
						
						// 保存资源
						if (mThread.getState() == Thread.State.NEW) {
							AppLog.i(TAG, "start线程 = " + httpUrl);
							mThread.setPriority(Thread.MIN_PRIORITY);
							mThread.start();
						}
						
						HashMap<String, Object> mapRsp = new HashMap<String, Object>();
						mapRsp.put("url", httpUrl);
						// Path is the web root plus filePath joined by plain concatenation.
						mapRsp.put("path", FileUtil.getPathWwwroot() + filePath);
						mapRsp.put("data", b);
						synchronized (syncObj) {
							rspResourceList.add(mapRsp);
						}
						synchronized (mThread) {
							AppLog.i(TAG, "notify线程 = " + httpUrl);
							// Wakes the saver if it is waiting for work.
							mThread.notify();
						}
					} catch (IOException e) {
						AppLog.e(TAG, "资源下载失败：" + e);
					}
				} else {
					AppLog.d(TAG, "本地文件存在,并且不需要升级时，直接返回该本地资源：" + url);
					// Local responses carry no MIME type or encoding.
					mwrr = new WebResourceResponse(null, null, stream);
				}
			}
		}
		
		return mwrr;
	}
}
