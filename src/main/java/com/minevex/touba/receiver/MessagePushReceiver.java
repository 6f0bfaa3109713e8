/*
 * Handles push SDK broadcasts and reports the device's push registration to the app backend. A new
 * registration id is cached under regId in the global_config SharedPreferences and uploaded.
 * Custom messages and notifications both set the hasMsg flag and send the com.minevex.toba.ms
 * broadcast. A custom message is also shown as a local notification, but only while the app is in
 * the background. The static helpers let other code read the stored regId and call unBind, as the
 * logout path does, and both network calls run on AsyncTask background threads.
 */
package com.minevex.touba.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import cn.jpush.android.api.JPushInterface;

import com.minevex.touba.R;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.utils.DeviceUtils;
import com.minevex.touba.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息推送Receiver
 */
public class MessagePushReceiver extends BroadcastReceiver {
	private final static String TAG = MessagePushReceiver.class.getSimpleName();

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			// 推送用户注册
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Logger.e(TAG, "接收Registration Id : " + regId);
			uploadRegistrationId(context, regId);
		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			// 收到了自定义消息，应用不在前台时弹出通知
			String message = bundle.getString(JPushInterface.EXTRA_MESSAGE);
			Logger.e(TAG, "接收到推送下来的自定义消息: " + message);
			// Nothing is shown while the app is in the foreground or when the message is empty;
			// the broadcast and the hasMsg flag below are set in every case.
			if (!DeviceUtils.isAppInForeground(context)) {
				if (!TextUtils.isEmpty(message)) {
					notify(context, message);
				}
			}
			Intent it = new Intent();
			it.setAction("com.minevex.toba.ms");
			context.sendBroadcast(it);
			// commit() writes synchronously, so the flag is saved before onReceive returns.
			SharedPreferences infor = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
			infor.edit().putBoolean("hasMsg", true).commit();
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			// 收到通知，应用在前台时取消通知栏显示
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			// The reverse of the custom-message rule: the SDK has already posted this
			// notification, so in the foreground it is cancelled by its id, leaving only the
			// in-app broadcast and flag.
			if (DeviceUtils.isAppInForeground(context)) {
				NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
				manager.cancel(notifactionId);
			}
			Intent it = new Intent();
			it.setAction("com.minevex.toba.ms");
			context.sendBroadcast(it);
			SharedPreferences infor = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
			infor.edit().putBoolean("hasMsg", true).commit();
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			// ACTION_NOTIFICATION_OPENED
			Logger.e(TAG, "[MyReceiver] 用户点击打开了通知");

			// 打开自定义的Activity
			Intent i = new Intent(context, HomeActivity.class);
			// Forwards all push extras to HomeActivity; FLAG_ACTIVITY_NEW_TASK is required because
			// a receiver's context is not an Activity.
			i.putExtras(bundle);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(i);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			// ACTION_RICHPUSH_CALLBACK
			Logger.e(TAG, "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			// ACTION_CONNECTION_CHANGE
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Logger.e(TAG, "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Logger.e(TAG, "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	/**
	 * 在通知栏弹出通知
	 * 
	 * @param context
	 * @param msg
	 */
	private void notify(Context context, String msg) {
		// Tapping the notification opens HomeActivity and auto-cancel then removes it; DEFAULT_ALL
		// adds the default sound, vibration and lights.
		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context).setSmallIcon(R.drawable.icon)
				.setContentTitle(context.getResources().getString(R.string.app_name)).setContentText(msg).setAutoCancel(true)
				.setDefaults(Notification.DEFAULT_ALL);
		Intent openintent = new Intent(context, HomeActivity.class);
		// Request code 0 with FLAG_UPDATE_CURRENT reuses a single PendingIntent across calls.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, openintent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(contentIntent);
		NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The fixed id 1111 means each new message replaces the previous notification instead of
		// stacking.
		mNotificationManager.notify(1111, mBuilder.build());
	}

	/**
	 * 上传 registration Id到后台
	 * 
	 * @param context
	 * @param regId
	 */
	private void uploadRegistrationId(Context context, String regId) {
		// An empty id falls back to the cached one, if there is one, and sends that again. A
		// non-empty id is cached first and then uploaded. Both uploads send an empty userId and no
		// cookie.
		if (TextUtils.isEmpty(regId)) {
			String fromSP = getFromSP(context);
			if (!TextUtils.isEmpty(fromSP)) {
				upload(fromSP, "", null);
			}
		} else {
			save2SP(context, regId);
			upload(regId, "", null);
		}
	}

	/**
	 * 保存至sharePreferences
	 * 
	 * @param context
	 * @param regId
	 */
	public static void save2SP(Context context, String regId) {
		// Uses the same global_config file that holds the hasMsg flag.
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("regId", regId);
		editor.commit();
	}

	/**
	 * 从SP中取到保存的regId
	 * 
	 * @param context
	 * @return
	 */
	public static String getFromSP(Context context) {
		SharedPreferences sp = context.getSharedPreferences("global_config", Context.MODE_PRIVATE);
		// Returns null when no id has been saved.
		String regId = sp.getString("regId", null);
		return regId;
	}

	/**
	 * 
	 * @param regId
	 *            极光注册Id
	 * @param userId
	 *            用户Id（如果有）
	 * @param cookie
	 *            用户cookie（如果有）
	 */
	public static void upload(final String regId, final String userId, final String cookie) {
		// The URL is built on the calling thread and reaches the task as params[0].
		String url = UriUtil.getMessagePushUri(regId, userId);
		Logger.e("=========================", url);

		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {
				String result = "";
				// The Cookie header is added only when a cookie was given; otherwise a plain GET
				// is sent. The response is only logged, and the task returns null.
				if (!TextUtils.isEmpty(cookie)) {
					Map<String, String> headParams = new HashMap<String, String>();
					headParams.put("Cookie", cookie);
					result = HttpTool.httpGet(params[0], headParams);
				} else {
					result = HttpTool.httpGet(params[0]);
				}
				Logger.e("返回结果", result);
				return null;
			};
		}.execute(url);

	}

	/**
	 * 推送解除绑定regId
	 * 
	 * @param regId
	 * @param userId
	 *            用户Id（如果有）
	 * @param cookie
	 *            用户cookie（如果有）
	 */
	public static void unBind(final String regId, final String userId, final String cookie) {
		String url = UriUtil.getMessagePushUnbindUri(regId, userId);
		new AsyncTask<String, Integer, String>() {
			protected String doInBackground(String... params) {
				String result = "";
				// Unlike upload, the GET is made only when a cookie is present; without one, no
				// request is sent and only the empty result is logged.
				if (!TextUtils.isEmpty(cookie)) {
					Map<String, String> headParams = new HashMap<String, String>();
					headParams.put("Cookie", cookie);
					result = HttpTool.httpGet(params[0], headParams);
				}
				Logger.e("返回结果", result);
				return null;
			};
		}.execute(url);
	}
}
