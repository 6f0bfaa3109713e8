/*
 * Loads pages for the configured host through HttpAction instead of the platform loader, saves
 * every fetched body through DownLoadCache, and reads version and manifest markers from the page
 * HTML to choose between showing the page, downloading changed files, or running a forced update.
 * Replies come back through onHttpActionResponse (page, then version file unless it is inline
 * JSON, then manifest) and onHttpDownLoadResponse (file batches with retries). mUrl, mUrlVersion
 * and mUrlManifest tell the replies apart, while versionUpdateFlag, mNewVersion and the marker
 * paths carry state between steps. Rendering is posted to mHandler, and setTimeOut arms a timer
 * that a newer stamp cancels.
 */
package com.garnonia.ccore.manifest;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.garnonia.ccore.manifest.db.ManifestDao;
import com.garnonia.ccore.manifest.http.HttpCookie;
import com.garnonia.ccore.manifest.http.HttpHelper;
import com.garnonia.ccore.manifest.http.action.HttpAction;
import com.garnonia.ccore.manifest.http.action.HttpActionListener;
import com.garnonia.ccore.manifest.http.download.DownLoadCache;
import com.garnonia.ccore.manifest.http.download.HttpDownLoad;
import com.garnonia.ccore.manifest.http.download.HttpDownLoadListener;
import com.garnonia.ccore.manifest.log.AppLog;
import com.garnonia.ccore.manifest.utils.FileUtil;
import com.garnonia.ccore.manifest.utils.Tools;
import com.garnonia.ccore.manifest.utils.UpdateTempToWwwrootListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * webview在加载url是必须要先通过HttpHelper.getHostUrl()
 * 获取的url，这样才能从缓存中获取本地对应的资源</br> 本项目扩展了loadUrl方法，loadUrl为梳理缓存数据为真是路径，loadUrlHref为链接跳转时调用
 * 此外本项目加入回退控制逻辑，在shouldOverrideUrlLoading拦截中对于页面回退时不在加入回退历史
 */
public class ManifestWebView extends WebView implements HttpActionListener,
        HttpDownLoadListener,
        ManifestConfig.UnZipFile2WwwrooListener {
    private static final String TAG = ManifestWebView.class.getSimpleName();
    /**
     * After a whole batch finishes with files still pending, onHttpDownLoadResponse resends them
     * only while mDownloadFalseCount is below this, so at most three retry rounds follow the first
     * batch.
     */
    private static final int MAX_DOWNLOAD_FALSE_COUNT = 3;// 下载失败最大次数
    /**
     * Message code for mHandler: render mHtmlContent through runnableUpdateUINativeSrc, with arg1
     * as the state and obj as the message.
     */
    private static final int HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC = 1;
    /**
     * Message code for mHandler: clear the WebView cache on the handler's thread.
     */
    private static final int HANDLER_WHAT_CLEARCACHE = 2;
    /**
     * Compared with free space in megabytes, computed as bytes / 1024 / 1024; for example 25 MB
     * free is below 30 and reports STATE_ERROR_STORAGE_NOT_ENOUGH instead of a download or move
     * error.
     */
    private static final int SDFREE_SIZE_LIMIT = 30;// 单位M本地储存空间阙值
    private static String mimeType = "text/html";
    /**
     * Static, so it is shared by every instance; each page reply overwrites it with the charset
     * found in that page's HTML before it is handed to loadDataWithBaseURL.
     */
    private static String encoding = "utf-8";
    /**
     * Source of connection ids for file downloads; it starts at 1000 and grows by one per request,
     * which is why onHttpDownLoadResponse ignores ids below 1000. Being static, the ids keep
     * rising across instances.
     */
    private static int DOWNLOAD_CONNECTION = 1000;
    /**
     * Compared with each reply's urlId to recognise the page reply, and encoded as the base URL
     * when the page is rendered.
     */
    private String mUrl = "";// 当前加载中的URL
    private String mUrlPre = null;// 前一个页面的URL
    /**
     * Searched from its end by tryGoBackHistory.
     */
    private ArrayList<String> mUrlHistorys = new ArrayList<String>();// 历史页面URL,控制返回逻辑
    /**
     * The HTML that runnableUpdateUINativeSrc renders; it starts as the network body but is
     * replaced by the local wwwroot copy on a suggested update, on an offline failure, or on a
     * timeout.
     */
    private String mHtmlContent;// 页面内容
    private String mCurrentHost = "";// 当前host
    private Context mContext;
    private HttpAction mHttpAction;// 加载类
    private HttpDownLoad mHttpDownLoad;// 下载类
    private ManifestDao mManifestDao;// 数据库操作类
    /**
     * Set to the batch size by sendDownloads and reduced by one per download reply, success or
     * not; while it is above zero a new manifest reply renders the cached page instead of starting
     * another batch.
     */
    private int mDownloadCount = 0;// 记录需要下载的文件总数
    private int mDownloadFalseCount = 0;// 下载失败重试次数
    private ManifestWebViewListener mManifestWebViewListener;
    private ManifestWebViewClient mWebViewClient;
    private String mUrlFileName;// 当前加载的URL对应的本地路径
    /**
     * Relative paths taken from the page markers; mPathVersion may instead hold an inline version
     * object, which is rewritten into JSON text.
     */
    private String mPathVersion, mPathManifest;// ../version.json|manifest.json
    private String mUrlVersion = "", mUrlManifest = "";// version.json|manifest.json 的完整URL
    private int versionUpdateFlag = 0;// 版本比对标识：1建议更新，2、3强制更新，其他不需要更新
    private int mNewVersion = 0;// 下载的最新版本号
    private String mUpdateMsg = null;// 下载的更新提示语
    /**
     * Directory part of the page path relative to the host, e.g. "app/"; on pre-3.0 devices it is
     * appended to the local root when resource paths are rewritten.
     */
    private String mCurrentPagePath = "";// 当前页面请求path
    /**
     * Set when an update is ready but Tools.isCopyFileDone is still false; unZipFinish then
     * finishes the deferred step.
     */
    private boolean isForceUpdateFinish = false;// 强制更新完成标识
    /**
     * Counts finished downloads, copies and deletes reported through onDownloadProgress; reset
     * just before the forced-update prompt so it lines up with the total passed to
     * onDownloadStart.
     */
    private int mCurrentDownloadProgress = 0;// 当前下载完成进度数
    private Handler mHandler; // 更新UI线程
    /**
     * Time stamp of the latest setTimeOut call; a pending timer fires only if the stamp still
     * equals the value it captured, so any newer stamp cancels it.
     */
    public long loadUrlTimeoutFlag; // 请求超时标识
    /**
     * Chooses between the two update paths and decides whether resource paths in the HTML are
     * rewritten to local files.
     */
    public boolean is30API = false; // 是否是android 3.0及以上版本

    public ManifestWebView(Context context) {
        super(context);
        // mContext must be set before init, which hands it to ManifestConfig and to the helper
        // objects; each constructor follows the same order.
        mContext = context;
        init();
    }

    public ManifestWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public ManifestWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init();
    }

    public ManifestWebView(Context context, AttributeSet attrs, int defStyle,
            boolean privateBrowsing) {
        super(context, attrs, defStyle, privateBrowsing);
        mContext = context;
        init();
    }

    // 初始化
    private void init() {
        // 判断当前android版本是否为3.0及以上
        int currentapiVersion = android.os.Build.VERSION.SDK_INT;
        // HONEYCOMB is API 11, so any SDK_INT of 11 or more sets is30API.
        if (currentapiVersion >= android.os.Build.VERSION_CODES.HONEYCOMB) {
            is30API = true;
        }
        AppLog.w(TAG, "currentapiVersion : " + currentapiVersion);
        // 加载配置文件
        ManifestConfig.init(mContext, this);
        // 加入webview与javascript调用的interface，用js调用以便以后拓展
        if (true == ManifestConfig.IS_OPEN_CACHE) {
            // The helpers and mHandler exist only when caching is on; with caching off, loadUrl
            // never reaches them because it checks the same flag first.
            mHttpAction = new HttpAction(this, mContext);
            mHttpDownLoad = new HttpDownLoad(this, mContext);
            mManifestDao = new ManifestDao(mContext);
            // 初始化Handler
            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    // The Handler takes the looper of the constructing thread, so rendering and
                    // cache clearing run there; a null obj becomes the text "null" through the
                    // string concatenation.
                    if (msg.what == HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC) {
                        runnableUpdateUINativeSrc(msg.arg1, msg.obj + "", mUrl);
                    } else if (msg.what == HANDLER_WHAT_CLEARCACHE) {
                        clearWebViewCache();
                    }
                }
            };
            // 开启缓存必须要支持JS
            getSettings().setJavaScriptEnabled(true);
            // Page scripts reach href, getCacheRootPath and getCacheFile through this name, and
            // JavaScript must be on for that.
            addJavascriptInterface(new ManifestJavascriptInterface(),
                    ManifestConfig.JAVASCRIPT_INTERFACE_NAME);
            // 首次运行，判断是否需要升级完成，如果首次安装就无需此步
            if (Tools.isNeedUpdateTempToWwwroot(mContext)) {
                // A suggested update downloaded during an earlier run is moved from the temp
                // folder into wwwroot here; the pending flag is cleared only on success, so a
                // failed move is tried again at the next init.
                if (Tools.updateTempToWwwroot(mContext, null)) {
                    AppLog.i(TAG, "建议升级成功");
                    Tools.setNeedUpdateTempToWwwroot(mContext, false);
                } else {
                    AppLog.i(TAG, "建议升级失败");
                }
            }
        }
    }

    /**
     * This overloads rather than overrides the platform setter, so only this form keeps
     * mWebViewClient, which onLoadingBegin and onLoadingFinish call by hand because cached pages
     * are shown with loadDataWithBaseURL.
     */
    public void setWebViewClient(ManifestWebViewClient client) {
        // 由于回退控制的拦截shouldOverrideUrlLoading，所以采用ManifestWebViewClient作为拦截器
        super.setWebViewClient(client);
        mWebViewClient = client;
    }

    @Override
    public void destroy() {
        // The client is released before the platform destroy so its background saving thread is
        // stopped first.
        if (mWebViewClient != null) {
            mWebViewClient.release();// 结束它的后台保存线程
        }
        super.destroy();
    }

    // 重载webview中的loadUrl方法，采用缓存时进入缓存模块，本地无缓存时进入网络拉取数据,loadUrl只能为true url
    @Override
    public void loadUrl(String url) {
        AppLog.i(TAG, "loadUrl : " + url);
        // Only URLs accepted by Tools.isConfigHostURL take the cache path; every other URL, and
        // every URL when caching is off, goes to the platform loader.
        if (true == ManifestConfig.IS_OPEN_CACHE && Tools.isConfigHostURL(url)) {
            mUrl = url;
            // File.separator is "/" on Android, so this is the last slash of the URL.
            int index = url.lastIndexOf(File.separator);
            mCurrentHost = url.substring(0, index + 1);
            // 设置cookie
            HttpCookie.saveCookies(mContext, url);
            String path = url.replace(HttpHelper.getHostUrl(), "");
            index = path.lastIndexOf(File.separator);
            if (index != -1) {
                mCurrentPagePath = path.substring(0, index + 1);
            } else {
                mCurrentPagePath = "";
            }
            AppLog.i(TAG, "loadUrl : path=" + path + " mCurrentPagePath="
                    + mCurrentPagePath);
            // onLoadingBegin also arms the timeout, so the timer runs while the request is in
            // flight.
            onLoadingBegin(path, url);
            HashMap<String, String> map = new HashMap<String, String>();
            // The "path" entry travels with the request and returns as obj in
            // onHttpActionResponse, where it becomes the local file name.
            map.put("path", path);
            // The reply arrives later in onHttpActionResponse with this url as urlId.
            mHttpAction.sendRequest(url, map);
        } else {
            super.loadUrl(url);
        }
    }

    public void loadUrlHref(String url) {
        // 如果是href链接的跳转动作，则src地址不能相对路径，因为不支持
        if (url != null) {
            // 如果是以file://为扩展，此处特殊处理本地的wwwroot为域名，以便截取拦截。此特殊处理比较详细，请勿修改
            if (url.startsWith("about:blank") || url.startsWith("file://")) {
                // 如果为本地缓存文件则转化为url
                if (url.startsWith("file://")) {
                    // Only the leading wwwroot prefix is swapped for HttpHelper.getHostUrl(); the
                    // rest of the path after it is kept.
                    String tempRoot = "file://" + FileUtil.getPathWwwroot();
                    if (url.startsWith(tempRoot)) {
                        url = url.replace(tempRoot, HttpHelper.getHostUrl());
                    }
                }
            } else if (!Tools.isHttpURL(url)) {
                // 如果不是http路径，则拼接加载当前host，一般问题不大
                if (!Tools.isEmpty(mCurrentHost)) {
                    // Relative links resolve against the current page's directory, not the host
                    // root.
                    url = FileUtil.splitJointPath(mCurrentHost, url);
                } else {
                    url = FileUtil.splitJointPath(HttpHelper.getHostUrl(), url);
                }
            }
        }
        loadUrl(url);
    }

    // 直接使用父类webview加载URL
    private void loadUrlSuper(String url) {
        // Calls the platform loader directly, skipping the cache check in the overridden loadUrl.
        AppLog.d(TAG, "loadUrlSuper url=" + url);
        super.loadUrl(url);
    }

    /**
     * Dispatches each reply by comparing urlId with mUrl, mUrlVersion and mUrlManifest in that
     * order; state 0 means success and every successful body is stored through saveLocal before it
     * is parsed.
     */
    @Override
    public void onHttpActionResponse(int state, Object data, String urlId,
            int connectionId, Object obj) {
        AppLog.d(TAG, "onHttpActionResponse state=" + state + " urlId="
                + urlId + " data=" + data);

        /** 超时后，有请求返回，不做处理 */
        if (isTimeOutFlag == true) {
            // Once a timer has fired, late replies are dropped until the next setTimeOut clears
            // the flag.
            return;
        }
        if (state == 0) {
            // 如果返回数据的urlId为当前要加载的URL,则为首次加载该urls进入请求缓存状态更新流程
            if (mUrl.equals(urlId)) {
                AppLog.d(TAG, "返回页面内容:" + urlId);
                HashMap<String, String> map = (HashMap<String, String>) obj;
                byte[] byteData = (byte[]) data;
                // Kept for offline reads, for the history URL, and for the later copy from temp
                // into wwwroot.
                mUrlFileName = map.get("path");
                // 下载缓存保存后直接写文件
                saveLocal(mUrlFileName, byteData);
                // The bytes are decoded with the platform default charset; the charset found in
                // the HTML is used only when the page is rendered.
                String html = new String(byteData);
                // 从页面内容获取编码
                encoding = Tools.getCharsetFromHtml(html);
                // 缓存当前页面内容，以便网络不好时，显示文件内容
                mHtmlContent = html;
                // The first entry is the version marker and the second the manifest path; fewer
                // than two means the page has no cache markers.
                String[] manifests = Tools.getManifestFromHtml(html);
                // 检测是否包含标识符
                if (manifests != null && manifests.length >= 2) {
                    mPathVersion = manifests[0].trim();
                    mPathManifest = manifests[1].trim();
                    mUrlVersion = mCurrentHost + mPathVersion;
                    mUrlManifest = mCurrentHost + mPathManifest;
                    AppLog.d(TAG, "mUrlVersion=" + mUrlVersion
                            + " mUrlManifest=" + mUrlManifest);
                    // Inline mode: the version data sits in the page itself, so no version file is
                    // requested.
                    if (mPathVersion.startsWith("{")
                            && mPathVersion.endsWith("}")) {
                        // 开启JSON版本号模式，格式:{version=1;support=1.0.0,2.0.0;updateMsg=message}
                        try {
                            // E.g. "{version=3;support=1.0.0,2.0.0;updateMsg=hi}" becomes
                            // {"version":3,"support":"1.0.0|2.0.0","updateMsg":"hi"}; commas in
                            // support turn into "|" so they do not clash with the JSON commas.
                            String versionText = mPathVersion.substring(1,
                                    mPathVersion.length() - 1);
                            String[] parts = versionText.split(";");
                            String tempVersion = parts[0].replace("version=",
                                    "\"version\":");
                            String tempSupport = parts[1];
                            tempSupport = tempSupport.replace(",", "|");
                            tempSupport = tempSupport.replace("support=",
                                    "\"support\":\"") + "\"";
                            String tempUpdateMsg = "";
                            // updateMsg is optional; with fewer than two parts, parts[1] throws
                            // and the catch sets mPathVersion to null, which the Tools calls below
                            // then receive.
                            if (parts.length >= 3) {
                                tempUpdateMsg = parts[2].replace("updateMsg=",
                                        "\"updateMsg\":\"");
                                tempUpdateMsg = "," + tempUpdateMsg + "\"";
                            }
                            mPathVersion = "{" + tempVersion + ","
                                    + tempSupport + tempUpdateMsg + "}";
                            AppLog.w(TAG, "mPathVersion=" + mPathVersion);
                        } catch (Exception e) {
                            mPathVersion = null;
                            AppLog.e(TAG, "版本号配置不符合格式：" + manifests[0]);
                        }
                        // The flag, the new version number and the message are read from the
                        // rebuilt JSON text, just as the version-file branch reads them from the
                        // file body.
                        versionUpdateFlag = Tools.checkVersion(mPathVersion,
                                mContext);
                        mNewVersion = Tools.getVersionFromJSONData(mPathVersion);
                        mUpdateMsg = Tools
                                .getUpdateMsgFromJSONData(mPathVersion);
                        actionNextWithCheckVersion(versionUpdateFlag);
                    } else {
                        // 此处请求版本号文件
                        HashMap<String, String> map2 = new HashMap<String, String>();
                        map2.put("path", mPathVersion);
                        // Its reply is matched by mUrlVersion and goes through the same version
                        // check.
                        mHttpAction.sendRequest(mUrlVersion, map2);
                    }
                } else {
                    AppLog.e(TAG, "找不到 标识符：version.json|manifest.json");
                    // Without markers the page is loaded straight from the network by
                    // runnableUpdateUI and not from the cache.
                    mHandler.post(runnableUpdateUI);
                }
            } else if (mUrlVersion.equals(urlId)) {
                // 获取版本号文件
                HashMap<String, String> map = (HashMap<String, String>) obj;
                // Version-file reply: its body is stored, then checked just like the inline form.
                byte[] byteData = (byte[]) data;
                String fileName = map.get("path");
                // 下载缓存保存后直接写文件
                saveLocal(fileName, byteData);
                String tempData = new String(byteData);
                versionUpdateFlag = Tools.checkVersion(tempData, mContext);
                mNewVersion = Tools.getVersionFromJSONData(tempData);
                mUpdateMsg = Tools.getUpdateMsgFromJSONData(tempData);
                actionNextWithCheckVersion(versionUpdateFlag);
            } else if (mUrlManifest.equals(urlId)) {
                // Manifest reply: compared with the local state to get the list of files to
                // download.
                AppLog.d(TAG, "返回Manifest下载清单:" + urlId);
                HashMap<String, String> map = (HashMap<String, String>) obj;
                byte[] byteData = (byte[]) data;
                String fileName = map.get("path");
                // 下载缓存保存后直接写文件
                saveLocal(fileName, byteData);
                String tempData = new String(byteData);
                boolean isFocuse = false;
                // isFocuse is true only for VERSION_FORCE_UPDATE_ALL, not for
                // VERSION_FORCE_UPDATE.
                if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL) {
                    isFocuse = true;
                }
                // Each entry carries at least "url", read by sendDownloads, and "path" and
                // "version", read by onHttpDownLoadResponse.
                final List<HashMap<String, String>> list = ManifestManager
                        .getInstance(mContext).getDownloadFileList(
                                HttpHelper.getHostUrl(), tempData,
                                mNewVersion + "", isFocuse);
                if (list != null && list.size() > 0) {
                    // A batch is still in flight, so the cached page is shown and no second batch
                    // starts.
                    if (mDownloadCount > 0) {
                        // 如果存在未下载完成，则说明当前正在下载，则不再接续下载。直接返回本地缓存
                        Message msg = new Message();
                        msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
                        msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
                        mHandler.sendMessage(msg);
                    } else if (is30API == true) {
                        // 考虑补丁更新后也删除缓存
                        AppLog.d(TAG, "需要下载数量：" + list.size());
                        // 清除webview缓存
                        Message msg = new Message();
                        // On 3.0 and above, no files are sent to sendDownloads on this path; the
                        // WebView cache is cleared on the handler thread, then the temp files are
                        // copied now or, if the asset copy is not yet done, after unZipFinish.
                        msg.what = HANDLER_WHAT_CLEARCACHE;
                        mHandler.sendMessage(msg);
                        // 判断前提：是否强制更新拷贝文件；是否下载文件；
                        if (!(Tools.isCopyFileDone(mContext))) {
                            isForceUpdateFinish = true;
                        } else {
                            action30APIWithCheckManifest();
                        }
                    } else {
                        // android 3.0以下使用此逻辑
                        // 如果是强制更新
                        if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL || versionUpdateFlag == Tools.VERSION_FORCE_UPDATE) {
                            // Before 3.0, a forced update waits for the user through the listener;
                            // with no listener set, nothing is downloaded.
                            if (mManifestWebViewListener != null) {
                                // 清空当前下载完成数，每次下载开始前需要清除
                                mCurrentDownloadProgress = 0;
                                // 强制更新
                                int progressSize = list.size() * 2;// 下载和拷贝的文件总进度数
                                int currentVersion = Tools
                                        .getCurrentVersion(mContext);
                                // 获取当前更新版本的最新需要删除的文件
                                ManifestDao mDao = new ManifestDao(
                                        mContext);
                                List<HashMap<String, String>> tempList = mDao
                                        .getNeedDelete(currentVersion + "");
                                if (tempList != null) {
                                    int tempSize = tempList.size();
                                    progressSize += tempSize;
                                    AppLog.i(TAG, "等待需要删除文件数："
                                            + tempSize);
                                }
                                List<HashMap<String, String>> tempList2 = mDao
                                        .getDownloadFinish(mNewVersion + "");
                                if (tempList2 != null) {
                                    int tempSize = tempList2.size();
                                    progressSize += tempSize;
                                    AppLog.i(TAG, "等待需要复制文件数："
                                            + tempSize);
                                }
                                // version.json和manifest.json的进度数
                                if (mPathVersion.startsWith("{")
                                        && mPathVersion.endsWith("}")) {
                                    // JSON版本号模式下没有版本号文件
                                    progressSize += 2;
                                } else {
                                    // Page, version file and manifest count as 3 steps; in inline
                                    // mode there is no version file, so only 2 are added.
                                    progressSize += 3;
                                }

                                // This DAO is local to the block and closed here; mManifestDao
                                // stays open.
                                mDao.close();
                                AppLog.i(TAG, "总进度数：progressSize="
                                        + progressSize);
                                // The batch starts only if the callback receives true; on false
                                // nothing is downloaded.
                                mManifestWebViewListener.onDownloadStart(
                                        progressSize,
                                        new ConfirmDownloadListener() {
                                            @Override
                                            public void onConfirmDownload(
                                                    boolean isDownload) {
                                                if (isDownload) {
                                                    sendDownloads(list);
                                                }
                                            }

                                        }, mUpdateMsg);
                            }
                        } else {
                            // Suggested updates download without asking the user.
                            sendDownloads(list);
                        }
                    }
                } else {
                    // The manifest lists nothing to fetch, so the cached page is shown at once.
                    AppLog.d(TAG, "对比新旧Manifest得到下载数量为0，此时直接显示！");
                    Message msg = new Message();
                    msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
                    msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }
        } else {
            // Failure branch: the error state depends on which request failed.
            String msg = "数据加载失败：url=" + urlId;
            AppLog.d(TAG, msg);
            // 如果当前请求urlId是本地，失败显示本地缓存内容
            if (mUrl.equals(urlId)) {
                // With offline mode on, the local copy of the page is shown with
                // STATE_ERROR_REQUEST_PAGE_SHOW_LOC; if that file is missing, mHtmlContent keeps
                // whatever it held before.
                if (ManifestConfig.IS_OFFLINE_ENABLE) {
                    HashMap<String, String> map = (HashMap<String, String>) obj;
                    String fileName = map.get("path");
                    String html = FileUtil.readFileFromWwwroot(fileName,
                            mContext);
                    if (html != null) {
                        // 设置页面文本内容
                        mHtmlContent = html;
                    }
                    Message msg2 = new Message();
                    msg2.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
                    msg2.arg1 = ManifestWebViewListener.STATE_ERROR_REQUEST_PAGE_SHOW_LOC;
                    msg2.obj = "数据加载失败：" + mUrl + " 离线缓存开关打开，显示本地缓存";
                    mHandler.sendMessage(msg2);
                } else {
                    onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_PAGE, msg, mUrl);
                }
            } else if (mUrlVersion.equals(urlId)) {
                // A failed version or manifest request ends the load with its own error state and
                // shows nothing new.
                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_VERSION, msg, mUrl);
            } else if (mUrlManifest.equals(urlId)) {
                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_MANIFEST, msg, mUrl);
            } else {
                onLoadingFinish(ManifestWebViewListener.STATE_ERROR, msg, mUrl);
            }
        }
    }

    @Override
    public void onHttpDownLoadResponse(int state, Object data, String urlId,
            int connectionId, Object obj) {
        // Only ids handed out by sendDownloads, which start at 1000, are handled; other replies
        // are ignored.
        if (1000 <= connectionId) {
            // Each reply counts, success or failure, so the batch ends after exactly the number of
            // requests sent.
            mDownloadCount--;
            AppLog.i(TAG, "state=" + state + " urlId=" + urlId
                    + " mDownloadCount=" + mDownloadCount);
            HashMap<String, String> map = (HashMap<String, String>) obj;
            if (state == 0) {// 成功
                byte[] byteData = (byte[]) data;
                String fileName = map.get("path");
                // 下载缓存保存后直接写文件
                boolean flag = saveLocal(fileName, byteData);
                // 下载缓存保存数据库
                if (flag) {
                    // Marks the entry with state "1" through ManifestDao.update, only after the
                    // bytes were stored.
                    map.put("state", "1");
                    mManifestDao.update(map);
                    // 强制更新时刷新下载进度
                    if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL || versionUpdateFlag == Tools.VERSION_FORCE_UPDATE) {
                        // Progress is reported only for forced updates, matching the total sent
                        // with onDownloadStart.
                        if (mManifestWebViewListener != null) {
                            mManifestWebViewListener
                                    .onDownloadProgress(++mCurrentDownloadProgress);
                            AppLog.i(TAG, "onProgressDownload="
                                    + mCurrentDownloadProgress);
                        }
                    }
                }
            }
            // The batch is over; pending entries are reloaded from the database rather than
            // counted from replies.
            if (mDownloadCount <= 0) {
                // 检查是否还有未下载成功的文件
                String version = map
                        .get("version");
                // The version comes from the map of the reply that ended the batch.
                List<HashMap<String, String>> downloadList = mManifestDao
                        .getNeedDownload(version);
                if (downloadList != null && downloadList.size() != 0) {
                    // E.g. the first batch plus retries when mDownloadFalseCount is 0, 1 and 2
                    // makes four attempts before failure is reported.
                    if (mDownloadFalseCount < MAX_DOWNLOAD_FALSE_COUNT) {
                        mDownloadFalseCount++;
                        AppLog.e(TAG, "下载失败后进行第" + mDownloadFalseCount + "回下载");
                        sendDownloads(downloadList);
                    } else {
                        // 如果下载失败，重新下载次数超过一定次数，提示用户手动下载
                        String failMsg = "下载失败次数已达到最大次数"
                                + mDownloadFalseCount + ",还有"
                                + downloadList.size() + " 个文件未下载成功";
                        if (AppLog.IS_DEBUG) {
                            AppLog.e(TAG, failMsg);
                            for (HashMap<String, String> m : downloadList) {
                                AppLog.e(TAG, m + "");
                            }
                        }
                        String msg = "数据加载失败：url=" + urlId + failMsg;
                        long freeSize = FileUtil.getSDFreeSize() / 1024 / 1024;
                        AppLog.i(TAG, "sdcard 剩余空间:" + freeSize + " MB 限定值:"
                                + SDFREE_SIZE_LIMIT + " MB");
                        // Low storage takes priority over the download error for both update
                        // kinds.
                        if (freeSize < SDFREE_SIZE_LIMIT) {
                            onLoadingFinish(ManifestWebViewListener.STATE_ERROR_STORAGE_NOT_ENOUGH, msg, mUrl);// sdcard空间不足
                        } else {
                            // 如果是强制更新且下载失败超过最大次数，提示用户是否开始更新下载进度
                            if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE
                                    || versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL) {
                                // On a forced update the listener gets the list of files still
                                // pending.
                                if (mManifestWebViewListener != null) {
                                    mManifestWebViewListener
                                            .onDownloadEnd(downloadList);
                                }
                                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_FOCUSE_DOWNLAOD, msg, mUrl);// sd卡状态可能不正常、流量不通
                            } else {
                                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_REQUEST_DOWNLAOD, msg, mUrl);// sd卡状态可能不正常、流量不通
                            }
                        }
                    }
                } else {
                    // 保存临时版本号文件、Manifest文件名及临时目录MD5
                    Tools.saveTempVersionFile(mContext,
                            Tools.trimFileName(mPathVersion));
                    // All files are in: the temp version file name, manifest name and temp folder
                    // MD5 are recorded before any move.
                    Tools.saveTempManifestFile(mContext,
                            Tools.trimFileName(mPathManifest));
                    Tools.setLastTempMD5(mContext,
                            FileUtil.getWwwrootTempMD5());
                    // A forced update moves temp into wwwroot now, or after unZipFinish if the
                    // asset copy is not done; a suggested update only sets the flag so that init
                    // moves it at the next start.
                    if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE || versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL) {
                        if (!(Tools.isCopyFileDone(mContext))) {
                            isForceUpdateFinish = true;
                        } else {
                            forceUpdateTempToWwwroot();
                        }
                    } else {
                        Tools.setNeedUpdateTempToWwwroot(mContext, true);
                    }
                }
            }

        }
    }

    // 本地资源替换
    private Tools.OnReplaceContentListener onReplaceContentListener = new Tools.OnReplaceContentListener() {
        @Override
        public String onReplaceContent(String content) {
            // Joins each matched attribute value onto the pathPre field, which onReplaceLocalPath
            // sets before it runs the replacements; empty values stay as they are.
            if (!Tools.isEmpty(content)) {
                content = FileUtil.splitJointPath(pathPre, content);
            }
            return content;
        }
    };
    /**
     * Written on each onReplaceLocalPath call and read by the listener above.
     */
    private String pathPre = "";// 本地资源路径前缀

    protected String onReplaceLocalPath(String html, String pathPre) {
        if (!Tools.isEmpty(html)) {
            this.pathPre = pathPre;
            StringBuffer sb = new StringBuffer(html);
            // 替换img
            String expr = "<img.*?src=\"(.*?)\".*?>";
            sb = Tools.replaceLocalPath(sb, expr, onReplaceContentListener);
            // link替换
            expr = "<link.*?href=\"(.*?)\".*?>";
            sb = Tools.replaceLocalPath(sb, expr, onReplaceContentListener);
            // script替换
            expr = "<script.*?src=\"(.*?)\".*?>";
            html = Tools.replaceLocalPath(sb, expr, onReplaceContentListener)
                    .toString();
        }
        return html;
    }

    // 不替换本地资源，直接用原生webview加载页面
    Runnable runnableUpdateUI = new Runnable() {
        // Runs through mHandler; loads mUrl with the platform loader and passes a null client to
        // onLoadingFinish, so only the listener is told and the client gets its callbacks from the
        // real load.
        @Override
        public void run() {
            // 设置超时
            setTimeOut();
            // 此处采用父类webview，不必采用子类
            loadUrlSuper(mUrl);
            onLoadingFinish(ManifestWebViewListener.STATE_SUCCESS,
                    "不替换本地资源,使用原生webview加载页面", mUrl, null);
        };
    };

    private void runnableUpdateUINativeSrc(int state, String msg, String url) {
        // The local root is wwwroot once Tools.isCopyFileDone is true; before that, files are
        // served from the assets cache folder.
        String pathPre = "file://" + FileUtil.getPathWwwroot() + File.separator;
        if (!Tools.isCopyFileDone(mContext)) {
            pathPre = "file:///android_asset/" + ManifestConfig.ASSETS_CACHE_FOLDER
                    + File.separator;
        }

        String htmlShow = mHtmlContent;

        // android 3.0以下版本替换本地资源路径
        if (is30API == false) {
            // Only pre-3.0 devices get resource paths rewritten, to root plus mCurrentPagePath,
            // e.g. ".../wwwroot/app/"; on 3.0 and above the HTML is used as it is.
            htmlShow = onReplaceLocalPath(mHtmlContent, pathPre
                    + mCurrentPagePath);
        }

        AppLog.i(TAG, htmlShow);
        String tempUrl = HttpHelper.urlEncode(mUrl);
        AppLog.d(TAG, "baseURL=" + tempUrl);
        String urlHistory = "file://" + FileUtil.getPathWwwroot()
                + File.separator + mUrlFileName;
        AppLog.d(TAG, "urlHistory=" + urlHistory);
        // mUrlPre is null only until the first render here, so the first page adds nothing to the
        // history.
        if (mUrlPre != null) {
            mUrlHistorys.add(mUrlPre);
        }
        // 显式设置超时
        setTimeOut();
        // Timeout is armed just before the render, which replaces the stamp set by onLoadingBegin.
        loadDataWithBaseURL(tempUrl, htmlShow, mimeType, encoding, urlHistory);
        // A null client means only the listener is told; the client receives its own callbacks
        // from the data load.
        onLoadingFinish(state, msg, url, null);
        // Stored after the render so that the next render pushes this page into mUrlHistorys.
        mUrlPre = urlHistory;
    }

    // 发送下载指令
    private void sendDownloads(List<HashMap<String, String>> list) {
        // A null list is ignored and leaves mDownloadCount unchanged; otherwise the count is
        // overwritten, not added to.
        if (list == null) {
            AppLog.w(TAG, "sendDownloads list == null");
            return;
        }
        mDownloadCount = list.size();
        AppLog.i(TAG, "需要下载数量 =" + mDownloadCount);
        for (HashMap<String, String> map : list) {
            String urlPath = map.get("url");
            AppLog.i(TAG, "urlPath=" + urlPath);
            // Each request gets a fresh id of 1000 or more, and the map comes back as obj in
            // onHttpDownLoadResponse.
            mHttpDownLoad.sendRequest(urlPath, DOWNLOAD_CONNECTION++, map);
        }

    }

    public void setManifestWebViewListener(
            ManifestWebViewListener manifestWebViewListener) {
        mManifestWebViewListener = manifestWebViewListener;
    }

    // 本地写文件操作
    private boolean saveLocal(String fileName, byte[] data) {
        // The path is trimmed before caching; a false result means the bytes were not stored, and
        // a download is then not marked done.
        fileName = Tools.trimFilePath(fileName);
        boolean flag = DownLoadCache.getInstance().addFileCache(fileName, data);

        AppLog.d(TAG, "saveLocal=" + flag + " fileName=" + fileName);
        return flag;
    }

    // 开始加载事件
    private void onLoadingBegin(String filename, String url) {
        AppLog.i(TAG, "onLoadingBegin url=" + url);
        if (mManifestWebViewListener != null) {
            mManifestWebViewListener.onLoadingBegin();
        }
        if (mWebViewClient != null) {
            // The client's onPageStarted is called by hand, with a null favicon, because the
            // platform does not see this request.
            mWebViewClient.onPageStarted(this, url, null);
        }
        // 设置超时
        setTimeOut();
    }

    // 加载结束事件，state=1 表示成功，其他为错误码
    private void onLoadingFinish(int state, String msg, String url) {
        // This form passes the stored client, so the client is told as well as the listener.
        onLoadingFinish(state, msg, url, mWebViewClient);
    }

    // webViewClient默认给ManifestWebViewClient类型
    private void onLoadingFinish(int state, String msg, String url,
            ManifestWebViewClient webViewClient) {
        AppLog.i(TAG, "onLoadingFinish state=" + state + " url=" + url + " "
                + msg);
        if (mManifestWebViewListener != null) {
            mManifestWebViewListener.onLoadingFinish(state, msg);
        }
        // The parameter only decides whether the client is told; the callbacks themselves go to
        // the mWebViewClient field.
        if (webViewClient != null) {
            if (state == ManifestWebViewListener.STATE_SUCCESS) {
                mWebViewClient.onPageFinished(this, url);
            } else {
                mWebViewClient.onReceivedError(this, state, msg, url);
            }
        }
    }

    // 请求超时标识
    private boolean isTimeOutFlag = false;

    // 设置超时
    private void setTimeOut() {
        // Does nothing when LOAD_TIMEOUT is 0 or less; otherwise stamps the time, starts a thread
        // that waits LOAD_TIMEOUT ms, and posts loadTimeout only if no newer stamp was set.
        Runnable loadTimeout;
        if (ManifestConfig.LOAD_TIMEOUT > 0) {
            loadUrlTimeoutFlag = System.currentTimeMillis();
            // Captured copy of the stamp that this timer checks against.
            final long currentLoadUrlTimeout = loadUrlTimeoutFlag;
            // Clearing the flag lets onHttpActionResponse accept replies again for the new load.
            isTimeOutFlag = false;
            loadTimeout = new Runnable() {
                @Override
                public void run() {
                    AppLog.e(TAG, "TIMEOUT ERROR!");
                    // From here on, onHttpActionResponse drops late replies.
                    isTimeOutFlag = true;
                    if (ManifestConfig.IS_OFFLINE_ENABLE) {
                        // With offline mode on and a local copy present, that copy is rendered
                        // with STATE_ERROR; the timeout error is reported in every case.
                        String html = FileUtil.readFileFromWwwroot(mUrlFileName,
                                mContext);
                        if (html != null) {
                            // 设置页面文本内容
                            mHtmlContent = html;
                            Message msg = new Message();
                            msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
                            msg.arg1 = ManifestWebViewListener.STATE_ERROR;
                            msg.obj = "TIMEOUT ERROR!";
                            mHandler.sendMessage(msg);
                        }
                    }
                    onLoadingFinish(
                            ManifestWebViewListener.STATE_ERROR_TIME_OUT,
                            "TIMEOUT ERROR!", mUrl);
                }
            };
            Runnable timeoutCheck = new Runnable() {
                @Override
                public void run() {
                    try {
                        // The wait is on the Runnable's own monitor and nothing notifies it, so it
                        // acts as a sleep; an interrupt ends it early and still reaches the check.
                        synchronized (this) {
                            wait(ManifestConfig.LOAD_TIMEOUT);
                        }
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    // E.g. a stamp of 1000 captured here and a later setTimeOut at 1500 mean no
                    // timeout fires.
                    if (loadUrlTimeoutFlag == currentLoadUrlTimeout) {
                        mHandler.post(loadTimeout);
                    }
                }
            };

            // The waiting thread is started from a handler post, not by the calling thread.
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
     * Removes only the last entry equal to url, sets mUrlPre to it, and returns true; e.g. [A, B,
     * A] with A becomes [A, B]. An empty list or a missing url returns false and changes nothing.
     */
    public boolean tryGoBackHistory(String url) {
        boolean flag = false;
        int size = mUrlHistorys.size();
        if (size != 0) {
            AppLog.w(TAG, "tryGoBackHistory ========== " + url);
            for (String historyUrl : mUrlHistorys) {
                AppLog.i(TAG, "tryGoBackHistory : " + historyUrl);
            }
            int index = mUrlHistorys.lastIndexOf(url);
            if (index >= 0) {
                String removedUrl = mUrlHistorys.remove(index);
                mUrlPre = removedUrl;/* 此处由于后退前，回退历史记录被删除，所以需要修改前一个Url */
                AppLog.w(TAG, "tryGoBackHistory remove url=" + removedUrl);
                flag = true;
            }
        }
        return flag;
    }

    @Override
    public void unZipFinish() {
        AppLog.d(TAG, "解压完成！isForceUpdateFinish=" + isForceUpdateFinish);
        if (is30API == true) {
            if (isForceUpdateFinish == true) {
                action30APIWithCheckManifest();
            }
        } else {
            if (isForceUpdateFinish == true) {
                forceUpdateTempToWwwroot();
            }
        }
    }

    /**
     * Moves temp into wwwroot, adding one progress step per copied or deleted file. On success the
     * listener gets onDownloadEnd(null), the cache is cleared, the page is rendered and the
     * pending flag is cleared; on failure the listener gets a one-entry error list, the error
     * state follows free space, and the flag is set so init tries again.
     */
    private void forceUpdateTempToWwwroot() {
        UpdateTempToWwwrootListener updateTempToWwwrootListener = new UpdateTempToWwwrootListener() {
            @Override
            public void onProgressFileCopy() {
                if (mManifestWebViewListener != null) {
                    mManifestWebViewListener
                            .onDownloadProgress(++mCurrentDownloadProgress);
                    AppLog.i(TAG, "onProgressFileCopy="
                            + mCurrentDownloadProgress);
                }
            }

            @Override
            public void onProgressFileDelete() {
                if (mManifestWebViewListener != null) {
                    mManifestWebViewListener
                            .onDownloadProgress(++mCurrentDownloadProgress);
                    AppLog.i(TAG, "onProgressFileDelete="
                            + mCurrentDownloadProgress);
                }
            }
        };
        // The same move init runs at start-up, here with progress callbacks.
        if (Tools.updateTempToWwwroot(mContext, updateTempToWwwrootListener)) {
            AppLog.d(TAG, "强制更新升级完成！需要重新刷新UI");
            if (mManifestWebViewListener != null) {
                AppLog.i(TAG, "mManifestWebViewListener.onDownloadEnd");
                mManifestWebViewListener.onDownloadEnd(null);
            }
            // webview的缓存需要清除
            clearCache(true);
            // 缓存清除后需要显示新页面
            Message msg = new Message();
            msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
            msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
            mHandler.sendMessage(msg);
            Tools.setNeedUpdateTempToWwwroot(mContext, false);
        } else {
            if (mManifestWebViewListener != null) {
                ArrayList<HashMap<String, String>> errorList = new ArrayList<HashMap<String, String>>();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("key", "强制升级文件移动失败，可能是sdcard空间不足引起！");
                errorList.add(map);
                mManifestWebViewListener.onDownloadEnd(errorList);
            }
            // Storage below the limit is reported as STATE_ERROR_STORAGE_NOT_ENOUGH; otherwise the
            // move error is reported.
            long freeSize = FileUtil.getSDFreeSize() / 1024 / 1024;
            String msg = "移动文件失败";
            if (freeSize < SDFREE_SIZE_LIMIT) {
                AppLog.i(TAG, msg + "sdcard 剩余空间:" + freeSize + " MB 限定值:"
                        + SDFREE_SIZE_LIMIT + " MB");
                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_STORAGE_NOT_ENOUGH, msg, mUrl);// sdcard空间不足
            } else {
                onLoadingFinish(ManifestWebViewListener.STATE_ERROR_MOVE_FILE, msg, mUrl);// sd卡状态可能不正常、流量不通
            }
            Tools.setNeedUpdateTempToWwwroot(mContext, true);
        }
    }

    // 包含版本比对信息
    private void actionNextWithCheckVersion(int versionUpdateFlag) {
        // The parameter shadows the field, and both callers pass the field. A suggested update
        // shows the local wwwroot copy now, or the network HTML if there is no copy, while the
        // manifest is fetched behind it.
        if (versionUpdateFlag == Tools.VERSION_NEED_UPDATE) {
            AppLog.i(TAG, "返回版本号 建议更新" + mUrlVersion);
            // 此处特殊处理，直接显示本地版本
            String html = FileUtil.readFileFromWwwroot(mUrlFileName, mContext);
            if (html == null) {
                html = mHtmlContent;
            }
            // 设置页面文本内容
            mHtmlContent = html;
            Message msg = new Message();
            msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
            msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
            mHandler.sendMessage(msg);

            HashMap<String, String> map2 = new HashMap<String, String>();
            map2.put("path", mPathManifest);
            mHttpAction.sendRequest(mUrlManifest, map2);
        } else if (versionUpdateFlag == Tools.VERSION_FORCE_UPDATE || versionUpdateFlag == Tools.VERSION_FORCE_UPDATE_ALL) {
            // A forced update shows nothing until the manifest is handled.
            AppLog.i(TAG, "返回版本号 强制更新" + mUrlVersion);
            HashMap<String, String> map2 = new HashMap<String, String>();
            map2.put("path", mPathManifest);
            // Resetting the stamp cancels the pending timer, because its captured value no longer
            // matches.
            mHttpAction.sendRequest(mUrlManifest, map2);
            // 强制更新，重置请求超时时间
            loadUrlTimeoutFlag = System.currentTimeMillis();
        } else {
            // No update: the network HTML is rendered as received.
            AppLog.i(TAG, "返回版本号 不需要更新" + mUrlVersion);
            Message msg = new Message();
            msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
            msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
            mHandler.sendMessage(msg);
        }
    }

    // 当前android版本为3.0及以上，并且无文件下载,则直接用webview加载目录文件
    private void action30APIWithCheckManifest() {
        // The render is queued first; then the page, the version file (unless inline) and the
        // manifest are copied from temp into wwwroot, entries listed for deletion under
        // mNewVersion are removed, and the wwwroot MD5 is stored.
        Message msg = new Message();
        msg.what = HANDLER_WHAT_RUNNABLEUPDATEUINATIVESRC;
        msg.arg1 = ManifestWebViewListener.STATE_SUCCESS;
        mHandler.sendMessage(msg);
        boolean flagHtml, flagVersion, flagManifest;
        // 拷贝html
        flagHtml = FileUtil.copyFileTempToWwwroot(mUrlFileName);

        // 拷贝版本号文件
        String tempVersion = Tools.trimFileName(mPathVersion);
        String tempManifest = Tools.trimFileName(mPathManifest);
        String tempMsg = "";
        // Inline version data has no file to copy, so only the manifest result is logged.
        if (!mPathVersion.startsWith("{")) {
            flagVersion = FileUtil.copyFileTempToWwwroot(tempVersion);
            tempMsg = " Version=" + flagVersion;
        }
        // The version name is recorded even in inline mode.
        Tools.saveCurrentVersionFile(mContext, tempVersion);

        // 拷贝Manifest
        flagManifest = FileUtil.copyFileTempToWwwroot(tempManifest);
        Tools.saveCurrentManifestFile(mContext, tempManifest);

        // 删除不需要的文件，补丁更新后也删除缓存
        List<HashMap<String, String>> delList = mManifestDao.getNeedDelete(mNewVersion + "");
        // Nothing is deleted when the list is null or empty.
        if (delList != null && delList.size() > 0) {
            FileUtil.deleteWwwrootFiles(delList, null);
        }
        AppLog.d(TAG, "android 3.0升级html=" + flagHtml + tempMsg + " Manifest="
                + flagManifest);

        // The stored MD5 is taken after the copies and deletes.
        Tools.setLastMD5(mContext, FileUtil.getWwwrootMD5());
    }

    // 清除cache
    public void clearWebViewCache() {
        // 清除webview缓存
        super.clearCache(true);
    }

    /**
     * Bridge object for page scripts; href sends links through loadUrlHref, so they take the cache
     * path too.
     */
    class ManifestJavascriptInterface {

        @SuppressWarnings("unused")
        public void href(String url) {
            // The url is logged, then normalised and loaded by loadUrlHref.
            AppLog.d(TAG, "ManifestJavascriptInterface.href = " + url);
            loadUrlHref(url);
        }

        @SuppressWarnings("unused")
        public String getCacheRootPath() {
            // Same as passing "0", so on 3.0 and above it returns an empty string.
            return getCacheRootPath("0");
        }

        /**
         * 获取缓存根路径
         * 
         * @param alway
         *            传0时在android3.0及以上版本直接返回空字符串，其他情况返回缓存根路径
         * @return 缓存根路径
         */
        @SuppressWarnings("unused")
        public String getCacheRootPath(String alway) {
            String path;
            // The empty string comes only from "0" on 3.0 and above; any other value, or an older
            // device, gets the local root.
            if ("0".equals(alway) && is30API == true) {// 特殊处理，只有此时返回为空，处理3.0以上，避免window.location.href覆盖问题
                AppLog.w(TAG, "针对android3.0及以上版本优化，故返回缓存根目录为空！");
                path = "";
            } else {
                // Same root choice as runnableUpdateUINativeSrc, with a trailing separator.
                if (Tools.isCopyFileDone(mContext)) {
                    path = "file://" + FileUtil.getPathWwwroot() + File.separator;
                } else {
                    path = "file:///android_asset/"
                            + ManifestConfig.ASSETS_CACHE_FOLDER + File.separator;
                }
                AppLog.d(TAG, "ManifestJavascriptInterface.getCacheRootPath = "
                        + path);
            }
            return path;
        }

        // 该缓存文件如果不存在，则回传null
        @SuppressWarnings("unused")
        public String getCacheFile(String file) {
            // The file name is resolved under wwwroot by FileUtil.readFileFromWwwroot.
            String content = FileUtil.readFileFromWwwroot(file, mContext);
            AppLog.d(TAG, "ManifestJavascriptInterface.getCacheFile = " + file
                    + " content=" + content);
            return content;
        }
    }
}
