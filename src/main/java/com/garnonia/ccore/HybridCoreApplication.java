/*
 * Captures any uncaught exception in the process, appends a record of it (stack trace, time, app
 * version, network, OS and party number) to a serialized log in app-private storage, then hands
 * the crash on to the previous default handler. onCreate must run first: it reads
 * config_breakdown.xml to set the debug flag, the environment flag and the two upload URLs, and
 * then installs this object as the handler. The log file holds one BreakdownLogInfo, and its
 * device fields are filled only when the file is missing, unreadable or holds null. On a
 * background thread, statisLauncherCount records a launch with the client collector. Once the
 * action count reaches ten, it posts the log as XML through HttpUtil and clears the log when the
 * server answers errCode 000.
 */
package com.garnonia.ccore;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.XmlResourceParser;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.garnonia.ccore.breakdownlog.BreakdownLog;
import com.garnonia.ccore.breakdownlog.BreakdownLogInfo;
import com.garnonia.ccore.dataparser.util.PADataHandler;
import com.garnonia.ccore.dataparser.util.PAHashMap;
import com.garnonia.ccore.log.PACLog;
import com.pingan.clientinfocollector.PAClientCollector;
import com.pingan.core.manifest.utils.Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HybridCoreApplication extends Application implements
		Thread.UncaughtExceptionHandler {
	public static String TAG = HybridCoreApplication.class.getSimpleName();

	/**
	 * Name of the private app file holding the serialized BreakdownLogInfo; the reader and the
	 * writer both open it by this name.
	 */
	private static final String BREAKDOWN_LOG_FILE = "breakdowninfo.log";

	/**
	 * One static formatter is shared by every crash record, giving 24-hour local timestamps.
	 */
	private static final DateFormat formatter = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");// 设置日期格式

	public static String HOME_URL = "file:///android_asset/LocalJsDemo.html";

	/**
	 * Set from the is_produce node by loadBreakdownConfig; false makes statisLauncherCount post to
	 * the staging URL, true to the production one.
	 */
	public static boolean isProduce = false;

	/**
	 * Upload URL read from the url_stg node; it stays empty when the node is absent.
	 */
	public static String BREAKDOWN_LOG_COLLECT_STG = "";

	public static String BREAKDOWN_LOG_COLLECT_PRO = "";

	/**
	 * Copied into each crash record by prepareBreakdownLog.
	 */
	private String partyNo;

	/**
	 * Handler that was installed before this one; uncaughtException passes each crash on to it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler;

	@Override
	public void onCreate() {
		super.onCreate();

		// 加载日志上传的配置
		loadBreakdownConfig();

		// 将当前对象设为默认的未捕获异常处理器，原处理器留作结束进程
		defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		// Installed only after the config has loaded, so an exception thrown while loading it is
		// not recorded by this handler.
		Thread.setDefaultUncaughtExceptionHandler(this);

	}

	/**
	 * 加载崩溃日志配置信息
	 */
	public void loadBreakdownConfig() {
		// getIdentifier returns 0 when no res/xml/config_breakdown resource exists; all flags and
		// URLs then keep their defaults.
		int identifier = getResources().getIdentifier("config_breakdown",
				"xml", getApplicationContext().getPackageName());
		if (identifier == 0) {
			PACLog.e(TAG, "找不到配置文件信息：config_breakdown.xml.请先配置！");
			return;
		}
		XmlResourceParser parser = getResources().getXml(identifier);
		// Starting at -1, which is no parser event, makes the first pass skip the tag checks and
		// just call next().
		int eventType = -1;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			if (eventType == XmlPullParser.START_TAG) {
				String strNode = parser.getName();
				// Node names match regardless of case, so LOG and log are treated the same.
				if (strNode.equalsIgnoreCase("log")) {
					String debug = parser.getAttributeValue(null, "debug");
					// Any debug value other than exactly "true" turns debug logging off, including
					// a missing attribute, which reads as null.
					if ("true".equals(debug)) {
						PACLog.IS_DEBUG = true;
					} else {
						PACLog.IS_DEBUG = false;
					}
				} else if (strNode.equalsIgnoreCase("is_produce")) {
					String strProduce = parser.getAttributeValue(null, "value");
					if ("true".equals(strProduce)) {
						isProduce = true;
					} else {
						isProduce = false;
					}
				} else if (strNode.equalsIgnoreCase("url_stg")) {
					// getAttributeValue returns null for a missing value attribute, so the URL can
					// become null rather than empty.
					BREAKDOWN_LOG_COLLECT_STG = parser.getAttributeValue(null,
							"value");
				} else if (strNode.equalsIgnoreCase("url_pro")) {
					BREAKDOWN_LOG_COLLECT_PRO = parser.getAttributeValue(null,
							"value");
				}
			}
			try {
				eventType = parser.next();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		PACLog.e(TAG, ex.getMessage());
		// 保存崩溃日志
		saveBreakdownLogInfo(ex);
		// 交给原处理器结束进程
		if (defaultHandler != null) {
			// Delegating lets the earlier handler report the crash and end the process; with no
			// earlier handler, the process is killed directly.
			defaultHandler.uncaughtException(thread, ex);
		} else {
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	/**
	 * 保存崩溃日志
	 */
	private void saveBreakdownLogInfo(Throwable throwable) {
		// Reading first lets the new entry be appended to earlier ones; a missing file, a failed
		// read or a stored null all give null here and start a new log.
		BreakdownLogInfo bdli = readBreakdownLogInfoFromFile();
		if (bdli == null) {
			bdli = new BreakdownLogInfo();
			bdli.setChannelType("Android");
			bdli.setAppName(getAppName(getApplicationContext()));
			bdli.setDeviceId(getImei(getApplicationContext()));
			bdli.setDeviceModel(getDeviceModel());
			bdli.setLogList(new ArrayList<BreakdownLog>());
			bdli.setScreenSize(getScreenSize(getApplicationContext()));
		}
		List<BreakdownLog> logList = bdli.getLogList();
		// Covers a stored object whose list was saved as null.
		if (logList == null) {
			logList = new ArrayList<BreakdownLog>();
			bdli.setLogList(logList);
		}
		BreakdownLog bdl = prepareBreakdownLog(throwable);
		logList.add(bdl);

		PACLog.i(TAG, "Log:" + bdli.toXmlString());
		// Every crash rewrites the whole file with the updated object.
		writeBreakdownLogInfoToFile(bdli);
	}

	/**
	 * 准备数据
	 */
	private BreakdownLog prepareBreakdownLog(Throwable throwable) {
		BreakdownLog bdl = new BreakdownLog();
		bdl.setAppVersion(getVersionName(getApplicationContext()));
		// Uses the shared formatter, so the time is in the device's default time zone.
		bdl.setDateTime(formatter.format(new Date()));
		bdl.setExceptionLog(getExceptionString(throwable));
		bdl.setNetworkType(getNetworkType(getApplicationContext()));
		bdl.setOsVersion(getOsVersion());
		bdl.setPartyNo(partyNo);
		return bdl;
	}

	/**
	 * 写入数据
	 */
	private void writeBreakdownLogInfoToFile(BreakdownLogInfo bdli) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			// MODE_PRIVATE replaces the previous contents, so the file holds just the object
			// written here; errors are logged and not rethrown.
			fos = getApplicationContext().openFileOutput(BREAKDOWN_LOG_FILE,
					Context.MODE_PRIVATE);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(bdli);
			oos.flush();
		} catch (Exception e) {
			PACLog.e(TAG, e.getMessage());
		} finally {
			try {
				if (fos != null) {
					fos.close();
				}
				if (oos != null) {
					oos.close();
				}
			} catch (IOException e) {
			}
		}
	}

	/**
	 * 获取崩溃日志
	 */
	public String getBreakdownLogXmlString() {
		// Returns null when no log is stored or it was cleared.
		BreakdownLogInfo bdli = readBreakdownLogInfoFromFile();
		if (bdli != null) {
			return bdli.toXmlString();
		}
		return null;
	}

	/**
	 * 清除崩溃日志
	 */
	public void clearLocalBreakdownLogInfo() {
		// Writing a serialized null keeps the file but makes the next read return null, so the
		// next crash starts a fresh log.
		writeBreakdownLogInfoToFile(null);
	}

	/**
	 * 读取数据
	 */
	public BreakdownLogInfo readBreakdownLogInfoFromFile() {
		InputStream fis = null;
		ObjectInputStream ois = null;
		BreakdownLogInfo bdli = null;
		try {
			// Any failure, such as a missing file, a truncated stream or a class mismatch, is
			// turned into a null result.
			fis = getApplicationContext().openFileInput(BREAKDOWN_LOG_FILE);
			ois = new ObjectInputStream(fis);
			bdli = (BreakdownLogInfo) ois.readObject();
		} catch (Exception e) {
			bdli = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
				if (ois != null) {
					ois.close();
				}
			} catch (IOException e) {
			}
		}
		return bdli;
	}

	/**
	 * 获取app应用名 String
	 */
	private static String getAppName(Context ctx) {
		String appName = null;
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pinfo = pm.getPackageInfo(ctx.getPackageName(),
					PackageManager.GET_CONFIGURATIONS);
			// The label is cast to String; null is returned when the package lookup fails.
			appName = (String) pinfo.applicationInfo.loadLabel(pm);
		} catch (PackageManager.NameNotFoundException e) {
		}
		return appName;
	}

	/**
	 * 获取当前网络状态是wifi还是GPRS
	 * 
	 * @param ctx
	 *            上下文
	 */
	private static String getNetworkType(Context ctx) {
		String networkType = "";
		ConnectivityManager connMng = (ConnectivityManager) ctx
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connMng != null) {
			NetworkInfo activeNetInfo = connMng.getActiveNetworkInfo();
			if (activeNetInfo != null) {
				String extrainfo = activeNetInfo.getExtraInfo();
				// With extra info the result joins the type and the extra with File.separator,
				// e.g. type WIFI and extra x give WIFI/x; with no active network it stays empty.
				if (extrainfo != null && !"".equals(extrainfo)) {
					networkType = new StringBuilder(String.valueOf(activeNetInfo.getTypeName()))
							.append(File.separator).append(extrainfo)
							.toString();
				} else {
					networkType = activeNetInfo.getTypeName();
				}
			}
		}
		return networkType;
	}

	/**
	 * 获取软件版本号 String
	 */
	private static String getVersionName(Context ctx) {
		String versionName = null;
		try {
			PackageInfo pinfo = ctx.getPackageManager().getPackageInfo(
					ctx.getPackageName(), PackageManager.GET_CONFIGURATIONS);
			versionName = pinfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return versionName;

	}

	/**
	 * 获取异常日志 String
	 */
	private static String getExceptionString(Throwable throwable) {
		String ex = null;
		if (throwable == null) {
			return ex;
		}
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		throwable.printStackTrace(printWriter);
		printWriter.flush();
		printWriter.close();
		String result = writer.toString();
		// Starts with the throwable's toString, then appends the full trace, whose first line
		// repeats that text.
		ex = new StringBuilder(String.valueOf(throwable.toString())).append(result).toString();
		return ex;

	}

	/**
	 * 获取手机imei号
	 */
	private static String getImei(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		// TelephonyManager requires the phone-state permission for this call.
		return telephonyManager.getDeviceId();
	}

	/**
	 * 获取手机型号
	 */
	private static String getDeviceModel() {
		// Joins brand and model with the separator, e.g. brand A and model B give A/B.
		return new StringBuilder(String.valueOf(Build.BRAND)).append(File.separator)
				.append(Build.MODEL).toString();
	}

	/**
	 * 获取操作系统版本
	 */
	private static String getOsVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机屏幕分辨率
	 */
	private static String getScreenSize(Context ctx) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager mWindowManager = (WindowManager) ctx
				.getSystemService(Context.WINDOW_SERVICE);
		Display display = mWindowManager.getDefaultDisplay();
		display.getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;
		// Pixel size of the default display in its current orientation, width first, e.g.
		// 1080x1920.
		return new StringBuilder(String.valueOf(width)).append("x").append(height).toString();
	}

	/**
	 * 启动的时候判断是否需要采集app的前台次数等等
	 * 
	 */
	public static void statisLauncherCount(final HybridCoreApplication application) {
		// Runs on a new thread because the collector calls and the upload block; the caller does
		// not wait for the result.
		new Thread(new Runnable() {
			@Override
			public void run() {

				PAClientCollector.setFunction_use_stat("0000");
				PAClientCollector.collectActionInfo();
				PACLog.i(TAG, "action count:" + PAClientCollector.getActionCount());
				// An upload happens only once the count is at least 10, e.g. a count of 9 only
				// records the launch, while 10 sends the actions and the log.
				if (PAClientCollector.getActionCount() >= 10) {
					// 上传用户的行为信息
					PAClientCollector.sendActionInfo();
					String uploadXml = application.getBreakdownLogXmlString();
					PACLog.i(TAG, "uploadXml:" + uploadXml);
					// Skips the post when no log is stored (null) or the XML is empty.
					if (!Tools.isEmpty(uploadXml)) {
						Map<String, String> params = new HashMap<String, String>();
						params.put("body", uploadXml);
						try {
							String breakdownLogUrl = "";
							if (!isProduce) {
								breakdownLogUrl = BREAKDOWN_LOG_COLLECT_STG;
							} else {
								breakdownLogUrl = BREAKDOWN_LOG_COLLECT_PRO;
							}
							// Sends the log as the form field body; the result is the parsed
							// response map.
							PAHashMap<String, Object> result = HttpUtil.doPostRequestWithParser(breakdownLogUrl, params);
							PACLog.i(TAG, "result:" + result);
							if (result != null) {
								String errCode = result
										.getStringBykey("errCode");
								PACLog.i(TAG, "errCode:" + errCode);
								// 上传成功则清除本地崩溃日志
								if ("000".equals(errCode)) {
									application.clearLocalBreakdownLogInfo();
								}
							}
						} catch (Exception e) {
							PACLog.e(TAG, "upload exception:" + e);
						}
					}
				}
			}
		}).start();

	}

	/**
	 * Blocking HTTP helper that sends url-encoded form parameters and returns the response as text
	 * or as a parsed map.
	 */
	static class HttpUtil {
		/**
		 * Post请求
		 * 
		 * @param urlStr
		 *            请求地址
		 * @param params
		 *            参数值
		 * @return 响应值
		 * @throws Exception
		 */

		public static String doPostRequest(String urlStr,
				Map<String, String> params) throws Exception {

			URL url = new URL(urlStr);
			HttpURLConnection httpURLConnection = (HttpURLConnection) url
					.openConnection();
			// 设置是否向httpURLConnection输出，因为这个是post请求，参数要放在 httpURLConnection的正文
			httpURLConnection.setDoInput(true);
			httpURLConnection.setDoOutput(true);
			// Connect and read timeouts of 20 seconds bound how long the upload thread can block.
			httpURLConnection.setConnectTimeout(20000);
			httpURLConnection.setReadTimeout(20000);

			// The parameters become a url-encoded form string; an empty map gives an empty body,
			// still sent with POST.
			String paramStr = convertToStringParam(params);
			if (paramStr != null) {
				// Post 请求
				httpURLConnection.setRequestMethod("POST");

				OutputStream out = httpURLConnection.getOutputStream();

				// 注意编码格式
				out.write(paramStr.getBytes());
				out.flush();
				out.close();
			} else {
				// Get 请求
				httpURLConnection.setRequestMethod("GET");
			}
			// 读取响应
			if (httpURLConnection.getResponseCode() == 200) {
				// 正确响应
				InputStream in = httpURLConnection.getInputStream();
				// Reads the response in 1024-byte chunks until read returns -1, then decodes all
				// the bytes as UTF-8.
				ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				while (true) {
					int readLen = in.read(buffer);
					if (readLen == -1) {
						break;
					}
					byteOut.write(buffer, 0, readLen);
				}

				httpURLConnection.disconnect();

				in.close();
				return new String(byteOut.toByteArray(), "utf-8");
			} else {
				// Any status other than 200 throws; statisLauncherCount catches and logs it and
				// keeps the local log.
				throw new Exception("服务器返回非200");
			}

		}

		/**
		 * 把键值对形式的参数转化成String类型
		 */
		private static String convertToStringParam(Map<String, String> paramMap) throws UnsupportedEncodingException {
			// Pairs are joined with & in the map's iteration order; URLEncoder turns spaces into
			// +, e.g. {body: a b} becomes body=a+b.
			StringBuffer queryBuffer = new StringBuffer();
			if (paramMap != null) {
				Iterator<String> it = paramMap.keySet().iterator();
				while (it.hasNext()) {
					String key = it.next();
					String valuse = paramMap.get(key);
					if (!"".equals(queryBuffer.toString())) {
						queryBuffer.append("&");
					}
					queryBuffer.append(URLEncoder.encode(key, "utf-8"));
					queryBuffer.append("=");
					queryBuffer.append(URLEncoder.encode(valuse, "utf-8"));

				}
			}
			return queryBuffer.toString();
		}

		/**
		 * Sends the POST, then feeds the response bytes to PADataHandler and returns its key/value
		 * map, or null when no response text came back.
		 */
		public static PAHashMap<String, Object> doPostRequestWithParser(
				String urlStr, Map<String, String> params) throws Exception {

			PADataHandler parse = new PADataHandler();
			String result = doPostRequest(urlStr, params);
			PAHashMap<String, Object> maps = null;
			if (result != null) {
				parse.parseData(result.getBytes());
				maps = parse.getObjectMap();
			}
			return maps;
		}
	}
}
