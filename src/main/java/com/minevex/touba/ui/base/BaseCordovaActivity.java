/*
 * Implements CordovaInterface for activities that host a Cordova WebView. It lends plugins a
 * cached thread pool, remembers the plugin waiting on an activity result and forwards results to
 * it. A static refresh flag lets one page ask the page below it to reload on return, and a Handler
 * switches closeGesture on message codes.
 */
package com.minevex.touba.ui.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;

/**
 * 承载 Cordova WebView 页面的 Activity 基类（CordovaInterface 部分同 MainActivity）
 */
public class BaseCordovaActivity extends BaseGestureActivity implements CordovaInterface {

	/** 返回上一页后是否刷新上一页（js goBack 设置） */
	public static boolean refresh = false;

	protected CordovaPlugin activityResultCallback = null;
	protected boolean activityResultKeepRunning;
	/**
	 * Cached pool handed to plugins through getThreadPool.
	 */
	private final ExecutorService threadPool = Executors.newCachedThreadPool();
	/**
	 * Keep app running when pause is received. (default = true)
	 */
	protected boolean keepRunning = true;
	/** 上传头像后回调的 js 方法名 */
	protected String uploadPhoto = "";

	/** js 通知开启或关闭原生手势返回：1111 关闭，2222 开启 */
	protected Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1111) {
				closeGesture = true;
			} else if (msg.what == 2222) {
				closeGesture = false;
			}
		}
	};

	/** 回到本页时，如上一页要求刷新则重新加载 */
	protected void onRestart(CordovaWebView appWebView) {
		// Not a lifecycle override: a subclass must call it itself, and it already runs the
		// superclass onRestart. The flag is static, so the first page restarted with a web view
		// consumes it.
		super.onRestart();
		if (refresh && appWebView != null) {
			refresh = false;
			appWebView.reload();
		}
	}

	@Override
	public Object onMessage(String id, Object data) {
		return null;
	}

	@Override
	public ExecutorService getThreadPool() {
		return threadPool;
	}

	@Override
	public void setActivityResultCallback(CordovaPlugin plugin) {
		this.activityResultCallback = plugin;
	}

	@Override
	public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
		this.activityResultCallback = command;
		// The current keepRunning is saved, then turned off while a plugin waits for a result.
		this.activityResultKeepRunning = this.keepRunning;
		if (command != null) {
			this.keepRunning = false;
		}
		// Start activity
		super.startActivityForResult(intent, requestCode);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// The plugin stays registered after forwarding, so it also receives later results until it
		// is replaced.
		CordovaPlugin callback = this.activityResultCallback;
		if (callback != null) {
			callback.onActivityResult(requestCode, resultCode, intent);
		}
	}

	@Override
	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		// Drops pending gesture messages so none runs after destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}
