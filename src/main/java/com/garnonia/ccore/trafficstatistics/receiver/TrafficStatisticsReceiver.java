/*
 * Listens for system broadcasts and one custom send action, and either starts traffic collection
 * or uploads stored traffic figures. Boot, shutdown and Wi-Fi changes to connected or disconnected
 * all call TrafficStatistics.startTrafficStatistics. The custom action reloads TrafficConfig and,
 * if statistics are switched on, reads one stored day or month per configured package through
 * TrafficStatsDao and sends each as a separate HTTP request through a shared HttpAction. Replies
 * come back to onHttpActionResponse, which only logs them.
 */
package com.garnonia.ccore.trafficstatistics.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;

import com.garnonia.ccore.trafficstatistics.TrafficConfig;
import com.garnonia.ccore.trafficstatistics.TrafficStatistics;
import com.garnonia.ccore.trafficstatistics.db.TrafficStatsDao;
import com.garnonia.ccore.trafficstatistics.http.action.HttpAction;
import com.garnonia.ccore.trafficstatistics.http.action.HttpActionListener;
import com.garnonia.ccore.trafficstatistics.log.AppLog;

import java.util.Calendar;
import java.util.HashMap;

/**
 * 用于接收系统广播，接收到广播后启动流量统计服务
 */
public class TrafficStatisticsReceiver extends BroadcastReceiver implements
		HttpActionListener {
	protected static final String TAG = TrafficStatisticsReceiver.class
			.getSimpleName();
	/**
	 * Action string matched in onReceive to trigger an upload instead of a collection.
	 */
	public static String ACTION_SEND = "com.garnonia.ccore.trafficstatistics.ACTION_SEND";

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.i(TAG, "TrafficStatisticsReceiver onReceive intent.getAction()="
				+ action);
		if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {// 开机启动触发
			AppLog.i(TAG, "开机启动触发=" + action);
			TrafficStatistics.startTrafficStatistics(context);
		} else if ("android.intent.action.ACTION_SHUTDOWN".equals(action)) { // 关机时触发
			AppLog.i(TAG, "关机时触发=" + action);
			TrafficStatistics.startTrafficStatistics(context);
		} else if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// If the broadcast carries no NetworkInfo extra, nothing happens.
			if (null != parcelableExtra) {
				// 获取联网状态的NetWorkInfo对象
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				// 获取的State对象则代表着连接成功与否等状态
				NetworkInfo.State state = networkInfo.getState();
				AppLog.w(TAG, "网络链接状态改变触发=" + state);
				// Only CONNECTED and DISCONNECTED start a collection; the intermediate states are
				// only logged.
				switch (networkInfo.getState()) {
				// 判断网络是否已经连接
				case CONNECTED:
					AppLog.i(TAG + ".netStat", "wifi CONNECTED......");
					TrafficStatistics.startTrafficStatistics(context);
					break;
				case CONNECTING:
					AppLog.i("APActivity", "CONNECTING");
					break;
				case DISCONNECTED:
					// 判断网络是否已经断开
					AppLog.i(TAG + ".netStat", "wifi DISCONNECTED......");
					TrafficStatistics.startTrafficStatistics(context);
					break;
				case DISCONNECTING:
					AppLog.i("APActivity", "DISCONNECTING");
					break;
				case SUSPENDED:
					AppLog.i("APActivity", "SUSPENDED");
					break;
				case UNKNOWN:
					AppLog.i("APActivity", "UNKNOWN");
					break;
				default:
					break;
				}
			}
		} else if (ACTION_SEND.equals(action)) {
			AppLog.i(TAG, "触发向服务器发送数据");
			// Config is reloaded on every send, so the switch, period, URL and method read below
			// reflect the current settings.
			TrafficConfig.init(context);
			if(TrafficConfig.IS_OPEN_TRAFFIC_STATISTICS){
				sendTrafficData(context);
			}else{
				AppLog.w(TAG, "流量统计配置关闭，此时不发送数据到服务器");
			}
		}
	}

	/**
	 * 发送数据
	 * @param context
	 */
	private void sendTrafficData(Context context) {
		// One HttpAction is reused for every package request, with this receiver as the listener
		// for replies.
		HttpAction httpAction = new HttpAction(this, context);
		TrafficStatsDao trafficStatsDao = new TrafficStatsDao(context);
		// The period setting chooses between a day query and a month query and moves the calendar
		// back where needed. Calendar.add rolls across boundaries: "yesterday" on the 1st gives
		// the last day of the previous month, and "lastMonth" on the 31st of a 31-day month clamps
		// to that month's last day.
		boolean flagIsQueryMonth = false;
		Calendar today = Calendar.getInstance();
		if("today".equalsIgnoreCase(TrafficConfig.SEND_DATA_STATISTICAL_TIME)){
			AppLog.v(TAG, "查询今天数据");
		}else if("yesterday".equalsIgnoreCase(TrafficConfig.SEND_DATA_STATISTICAL_TIME)){
			AppLog.v(TAG, "查询昨天数据");
			today.add(Calendar.DAY_OF_YEAR, -1);
		}else if("thisMonth".equalsIgnoreCase(TrafficConfig.SEND_DATA_STATISTICAL_TIME)){
			AppLog.v(TAG, "查询当月数据");
			flagIsQueryMonth = true;
		}else if("lastMonth".equalsIgnoreCase(TrafficConfig.SEND_DATA_STATISTICAL_TIME)){
			AppLog.v(TAG, "查询上月数据");
			flagIsQueryMonth = true;
			today.add(Calendar.MONTH, -1);
		}else{
			AppLog.v(TAG, "默认查询昨天数据");
			today.add(Calendar.DAY_OF_YEAR, -1);
		}
		// Month queries are also given this full day string.
		String date = TrafficStatsDao.DATE_FORMAT.format(today.getTime());
		AppLog.i(TAG, "查询日期为:" + date);
		for (String pkgName : TrafficConfig.STATISTICS_APPS) {
			HashMap<String, String> dataMap;
			if(flagIsQueryMonth){
				dataMap = trafficStatsDao.queryByMonth(pkgName, date);
			}else{
				dataMap = trafficStatsDao.queryByDay(pkgName, date);
			}
			HashMap<String, String> paramMap = new HashMap<String, String>();
			// With no stored row the package is still reported, with -1 in all four counters, so
			// every configured package yields one request.
			if(dataMap == null){
				paramMap.put(TrafficConfig.SEND_PARAM_PACKAGE_NAME,
						pkgName);
				paramMap.put(TrafficConfig.SEND_PARAM_DATE,
						date);
				paramMap.put(TrafficConfig.SEND_PARAM_TXWIFI,
						"-1");
				paramMap.put(TrafficConfig.SEND_PARAM_RXWIFI,
						"-1");
				paramMap.put(TrafficConfig.SEND_PARAM_TXNOWIFI,
						"-1");
				paramMap.put(TrafficConfig.SEND_PARAM_RXNOWIFI,
						"-1");
			}else{
				// When a row exists, the date sent is the row's own "day" value rather than the
				// computed query date.
				paramMap.put(TrafficConfig.SEND_PARAM_PACKAGE_NAME,
						dataMap.get("pkgName"));
				paramMap.put(TrafficConfig.SEND_PARAM_DATE,
						dataMap.get("day"));
				paramMap.put(TrafficConfig.SEND_PARAM_TXWIFI,
						dataMap.get("txWifi"));
				paramMap.put(TrafficConfig.SEND_PARAM_RXWIFI,
						dataMap.get("rxWifi"));
				paramMap.put(TrafficConfig.SEND_PARAM_TXNOWIFI,
						dataMap.get("txNoWifi"));
				paramMap.put(TrafficConfig.SEND_PARAM_RXNOWIFI,
						dataMap.get("rxNoWifi"));
			}
			// Any method setting other than POST, including null, sends GET.
			String requesMethom = "GET";
			if("POST".equalsIgnoreCase(TrafficConfig.SEND_METHOD)){
				requesMethom = "POST";
			}
			httpAction.sendRequest(TrafficConfig.SEND_URL,
					paramMap, requesMethom);
			AppLog.d(TAG, "发送"+requesMethom+"数据 " + pkgName + "：" + paramMap);
		}
	}

	/**
	 * Replies are only logged; a failed send is not retried.
	 */
	@Override
	public void onHttpActionResponse(int state, Object data, String urlId,
			int connectionId, Object obj) {
		AppLog.d(TAG, "onHttpActionResponse state=" + state + " urlId=" + urlId
				+ " data=" + data);
	}
}
