/*
 * A WebView that runs an offline-cache flow before showing pages under a configured host webroot.
 * It fetches a version file and decides from it whether to fetch the manifest. It publishes the
 * manifest's file list to AppGlobal and local storage, then loads the page on the main Handler.
 * Other URLs go straight to the platform loader. Start and finish are reported to both a
 * ManifestWebViewListener and the ManifestWebViewClient. A background timer can mark the load as
 * timed out, after which HTTP responses are dropped.
 */
package com.pingan.core.manifest;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebView;

import com.pingan.core.manifest.db.ManifestDao;
import com.pingan.core.manifest.db.ManifestListDao;
import com.pingan.core.manifest.http.HttpHelper;
import com.pingan.core.manifest.http.action.HttpAction;
import com.pingan.core.manifest.http.action.HttpActionListener;
import com.pingan.core.manifest.http.download.DownLoadCache;
import com.pingan.core.manifest.http.download.HttpDownLoad;
import com.pingan.core.manifest.http.download.HttpDownLoadListener;
import com.pingan.core.manifest.log.AppLog;
import com.pingan.core.manifest.utils.Tools;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Stack;

/**
 * @Description 缓存WebView
 * 
 */
@SuppressLint("NewApi")
public class ManifestWebView extends WebView implements HttpActionListener,
		HttpDownLoadListener
{

	/**
	 * Tag for every log line written by this view and its inner bridge class.
	 */
	private static final String TAG = ManifestWebView.class.getSimpleName();
	private Context mContext;

	private static final int MAX_DOWNLOAD_FALSE_COUNT = 3;
	private static final int SDFREE_SIZE_LIMIT = 30;

	// ================================================================================================
	private ManifestWebViewListener mManifestWebViewListener;

	// 本地缓存管理
	private WebAppConfig mAppConfig;
	/**
	 * Built from mAppConfig in initManifestCache, so it stays null until a load has taken the
	 * cache path.
	 */
	private WebAppNativeStorage mAppNativeStorage;

	// ManifestCache
	private ManifestDao mManifestDao;
	/**
	 * When the manifest changes, rows for the app id are deleted and the new file list is saved.
	 */
	private ManifestListDao mManifestListDao;

	/**
	 * Both helpers are rebuilt on each cached load with this view as listener, so their results
	 * arrive in the two response callbacks.
	 */
	private HttpAction mHttpAction;
	private HttpDownLoad mHttpDownLoad;

	/**
	 * Created in initManifestCache with the no-argument constructor, so it runs on the looper of
	 * the thread that first took the cache path.
	 */
	private Handler mHandler;

	private static final int HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC = 1;
	private static final int HANDLER_WHAT_CLEARCACHE = 2;

	/**
	 * The version and manifest URLs are set in doManifestCache; onHttpActionResponse tells
	 * responses apart by comparing urlId to them with equals.
	 */
	private String mUrlVersion;
	private String mUrlManifest;
	/**
	 * Page path relative to the cache root, read when a timeout falls back to the stored copy.
	 */
	private String mUrlFileName;

	/**
	 * Version file bytes are kept from the version response so they can be saved together with the
	 * manifest once it arrives.
	 */
	private byte[] mWebVersionByteData;
	private String mHtmlContent;

	/**
	 * Result of the version check, handed to the manifest comparison.
	 */
	private VersionInfo mVersionInfo;

	private static String mimeType = "text/html";
	private static String encoding = "utf-8";
	private static int DOWNLOAD_CONNECTION = 1000;

	public String getIndex_url() {
		return index_url;
	}

	/**
	 * Each constructor stores the context and runs init. The cache objects are built later, on the
	 * first cached load.
	 */
	public ManifestWebView(Context context)
	{
		super(context);
		mContext = context;
		init();
	}

	/**
	 * @param context
	 * @param attrs
	 */
	public ManifestWebView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		init();
	}

	public ManifestWebView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	@SuppressLint("NewApi")
	public ManifestWebView(Context context, AttributeSet attrs, int defStyle,
			boolean privateBrowsing)
	{
		super(context, attrs, defStyle, privateBrowsing);
		mContext = context;
		init();
	}

	private ManifestWebViewClient mWebViewClient;

	// 当前加载页面的url
	private String mUrl = "";

	// 当前加载页面的urlpre
	private String mUrlPre = null;

	// 模拟历史记录栈
	private ArrayList<String> mUrlHistorys = new ArrayList<String>();

	private String mCurrentHost = "";

	private int mDownloadFalseCount = 0;
	private String mCurrentPagePath = "";

	private boolean isForceUpdateFinish = false;
	private int mCurrentDownloadProgress = 0;

	/**
	 * True on API 11 and up; it gates the cache path in loadUrl and the empty root returned by
	 * getCacheRootPath.
	 */
	public boolean is30API = false;

	/**
	 * Holds the last URL that matched the configured host webroot.
	 */
	private String index_url = "";
	/**
	 * onKeyDown only intercepts key codes held in this list.
	 */
	private ArrayList<Integer> keyDownCodes = new ArrayList<Integer>();
	private ArrayList<Integer> keyUpCodes = new ArrayList<Integer>();
	/**
	 * Chooses between the WebView's own history and the urls stack in backHistory.
	 */
	boolean useBrowserHistory = true;

	private Stack<String> urls = new Stack<String>();

	private void init() {
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.HONEYCOMB) {
			is30API = true;
		}

		AppLog.w(TAG, "currentapiVersion : " + currentapiVersion);
	}

	/**
	 * Runs on every doManifestCache call, so each cached load gets fresh HTTP helpers, DAOs,
	 * Handler and interface registration. mAppConfig must be non-null, because the interface name
	 * and the storage both come from it.
	 */
	private void initManifestCache()
	{
		mHttpAction = new HttpAction(this, mContext);
		mHttpDownLoad = new HttpDownLoad(this, mContext);

		mManifestDao = new ManifestDao(mContext);
		mManifestListDao = new ManifestListDao(mContext);

		mHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);
				if (msg.what == HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC)
				{
					// String concatenation turns a null msg.obj into the text "null".
					runnableUpdateUINativeSrc(msg.arg1, "" + msg.obj, mUrl);
				} else if (msg.what == HANDLER_WHAT_CLEARCACHE)
				{
					clearWebViewCache();
				}
			}
		};

		getSettings().setJavaScriptEnabled(true);
		// 4.2以前的系统页面脚本可经反射调用任意Java方法，不注册
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1)
			addJavascriptInterface(new ManifestJavascriptInterface(),
					mAppConfig.getJavascriptInterfaceName());

		mAppNativeStorage = new WebAppNativeStorage(mAppConfig, mContext);
	}

	/**
	 * This overload keeps the client so the cache flow can call its onPageStarted, onPageFinished
	 * and onReceivedError itself. A client set through the base method is not stored.
	 */
	public void setWebViewClient(ManifestWebViewClient _client)
	{
		super.setWebViewClient(_client);
		mWebViewClient = _client;

	}

	@Override
	public void destroy()
	{
		// The client is released before the platform destroy runs.
		if (mWebViewClient != null)
		{
			mWebViewClient.release();// 结束它的后台保存线程
		}
		super.destroy();
	}

	/**
	 * Config is looked up once, from the first URL, and then kept for later URLs. Matching URLs
	 * use the config's own cache flags; all others go to the platform loader.
	 */
	@Override
	public void loadUrl(String url) {
		if (mAppConfig == null) {
			mAppConfig = AppGlobal.getInstance().getAppConfig(url);
		}
		if (mAppConfig != null
				&& AppGlobal.getInstance().isConfigHostURL(url,
						mAppConfig.getHostWebroot())) {
			index_url = url;// record the index url
			loadUrl(url, mAppConfig.isOpenCache(),
					mAppConfig.isSupportUnder30Api());
		} else {
			super.loadUrl(url);
		}
	}

	/**
	 * Unlike the single-argument form, only URLs starting with "http" are checked against the
	 * config, and the caller chooses the cache flag.
	 */
	public void loadUrl(String url, boolean isOpenManifestCache) {
		if (url.startsWith("http")) {
			if (mAppConfig == null) {
				mAppConfig = AppGlobal.getInstance().getAppConfig(url);
			}
			if (mAppConfig != null
					&& AppGlobal.getInstance().isConfigHostURL(url,
							mAppConfig.getHostWebroot())) {
				index_url = url;// record the index url
				loadUrl(url, isOpenManifestCache,
						mAppConfig.isSupportUnder30Api());
			} else {
				super.loadUrl(url);
			}
		} else
			super.loadUrl(url);
	}

	/**
	 * 加载页面
	 * 
	 * @param url
	 * @param isOpenManifestCache
	 *            是否开启离线缓存
	 * @param isSupportUnder30Api
	 *            是否支持android 3.0以前的系统
	 */
	public void loadUrl(String url, boolean isOpenManifestCache,
			boolean isSupportUnder30Api)
	{
		// The flags are written back into the shared config, so later loads see them. A null or
		// empty URL does nothing.
		AppLog.i(TAG, "loadUrl : " + url);
		if (!TextUtils.isEmpty(url))
		{
			if (mAppConfig == null)
			{
				mAppConfig = AppGlobal.getInstance().getAppConfig(url);
			}
			if (mAppConfig != null
					&& AppGlobal.getInstance().isConfigHostURL(url,
							mAppConfig.getHostWebroot()))
			{
				mAppConfig.setOpenCache(isOpenManifestCache);
				mAppConfig.setSupportUnder30Api(isSupportUnder30Api);
				if (mAppConfig.isOpenCache())
				{
					// Below API 11 without the under-3.0 flag, caching is switched off in the
					// config and the page loads directly.
					if (is30API || isSupportUnder30Api)
					{
						doManifestCache(url);
					} else
					{
						mAppConfig.setOpenCache(false);
						super.loadUrl(url);
					}
				} else
				{
					super.loadUrl(url);
				}
			} else
			{
				super.loadUrl(url);
			}
		}
	}

	/**
	 * 使用动态缓存
	 * 
	 * @param url
	 */
	private void doManifestCache(String url)
	{
		AppLog.i(TAG,"doManifestCache : " + url);
		initManifestCache();
		mUrl = url;
		// 当前页面在缓存根目录下的路径（与ManifestWebViewClient取filePath的方法相同）
		mUrlFileName = url.replaceFirst("^https?:", "").replace(mAppConfig.getHostWebroot().replaceFirst("^https?:", ""), "/");
		onLoadingBegin(url);

		mUrlVersion = Tools.splitJointPath(mAppConfig.getHostWebroot(),
				mAppConfig.getVersion());
		mUrlManifest = Tools.splitJointPath(mAppConfig.getHostWebroot(),
				mAppConfig.getManifest());

		// When no version request is needed, the flow continues as NOT_UPDATE and uses the stored
		// manifest.
		if (Tools.isNeedRequestVersionFile(mContext))
		{
			AppLog.i(TAG,"------------------------------>down");
			System.out.println();
			mHttpAction.sendRequest(mUrlVersion, null);
		} else
		{
			AppLog.i(TAG,"------------------------------>not down");
			VersionInfo _info = new VersionInfo();
			_info.setUpgradeType(VersionInfo.UpgradeType.NOT_UPDATE);
			actionNextWithCheckVersion(_info);
		}
	}

	public void loadUrlHref(String url) {
		if (url != null) {
			if (url.startsWith("about:blank") || url.startsWith("file://")) {
				if (url.startsWith("file://")) {
					String _m = "file://" + mAppNativeStorage.getPathWwwroot();
					if (url.startsWith(_m))
						url = url.replace(_m, HttpHelper.getHostUrl());
				}
			} else {
				if (!Tools.isHttpURL(url)) {
					if (!Tools.isEmpty(mCurrentHost))
						url = Tools.splitJointPath(mCurrentHost, url);
					else
						url = Tools.splitJointPath(HttpHelper.getHostUrl(), url);
				}
			}
		}
		loadUrl(url);
	}

	/**
	 * 直接调用父类加载，不经过缓存处理
	 * 
	 * @param url
	 */
	private void loadUrlSuper(String url)
	{
		AppLog.d(TAG, "loadUrlSuper url=" + url);
		super.loadUrl(url);
	}

	/**
	 * State 0 means success. Responses are dropped once the timeout has fired. A version response
	 * leads to the version check. A manifest response publishes the file list and stores the
	 * files, then posts a load message.
	 */
	@Override
	public void onHttpActionResponse(int state, Object data, String urlId,
			int connectionId, Object obj)
	{
		AppLog.d(TAG, "onHttpActionResponse state=" + state + " urlId="
				+ urlId + " data=" + data);
		if (isTimeOutFlag)
		{
			return;
		}
		if (state == 0)
		{
			if (mUrlVersion.equals(urlId))
			{
				mWebVersionByteData = (byte[]) data;
				// new String(byte[]) decodes with the platform default charset.
				String tempData = new String(mWebVersionByteData);
				AppLog.d(TAG, "Version : " + tempData);
				mVersionInfo = Tools.checkVersion(tempData, mAppNativeStorage);
				actionNextWithCheckVersion(mVersionInfo);
			} else if (mUrlManifest.equals(urlId))
			{
				AppLog.d(TAG, "返回Manifest下载清单:" + urlId);
				byte[] _bData = (byte[]) data;
				String tempData = new String(_bData);

				List<HashMap<String, String>> downloads = ManifestManager
						.getInstance(mContext, mAppNativeStorage)
						.getDownloadFileList(tempData, mVersionInfo);
				
				// 加入内存缓存
				AppGlobal.getInstance().setManifestList(ManifestManager
						.getInstance(mContext, mAppNativeStorage)
						.getFilePathList(new String(_bData))) ;
				AppLog.d(TAG, "缓存清单中文件个数为:" + AppGlobal.getInstance().getManifestList().size());

				if (downloads != null && downloads.size() > 0)
				{
					AppLog.d(TAG, "对比新旧Manifest得到下载数量为"+downloads.size()+"，此时需要删除文件！");
					// Old rows are deleted before the save, so the table holds only the new
					// manifest's files for this app id.
					mManifestListDao.deleteByAppId(mAppConfig.getAppId());
					mManifestListDao.save(ManifestManager
							.getInstance(mContext, mAppNativeStorage)
							.getFileList(new String(_bData)));

					requestDeleteFile(downloads) ;
				}else
				{
					AppLog.d(TAG, "对比新旧Manifest得到下载数量为0，此时直接显示！");
				}

				// 转存数据
				mAppNativeStorage.saveFile(mAppConfig.getManifest(), _bData);
				mAppNativeStorage.saveFile(mAppConfig.getVersion(),
						mWebVersionByteData);

				// The page load is posted to the Handler, so it runs on the Handler's thread and
				// not on the one that delivered the response.
				Message _msg = new Message();
				_msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
				_msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
				mHandler.sendMessage(_msg);
			}
		} else
		{
			String _msg = "数据加载失败：url=" + urlId;
			AppLog.d(TAG, _msg);
			// The failing URL selects the error state reported to the listener and client.
			if (mUrlVersion.equals(urlId))
			{
				onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_VERSION,
						_msg, mUrl);
			} else if (mUrlManifest.equals(urlId))
			{
				onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_MANIFEST,
						_msg, mUrl);
			} else
			{
				onLoadingFinish(ManifestWebViewListener.STATE_ERROR, _msg, mUrl);
			}
		}
	}
	
	private void requestDeleteFile(List<HashMap<String, String>> downloads){
	}

	@Override
	public void onHttpDownLoadResponse(int state, Object data, String urlId,
			int connectionId, Object obj)
	{
	}

	/**
	 * Despite its name, url carries HTML text. When the config flag is on, three regex passes
	 * rewrite img src, link href and script src, each through the listener below. Because . does
	 * not match a newline, a tag that spans several lines is not matched.
	 */
	protected String onReplaceLocalPath(String url, String pathPre) {
		if (mAppConfig.isReplaceLocalpath() && !Tools.isEmpty(url)) {
			this.pathPre = pathPre;
			StringBuffer _sb = new StringBuffer(url);
			String _m = "<img.*?src=\"(.*?)\".*?>";
			_sb = Tools.replaceLocalPath(_sb, _m, onReplaceContentListener);
			_m = "<link.*?href=\"(.*?)\".*?>";
			_sb = Tools.replaceLocalPath(_sb, _m, onReplaceContentListener);
			_m = "<script.*?src=\"(.*?)\".*?>";
			_sb = Tools.replaceLocalPath(_sb, _m, onReplaceContentListener);
			url = _sb.toString();
		}

		return url;
	}

	/**
	 * Set by onReplaceLocalPath just before the passes and read by the listener, which joins it in
	 * front of each non-empty captured value.
	 */
	private String pathPre = "";
	private Tools.OnReplaceContentListener onReplaceContentListener = new Tools.OnReplaceContentListener() {

		@Override
		public String onReplaceContent(String content) {
			if (!Tools.isEmpty(content))
				content = Tools.splitJointPath(pathPre, content);
			return content;
		}
	};

	/**
	 * Restarts the timeout, loads mUrl directly and reports success. The null client argument
	 * skips the client callbacks, so only the listener is told.
	 */
	Runnable runnableUpdateUI = new Runnable()
	{
		@Override
		public void run()
		{
			setTimeOut();
			loadUrlSuper(mUrl);
			onLoadingFinish(
					ManifestWebViewListener.STATE_SUCCESS,
					"不替换本地资源,使用原生webview加载页面",
					mUrl, null);
		}
	};

	/**
	 * Always loads mUrl; preUrl is only passed on in the report. The null client again limits the
	 * report to the listener.
	 */
	private void runnableUpdateUINativeSrc(int code, String Msg, String preUrl)
	{
		super.loadUrl(mUrl);
		onLoadingFinish(code, Msg, preUrl, null);
	}

	/**
	 * Set by the timeout runnable and cleared by setTimeOut at the start of each timed load.
	 */
	private boolean isTimeOutFlag = false;

	/**
	 * For a null list this only logs a warning.
	 */
	private void sendDownloads(List<HashMap<String, String>> downLoadList) {
		if (downLoadList == null) {
			AppLog.w(TAG, "sendDownloads list == null");
		}
	}

	public void setManifestWebViewListener(ManifestWebViewListener listener)
	{
		this.mManifestWebViewListener = listener;
	}

	public ManifestWebViewListener getManifestWebViewListener()
	{
		return mManifestWebViewListener;
	}

	/**
	 * The path is trimmed before it is added to the DownLoadCache singleton, and that call's
	 * result is returned.
	 */
	private boolean saveLocal(String fileName, byte[] data)
	{
		boolean ret = false;
		String _fileName = Tools.trimFilePath(fileName);

		ret = DownLoadCache.getInstance().addFileCache(_fileName, data);

		AppLog.d(TAG, "saveLocal=" + ret + " fileName=" + _fileName);

		return ret;
	}

	/**
	 * Notifies the listener and then the client's onPageStarted with a null favicon, then starts
	 * the timer. setTimeOut reads mAppConfig, so the config must already be set.
	 */
	private void onLoadingBegin(String url)
	{

		AppLog.i(TAG, "onLoadingBegin url=" + url);

		if (mManifestWebViewListener != null)
		{
			mManifestWebViewListener.onLoadingBegin();
		}

		if (mWebViewClient != null)
		{
			mWebViewClient.onPageStarted(this, url, null);
		}

		setTimeOut();
	}

	private void onLoadingFinish(int code, String Msg, String preUrl)
	{
		onLoadingFinish(code, Msg, preUrl, mWebViewClient);
	}

	/**
	 * The listener always hears the code. When a client argument is given, the stored client gets
	 * onPageFinished on success and otherwise onReceivedError, with the code as the error code.
	 */
	private void onLoadingFinish(int code, String Msg, String preurl,
			ManifestWebViewClient webViewClient)
	{

		AppLog.i(TAG, "onLoadingFinish state=" + code + " url=" + preurl
				+ " " + Msg);

		if (mManifestWebViewListener != null)
		{
			mManifestWebViewListener.onLoadingFinish(code, Msg);
		}

		if (webViewClient != null)
		{
			if (code == ManifestWebViewListener.STATE_SUCCESS)
			{
				mWebViewClient.onPageFinished(this, preurl);
			} else
			{
				mWebViewClient.onReceivedError(this, code, Msg, preurl);
			}
		}
	}

	// toc for timeout
	public long loadUrlTimeoutFlag;

	/**
	 * Runs only when the configured timeout is above zero. Example: a load at t=1000 with timeout
	 * 5000 starts a timer. If another load resets the token at t=3000, the first timer wakes at
	 * about t=6000, sees a different token and posts nothing.
	 */
	private void setTimeOut() {
		if (mAppConfig.getLoadTimeout() > 0) {

			loadUrlTimeoutFlag = System.currentTimeMillis();
			final long currentLoadUrlTimeout = loadUrlTimeoutFlag;
			isTimeOutFlag = false;
			// If offline mode is on and the page exists under wwwroot, a load message with
			// STATE_ERROR is sent so the page still shows. The timeout error is reported in every
			// case.
			final Runnable loadTimeout = new Runnable() {
				@Override
				public void run() {
					AppLog.e(TAG, "TIMEOUT ERROR!");
					isTimeOutFlag = true;
					if (mAppConfig.isOfflineEnable()) {
						String html = mAppNativeStorage.readFileFromWwwroot(
								mUrlFileName, mContext);
						if (html != null) {
							mHtmlContent = html;
							Message msg = new Message();
							msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
							msg.arg1 = ManifestWebViewListener.STATE_ERROR;
							msg.obj = "TIMEOUT ERROR!";
							mHandler.sendMessage(msg);
						}
					}

					onLoadingFinish(ManifestWebViewListener.STATE_ERROR_TIME_OUT,
							"TIMEOUT ERROR!", mUrl);
				}
			};

			final Runnable timeoutCheck = new Runnable() {
				@Override
				public void run() {
					try {
						// wait needs the monitor of this runnable, and no code calls notify on it,
						// so this acts as a sleep of the timeout length.
						synchronized (this) {
							wait(mAppConfig.getLoadTimeout());
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// only fire if no newer load has reset the flag meanwhile
					if (loadUrlTimeoutFlag == currentLoadUrlTimeout) {
						mHandler.post(loadTimeout);
					}
				}
			};

			// The timer thread is started from the Handler's thread.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					Thread thread = new Thread(timeoutCheck);
					thread.start();
				}
			});
		}
	}

	/**
	 * 尝试历史回退
	 * 
	 * @param currentUrl
	 * @return currentUrl在历史中的记录，true为命中；false为不命中
	 */
	public boolean tryGoBackHistory(String currentUrl) {
		boolean isHold = false;
		int size = mUrlHistorys.size();
		if (size == 0) {
			isHold = false;
		} else {
			AppLog.w(TAG, "tryGoBackHistory ========== " + currentUrl);

			for (String s : mUrlHistorys) {
				AppLog.i(TAG, "tryGoBackHistory : " + s);
			}

			int _i = mUrlHistorys.lastIndexOf(currentUrl);
			if (_i >= 0) {
				String temp = mUrlHistorys.remove(_i);
				mUrlPre = temp;
				AppLog.w(TAG, "tryGoBackHistory remove url=" + temp);
				isHold = true;
			}

		}

		return isHold;

	}

	/**
	 * SUPPORT_UPDATE and FORCE_UPDATE both request the manifest, and onHttpActionResponse goes on
	 * from there. FORCE_UPDATE also resets the timeout token so a pending timer does not fire. Any
	 * other type builds the path list from the stored manifest and posts the load at once.
	 */
	private void actionNextWithCheckVersion(VersionInfo versionInfo)
	{
		if (versionInfo.getUpgradeType() == VersionInfo.UpgradeType.SUPPORT_UPDATE)
		{
			AppLog.i(TAG,"返回版本号 建议更新" + mUrlVersion);
			mHttpAction.sendRequest(mUrlManifest, null);
		} else if (versionInfo.getUpgradeType() == VersionInfo.UpgradeType.FORCE_UPDATE)
		{
			AppLog.i(TAG,"返回版本号 强制更新" + mUrlVersion);

			
			mHttpAction.sendRequest(mUrlManifest, null);
			
			loadUrlTimeoutFlag = System.currentTimeMillis();
		} else
		{
			AppLog.i(TAG,"返回版本号 不需要更新" + mUrlVersion);
			// 首次加载加入内存缓存
			AppGlobal.getInstance()
			.setManifestList(ManifestManager
					.getInstance(mContext, mAppNativeStorage)
					.getFilePathList(mAppNativeStorage.getManifestFile()));
			
			if(AppGlobal.getInstance().getManifestList()!=null){
				AppLog.d(TAG, "缓存清单中文件个数为:" + AppGlobal.getInstance().getManifestList().size());
			}
			Message _msg = new Message();
			_msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
			_msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
			mHandler.sendMessage(_msg);
		}
	}

	private void action30APIWithCheckManifest() {
		Message _msg = new Message();
		_msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
		_msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
		mHandler.sendMessage(_msg);
	}

	/**
	 * Passing true also removes the disk cache files, not only the in-memory cache.
	 */
	public void clearWebViewCache()
	{
		super.clearCache(true);
	}

	public WebAppConfig getAppConfig()
	{
		return mAppConfig;
	}

	public WebAppNativeStorage getAppNativeStorage()
	{
		return mAppNativeStorage;
	}

	/**
	 * if value exists in KeyEvent array, notify javascript
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		// Listen for hardware buttons we are configured to capture
		if (keyDownCodes.contains(keyCode))
		{
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
			{
				loadUrl("javascript:cordova.fireDocumentEvent('volumedownbutton');");
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
			{
				loadUrl("javascript:cordova.fireDocumentEvent('volumeupbutton');");
			} else
			{
				ret = super.onKeyDown(keyCode, event);
			}
		} else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * 利用浏览器内置历史或手动历史实现回退
	 * 
	 */
	public boolean backHistory() {
		boolean hasBack = true;
		if (super.canGoBack()
				&& useBrowserHistory
				) {

			this.printBackForwardList();
			super.goBack();
		} else if (urls.size() > 1 &&
				!useBrowserHistory) {
			urls.pop();// Remove current url
			String url = urls.pop();// Get last url

			this.loadUrl(url);
		} else {
			hasBack = false;
		}
		return hasBack;
	}

	/**
	 * Walks the back/forward list of the web view.
	 */
	public void printBackForwardList() {
		WebBackForwardList currentList = this.copyBackForwardList();
		int currentSize = currentList.getSize();
		for (int i = 0; i < currentSize; ++i) {
			WebHistoryItem item = currentList.getItemAtIndex(i);
			item.getUrl();
		}
	}

	class ManifestJavascriptInterface
	{
		@JavascriptInterface
		public void href(String url)
		{
			AppLog.d(TAG, "ManifestJavascriptInterface.href = " + url);
			loadUrlHref(url);
		}

		@JavascriptInterface
		public String getCacheRootPath()
		{
			// With no argument, the "0" mode is used.
			return this.getCacheRootPath("0");
		}

		@JavascriptInterface
		public String getCacheRootPath(String canUsableIn30) {
			String url = "";
			if ("0".equals(canUsableIn30) && is30API) {
				AppLog.w(
						TAG,
						"针对android3.0及以上版本优化，故返回缓存根目录为空！");
			} else {
				if (Tools.getAppCopyFileDone(mContext,
						mAppConfig.getAppId())) {
					url = "file://"
							+ mAppNativeStorage.getPathWwwroot() + File.separator;
				} else {
					url = "file:///android_asset/"
							+ mAppConfig.getAssetsCacheFolder() + File.separator
							+ mAppConfig.getAppId() + File.separator;
				}
				AppLog.d(TAG, "ManifestJavascriptInterface.getCacheRootPath = "
						+ url);
			}

			return url;
		}

		@JavascriptInterface
		public String getCacheFile(String fileName)
		{
			String ret = null;
			try {
				// 只读取缓存根目录以内的文件
				File root = new File(mAppNativeStorage.getPathWwwroot());
				// Canonical paths resolve ".." and links first, so "../x" ends up outside the root
				// and fails the prefix test, returning null. The appended separator keeps a
				// sibling such as "wwwroot2" from matching "wwwroot". Any exception also leaves
				// null.
				if (new File(root, fileName).getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator))
					ret = mAppNativeStorage.readFileFromWwwroot(fileName,
							mContext);
			} catch (Exception e) {
				e.printStackTrace();
			}
			AppLog.d(TAG, "ManifestJavascriptInterface.getCacheFile = "
					+ fileName + " content=" + ret);
			return ret;
		}
	}

}
