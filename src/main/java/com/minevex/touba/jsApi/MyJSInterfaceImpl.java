/*
 * Exposes native operations to page JavaScript through @JavascriptInterface methods, each of which
 * looks up the current activity from the Cordova interface on every call. The login-state method
 * saves the state through CookieUtils. On logout it also unbinds the stored push registration id
 * and calls the page's TBExitLogin function. The navigation methods start DetailActivity or
 * DetailSecondActivity depending on which activity is current, or finish it after setting the
 * static BaseCordovaActivity.refresh flag. Gesture toggling is forwarded as messages to the
 * Handler given to the constructor, whose owner interprets the codes.
 */
package com.minevex.touba.jsApi;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.minevex.touba.R;
import com.minevex.touba.receiver.MessagePushReceiver;
import com.minevex.touba.ui.DetailActivity;
import com.minevex.touba.ui.DetailSecondActivity;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.base.BaseCordovaActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.DimensionPixelUtil;
import com.minevex.touba.utils.Logger;
import com.minevex.touba.utils.ShareUtils;
import com.minevex.touba.view.CustomKeyboard;
import com.garnonia.ccore.js.ExpendJSInterfaceIml;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.api.CordovaInterface;

public class MyJSInterfaceImpl extends ExpendJSInterfaceIml {
	private final static String TAG = MyJSInterfaceImpl.class.getSimpleName();

	/**
	 * Receives the gesture on/off messages sent by closeNativeGesture; it is set once in the
	 * constructor and never replaced.
	 */
	private Handler handler;

	public MyJSInterfaceImpl(CordovaInterface cordova, CordovaWebView webView, Handler handler) {
		super(cordova, webView);
		this.handler = handler;
	}

	/**
	 * 获取登录状态，userId，保存到本地
	 * 
	 * @param isLogin
	 *            登录状态 ， true已登录，false未登录
	 * @param userId
	 *            用户id
	 */
	@JavascriptInterface
	public void writeLoginState(boolean isLogin, String userId) {
		Logger.e(TAG, "---------------------writeLoginState");
		Logger.e(TAG, isLogin + "");
		Logger.e(TAG, userId + "");
		Activity activity = cordova.getActivity();
		// Read up front so the unbind request below can carry the session cookie.
		String cookie = CookieUtils.getCookie(cordova.getActivity());
		// 保存当前登录状态
		CookieUtils.saveCurrentLoginState(activity, isLogin);
		CookieUtils.saveUserId(activity, userId);
		// Only a logout does extra work: the last-login flag is cleared, the push binding for this
		// userId is removed, and the page is told to leave its logged-in state.
		if (!isLogin) {
			CookieUtils.saveLastLoginState(activity, false);
			String regId = MessagePushReceiver.getFromSP(activity);
			// 推送接口解除跟userId的绑定
			MessagePushReceiver.unBind(regId, userId, cookie);
			// JavaScript interface methods are called on a background thread, while
			// WebView.loadUrl must run on the UI thread, hence this hop.
			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl("javascript:TBExitLogin('')");
				}
			});
		}
	}

	/**
	 * 当前module页面是否展示tabbar
	 * 
	 * @param showTab
	 *            取值是：Y或者N
	 */
	@JavascriptInterface
	public void showTabbar(String showTab) {
		Logger.e(TAG, "---------------------showTabbar");
		Activity activity = cordova.getActivity();
		Logger.e(TAG, "state = " + showTab + "-----" + activity.getClass().getSimpleName());
		// Only "N" (any case) coming from HomeActivity opens the fixed xuans page in
		// DetailActivity; "Y", or a call from any other activity, does nothing.
		if ("N".equalsIgnoreCase(showTab) && (activity instanceof HomeActivity)) {
			Intent intent = new Intent(activity, DetailActivity.class);
			intent.putExtra("url", "file:///android_asset/www/funpage/xuans/xuans.html");
			activity.startActivity(intent);
		}
	}

	/**
	 * 跳转到下一页详情
	 * 
	 * @param showBottomTab
	 *            true 显示tabbar, false 不显示tabbar
	 * @param url
	 *            urladdress
	 * @param callback
	 *            回调函数名
	 */
	@JavascriptInterface
	public void goForward(String showBottomTab, String url, String callback) {
		Logger.e("goForward", "-----------------" + showBottomTab);
		Logger.e("goForward", "-----------------" + url);
		Logger.e("goForward", "-----------------" + callback);
		Activity activity = cordova.getActivity();
		if (!TextUtils.isEmpty(url) && url.startsWith("../")) {
			url = "file:///android_asset/www/funpage" + url.substring(2);
		}

		// Only "false" (any case) navigates. Pages alternate between two detail activities: Home
		// opens Detail, Detail opens DetailSecond, and DetailSecond opens Detail again. Calls from
		// any other activity type start nothing.
		if ("false".equalsIgnoreCase(showBottomTab)) {
			if (activity instanceof HomeActivity) {
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			} else if (activity instanceof DetailActivity) {
				Intent intent = new Intent(activity, DetailSecondActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			} else if (activity instanceof DetailSecondActivity) {
				Intent intent = new Intent(activity, DetailActivity.class);
				intent.putExtra("url", url);
				activity.startActivity(intent);
			}
		}
	}

	/**
	 * 关闭当前页面，返回上一页
	 * 
	 * @param ifrushUpper
	 *            返回后是否刷新上一页
	 */
	@JavascriptInterface
	public void goBack(boolean ifrushUpper) {
		Logger.e("goBack", "-----------------");
		// Written to a static field shared by all BaseCordovaActivity instances, before this
		// activity finishes.
		BaseCordovaActivity.refresh = ifrushUpper;
		cordova.getActivity().finish();
	}

	/**
	 * 唤出自定义键盘
	 * 
	 * @param callback
	 *            键盘点击事件
	 */
	@JavascriptInterface
	public void showCustomKeyboard(String callback) {
		// A new keyboard is built on every call, bound to the webView and the JavaScript callback
		// name. It is shown relative to root_container at x 0 and y minus 220dp, converted to
		// pixels for the current screen.
		CustomKeyboard mKeyboard = new CustomKeyboard(cordova.getActivity(), webView, callback);
		mKeyboard.showKeyboard(cordova.getActivity().findViewById(R.id.root_container), 0,
				-DimensionPixelUtil.dip2px(cordova.getActivity(), 220.0F));
	}

	/**
	 * 通知页面开启或关闭原生手势返回（首页除外）
	 * 
	 * @param returnBack
	 *            "true" 关闭，"false" 开启
	 */
	@JavascriptInterface
	public void closeNativeGesture(String returnBack) {
		// HomeActivity is skipped entirely. "true" sends what=1111 and "false" sends what=2222 to
		// the handler; the handler's side decides what each code does.
		if (!(cordova.getActivity() instanceof HomeActivity)) {
			Message msg = handler.obtainMessage();
			if ("true".equalsIgnoreCase(returnBack)) {
				msg.what = 1111;
			} else if ("false".equalsIgnoreCase(returnBack)) {
				msg.what = 2222;
			}
			handler.sendMessage(msg);
		}
	}

	/**
	 * 作废
	 */
	@JavascriptInterface
	public void saveUserName() {
	}

	/**
	 * 作废
	 */
	@JavascriptInterface
	public void clearUserName() {
	}

	/**
	 * 分享
	 * 
	 * @param shareType
	 *            0 短信，1 微信好友，2微信朋友圈
	 * @param shareURL
	 *            h5页面的url地址
	 */
	@JavascriptInterface
	public void sendShare(int shareType, String shareURL) {
		// Type 0 shares through SMS, 1 through the session web-page share and 2 through the
		// timeline web-page share; any other number is ignored.
		switch (shareType) {
		case 0:
			ShareUtils.sendToSms(cordova.getActivity(), shareURL);
			break;
		case 1:
			ShareUtils.webPageSessionShare(cordova.getActivity(), shareURL);
			break;
		case 2:
			ShareUtils.webPageTimelineShare(cordova.getActivity(), shareURL);
			break;
		default:
			break;
		}
	}
}
