/*
 * Samples the cumulative per-UID byte counters from TrafficStats for installed apps that request
 * INTERNET and appear in TrafficConfig.STATISTICS_APPS. It stores the difference from the previous
 * sample as Wi-Fi or non-Wi-Fi traffic for the current day. One worker thread, created on the
 * first onStart, runs a pass, prunes data older than two years, and then waits on its own monitor.
 * Later onStart calls set pending and notify it, so each start request gets at least one more
 * pass. AppTrafficDao holds each app's last raw counters, TrafficStatsDao holds the daily figures,
 * and Tools persists the Wi-Fi state of the previous pass.
 */
package com.garnonia.ccore.trafficstatistics.service;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.TrafficStats;
import android.os.Build;
import android.os.IBinder;

import com.garnonia.ccore.trafficstatistics.TrafficConfig;
import com.garnonia.ccore.trafficstatistics.db.AppTrafficDao;
import com.garnonia.ccore.trafficstatistics.db.TrafficStatsDao;
import com.garnonia.ccore.trafficstatistics.log.AppLog;
import com.garnonia.ccore.trafficstatistics.utils.Tools;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class TrafficStatisticsService extends Service {
	protected static final String TAG = TrafficStatisticsService.class.getSimpleName();
	/**
	 * A start intent without this extra is treated as WIFI_STATE_CONNECTED.
	 */
	public static final String INTENT_WIFI_STATE_KEY = "wifi_state_key";
	public static final int WIFI_STATE_CONNECTED = 1;
	public static final int WIFI_STATE_DISCONNECTED = 2;
	private AppTrafficDao mAppTrafficDao;
	private TrafficStatsDao mTrafficStatsDao;
	/**
	 * Zero until the first start intent arrives; it is written by onStart and read by the worker
	 * during a pass.
	 */
	private int currentWifiState = 0;
	/**
	 * 流量统计读取
	 */
	private Thread mThread = null;
	/**
	 * Guarded by the worker thread's monitor and cleared by the worker after waking, so several
	 * starts during one pass collapse into a single extra pass.
	 */
	private boolean pending = false;//收集时又来了网络状态变化，收集完再做一次
	private Runnable mRun = new Runnable() {
		public void run() {
			while (true) {
				AppLog.d(TAG, "StatisticsService run once currentWifiState="+currentWifiState);
				// DAOs are created lazily on the worker thread and kept for later passes.
				if(mAppTrafficDao == null){
					mAppTrafficDao = new AppTrafficDao(getApplicationContext());
				}
				if(mTrafficStatsDao == null){
					mTrafficStatsDao = new TrafficStatsDao(getApplicationContext());
				}
				// Any exception in a pass is logged and the loop still goes on to wait, so one
				// failure does not end the worker.
				try {
					actionTrafficStatistics();
					//清理2年前的数据
					Calendar c = Calendar.getInstance();
					// The cutoff is the current year minus two, formatted with DATE_FORMAT_YEAR.
					c.add(Calendar.YEAR, -2);
					mTrafficStatsDao.deleteByYear(TrafficStatsDao.DATE_FORMAT_YEAR.format(c.getTime()));
				} catch (Exception e) {
					AppLog.e(TAG, "" + e);
				}
				// The current thread is the object held in mThread, so this is the same monitor
				// onStart notifies. The while check skips waiting if a notify already came during
				// the pass, and guards against spurious wakeups.
				synchronized (Thread.currentThread()) {
					try {
						while (!pending) {
							Thread.currentThread().wait();
						}
						pending = false;
					} catch (InterruptedException e) {
						e.printStackTrace();
						// An interrupt from onDestroy ends the worker here. An interrupt raised
						// during a pass stays flagged, so the next wait throws at once.
						return;
					}
				}
			}
		}
	};
	
	@Override
	public IBinder onBind(Intent paramIntent) {
		// The service is only started, never bound.
		return null;
	}

	@Override
	public void onCreate() {
		AppLog.i(TAG,"onCreate");
		super.onCreate();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		AppLog.i(TAG, "onStart mThread="+mThread + " startId="+startId);
		// A null intent neither changes the state nor triggers a pass.
		if(intent == null){
			AppLog.e(TAG, "onStart intent==null");
		}else{
			// The state is set before the worker is started or woken, so the next pass uses it.
			currentWifiState = intent.getIntExtra(INTENT_WIFI_STATE_KEY, WIFI_STATE_CONNECTED);
			if (null == mThread) {
				mThread = new Thread(mRun);
				mThread.setPriority(Thread.MIN_PRIORITY);
				mThread.start();
			}else{
				// notify requires holding mThread's monitor; otherwise it throws
				// IllegalMonitorStateException.
				synchronized (mThread) {
					pending = true;
					mThread.notify();
				}
			}
			super.onStart(intent, startId);
		}
	}

	@Override
	public void onDestroy() {
		AppLog.i(TAG,"onDestroy");
		if (mThread != null) {
			mThread.interrupt();
			// Clearing the reference lets a later onStart create a fresh worker.
			mThread = null;
		}
		super.onDestroy();
	}
	
	/**
	 * 流量统计采集
	 */
	@TargetApi(Build.VERSION_CODES.FROYO)
	private void actionTrafficStatistics() {
		PackageManager pm = this.getPackageManager();
		List<PackageInfo> pinfos = pm
				.getInstalledPackages(PackageManager.GET_PERMISSIONS | PackageManager.GET_UNINSTALLED_PACKAGES);
		for (PackageInfo pInfo : pinfos) {
			String premissions[] = pInfo.requestedPermissions;
			if (premissions != null && premissions.length > 0) {
				// updateTrafficData runs once for each INTERNET entry found, so a package that
				// lists it twice is processed twice.
				for (String premission : premissions) {
					if ("android.permission.INTERNET".equals(premission)) {
						int uId = pInfo.applicationInfo.uid;
						long rx = TrafficStats.getUidRxBytes(uId);
						long tx = TrafficStats.getUidTxBytes(uId);
						// A negative counter means the value is unavailable for that UID, so the
						// app is skipped.
						if (rx < 0 || tx < 0) {
							continue;
						}else{
							String packageName = pInfo.applicationInfo.packageName.trim();
							if (TrafficConfig.STATISTICS_APPS
									.contains(packageName)) {
								AppLog.i(TAG, "需要统计" + packageName + " rx=" + rx
										+ " tx=" + tx);
								updateTrafficData(packageName, rx, tx);
							} else {
								AppLog.v(TAG, "不需要统计" + packageName + " rx=" + rx
										+ " tx=" + tx);
							}
						}
					}
				}
			}
		}
		// 成功实现流量统计时，都保存当前的wifi连接状态（true表示wifi，false表示非wifi）
		Tools.setLastWifiConnected(getApplicationContext(),
				currentWifiState == WIFI_STATE_CONNECTED);
	}

	/**
	 * 本次上数据与上一次数据做差，累加到流量统计表
	 * 
	 * @param packageName
	 * @param rx
	 * @param tx
	 */
	private void updateTrafficData(String packageName, long rx, long tx) {
		// Every package in a pass compares against the same saved previous state, because that
		// state is written only once, after the loop in actionTrafficStatistics.
		boolean isConnected = (currentWifiState == WIFI_STATE_CONNECTED);
		// 上次是否为WIFI连接
		boolean isLastWifiConnected = Tools
				.isLastWifiConnected(getApplicationContext());
		AppLog.w(TAG, "上一次WIFI链接：" + isLastWifiConnected + "  本次WIFI链接："
				+ isConnected);
		// 获取上一次流量数据
		HashMap<String, String> lastData = mAppTrafficDao
				.queryByDay(packageName);
		long rxGap = 0;
		long txGap = 0;
		// With no previous record the gaps stay 0, so the first sample only sets the baseline.
		if (lastData != null) {
			String lastRx = lastData.get("rx");
			String lastTx = lastData.get("tx");
			// A non-numeric stored value throws NumberFormatException, which the run loop catches
			// and logs.
			long lRx = Long.parseLong(lastRx);
			long lTx = Long.parseLong(lastTx);
			// A counter below its stored value means the counters restarted, so the whole current
			// value counts as new traffic. For example, stored rx 5000 and current 1200 gives
			// 1200, while stored 5000 and current 8000 gives 3000.
			if (rx < lRx || tx < lTx) {
				rxGap = rx;
				txGap = tx;
				AppLog.w(TAG, "手机重启时，流量记录：当前下行=" + rx + "  当前上行=" + tx
						+ " 上一次下行=" + lRx + "  上一次上行=" + lTx);
			} else {
				rxGap = rx - lRx;
				txGap = tx - lTx;
			}
		}
		// 准备更新的流量数据
		HashMap<String, String> newTrafficData = new HashMap<String, String>();
		newTrafficData.put("pkgName", packageName);
		// The gap is stamped with today's date, so an interval that spans midnight goes entirely
		// to the new day.
		newTrafficData.put("day", TrafficStatsDao.DATE_FORMAT.format(new Date()));
		// In all four branches the gap goes to the network type of the previous pass, which was
		// the one active during the interval; together they cover every combination.
		if (isLastWifiConnected && !isConnected) {// wifi 转换为 非wifi
			newTrafficData.put("rxWifi", rxGap + "");
			newTrafficData.put("txWifi", txGap + "");
			AppLog.i(TAG, "本次新增WIFI流量为：[下行=" + rxGap + ",上行=" + txGap + "]");
		} else if (!isLastWifiConnected && isConnected) {// 非wifi 转换为 wifi
			newTrafficData.put("rxNoWifi", rxGap + "");
			newTrafficData.put("txNoWifi", txGap + "");
			AppLog.i(TAG, "本次新增非WIFI流量为：[下行=" + rxGap + ",上行=" + txGap + "]");
		} else if (isLastWifiConnected && isConnected) {// wifi转换为wifi
			newTrafficData.put("rxWifi", rxGap + "");
			newTrafficData.put("txWifi", txGap + "");
			AppLog.w(TAG, "本次新增WIFI流量为：[下行=" + rxGap + ",上行=" + txGap + "]");
		} else if (!isLastWifiConnected && !isConnected) {// 非wifi转换为非wifi
			newTrafficData.put("rxNoWifi", rxGap + "");
			newTrafficData.put("txNoWifi", txGap + "");
			AppLog.w(TAG, "本次新增非WIFI流量为：[下行=" + rxGap + ",上行=" + txGap + "]");
		}
		// 存库累加后新的统计数据
		mTrafficStatsDao.save(newTrafficData);
		// 准备存库最近一次流量数据
		HashMap<String, String> newLastData = new HashMap<String, String>();
		newLastData.put("pkgName", packageName);
		newLastData.put("rx", rx + "");
		newLastData.put("tx", tx + "");
		// 存库每个应用最近的流量数据
		mAppTrafficDao.save(newLastData);
		// 是否输出流量统计信息
		if (AppLog.IS_DEBUG) {
			// In debug builds every stored statistics row is dumped after each update.
			List<HashMap<String, String>> list = mTrafficStatsDao.queryAll();
			for (HashMap<String, String> m : list) {
				AppLog.v(TAG, "" + m);
			}
		}
	}
}
