/*
 * Robolectric tests of DetailActivity and DetailSecondActivity: each loads its url extra into a
 * CordovaWebView and registers a MyJSInterfaceImpl under the name TBAndroid. The tests take that
 * interface from the ShadowWebView and call it as a page script would. Effects are checked on what
 * Robolectric records: the next started intent, a private field, the latest popup window, the last
 * loaded URL and the stored login state.
 */
package com.minevex.touba.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.webkit.CookieManager;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.jsApi.MyJSInterfaceImpl;
import com.minevex.touba.ui.DetailActivity;
import com.minevex.touba.ui.DetailSecondActivity;
import com.minevex.touba.utils.CookieUtils;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;

import org.apache.cordova.CordovaWebView;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** Issue 16, web: DetailActivity loads its page with the TBAndroid bridge and the cookie; bridge calls as a page makes them. */
@RunWith(RobolectricTestRunner.class)
public class WebScreensTest {

	/**
	 * An asset page; each test appends its own query string, and relative links in the page are
	 * expected to resolve against this folder.
	 */
	private static final String PAGE = "file:///android_asset/www/funpage/stocksanswer/stocksanswer.html";

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void detailLoadsThePageAndTheBridgeWorks() throws Exception {
		CookieUtils.saveCookie(RuntimeEnvironment.getApplication(), "touba_id=abc");
		CookieUtils.saveCurrentLoginState(RuntimeEnvironment.getApplication(), true);
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("url", PAGE + "?sid=1&code=600000");
		// Only create() has run, so the URL check below shows that the page is loaded during
		// onCreate.
		ActivityController<DetailActivity> controller = Robolectric.buildActivity(DetailActivity.class, in).create();
		DetailActivity detail = controller.get();
		CordovaWebView web = (CordovaWebView) detail.findViewById(R.id.appWebView);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(PAGE + "?sid=1&code=600000", shadow.getLastLoadedUrl());
		controller.start().resume().visible();
		// The cookie saved through CookieUtils must be readable for the app server's host from the
		// platform CookieManager once the activity is resumed.
		assertTrue(CookieManager.getInstance().getCookie("http://www.appserver.example").contains("touba_id=abc"));
		MyJSInterfaceImpl bridge = (MyJSInterfaceImpl) shadow.getJavascriptInterface("TBAndroid");

		// 下一页：DetailActivity 打开 DetailSecondActivity，相对地址改写到 funpage 下
		bridge.goForward("false", "../stocksanswer/stocksanswer.html?code=000001", "cb");
		// ../stocksanswer/stocksanswer.html, resolved from funpage/stocksanswer/, is the same file
		// as PAGE, so only the new query differs.
		Intent next = shadowOf(detail).getNextStartedActivity();
		assertEquals(DetailSecondActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(PAGE + "?code=000001", next.getStringExtra("url"));

		// 关闭原生手势返回
		bridge.closeNativeGesture("true");
		// The main looper is idled first so that any work the bridge posted there has run before
		// the field is read.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// closeGesture is private in BaseGestureActivity, so it is read by reflection on the
		// detail instance.
		Field f = com.minevex.touba.ui.base.BaseGestureActivity.class.getDeclaredField("closeGesture");
		f.setAccessible(true);
		assertTrue(f.getBoolean(detail));

		// 自定义键盘：弹出在 root_container 上
		bridge.showCustomKeyboard("onKey");
		// Robolectric keeps the most recently shown PopupWindow on the application's shadow.
		android.widget.PopupWindow keyboard = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(keyboard instanceof com.minevex.touba.view.CustomKeyboard);
		assertTrue(keyboard.isShowing());

		// cordova.js 交给页面
		bridge.getPhoneGapCode("onCode");
		InputStream is = detail.getAssets().open("www/lib/cordova.android.js");
		String js = new String(is.readAllBytes(), StandardCharsets.UTF_8);
		String b64 = Base64.encodeToString(js.getBytes(), Base64.NO_WRAP);
		// The page should receive the asset file inside a loaded URL, Base64-encoded with NO_WRAP;
		// the wait matches on that encoded text alone.
		TestSupport.waitFor(() -> String.valueOf(shadow.getLastLoadedUrl()).contains(b64));

		// 退出登录：保存状态，页面收到 TBExitLogin
		bridge.writeLoginState(false, "1");
		// Logging out must end in a javascript: call of TBExitLogin with an empty argument and in
		// a stored logged-out state.
		TestSupport.waitFor(() -> "javascript:TBExitLogin('')".equals(shadow.getLastLoadedUrl()));
		assertFalse(CookieUtils.getCurrentLoginState(detail));
	}

	@Test
	public void secondScreenGoesForwardToDetail() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), DetailSecondActivity.class).putExtra("url", PAGE);
		DetailSecondActivity second = Robolectric.buildActivity(DetailSecondActivity.class, in).create().get();
		ShadowWebView shadow = shadowOf((CordovaWebView) second.findViewById(R.id.appWebView));
		assertEquals(PAGE, shadow.getLastLoadedUrl());
		((MyJSInterfaceImpl) shadow.getJavascriptInterface("TBAndroid")).goForward("false", PAGE, "cb");
		assertEquals(DetailActivity.class.getName(), shadowOf(second).getNextStartedActivity().getComponent().getClassName());
	}
}
