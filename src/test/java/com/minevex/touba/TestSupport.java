package com.minevex.touba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.minevex.touba.utils.CookieUtils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import server.StubServer;

/**
 * What the tests share: the stub API server, started once in-process on a loopback port, with the app pointed at it through
 * the touba.server setting; waiting for work the HTTP threads post to the paused main looper; reading a screen's texts.
 * Call server() from a @BeforeClass method, before the app's UriUtil is loaded.
 */
public final class TestSupport {

	private static StubServer server;

	/**
	 * Synchronized so concurrent first calls start only one server; later calls return the same
	 * instance.
	 */
	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = new StubServer();
				server.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			// The property has to exist before UriUtil is loaded. Only the first call sets it.
			System.setProperty("touba.server", server.baseUrl());
		}
		return server;
	}

	/** A new user, logged in: the session kept in CookieUtils, as the login screen does it. */
	public static Map<String, Object> login(String mobile) {
		// The name uses the mobile from index 7, so mobile needs at least 7 characters:
		// "13800000001" gives "新用户0001".
		Map<String, Object> user = server().accounts.addUser(mobile, "123456", "新用户" + mobile.substring(7), 0);
		Context context = RuntimeEnvironment.getApplication();
		// The cookie is COOKIE=sessionId, the form the HTTP layer sends back on later calls.
		CookieUtils.saveCookie(context, StubServer.COOKIE + "=" + server().openSession((Integer) user.get("id")));
		CookieUtils.saveCurrentLoginState(context, true);
		CookieUtils.saveUserId(context, String.valueOf(user.get("id")));
		return user;
	}

	/** Calls the server directly with the current session (to prepare data or read the server's state); returns the body. */
	public static String api(String method, String path, String body) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(server().baseUrl() + "api/" + path).openConnection();
		http.setRequestMethod(method);
		http.setRequestProperty("Cookie", CookieUtils.getCookie(RuntimeEnvironment.getApplication()));
		if (body != null) {
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(body.getBytes(StandardCharsets.UTF_8));
			}
		}
		// HttpURLConnection throws here on a status of 400 or more, so a refused call fails the
		// caller.
		try (InputStream in = http.getInputStream()) {
			// The "\\A" delimiter reads the whole body as one token. An empty body makes next()
			// throw.
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	/** The Cordova plugins that res/xml/config.xml lists, by name, created for a host page as the Cordova runtime does it. */
	public static Map<String, CordovaPlugin> plugins(CordovaInterface host) throws Exception {
		// LinkedHashMap keeps the order of config.xml, which tests compare as a string.
		Map<String, CordovaPlugin> plugins = new LinkedHashMap<String, CordovaPlugin>();
		XmlResourceParser xml = host.getActivity().getResources().getXml(R.xml.config);
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
				// The value attribute is a class name; the class needs a public no-argument
				// constructor.
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
				// No web view is passed: the plugins are driven directly through execute.
				plugin.initialize(host, null);
				plugins.put(xml.getAttributeValue(null, "name"), plugin);
			}
		}
		return plugins;
	}

	/** Runs the main looper until the condition holds (about ten seconds at most). */
	public static void waitFor(Callable<Boolean> condition) {
		// 500 checks with 20 ms sleeps between them give roughly ten seconds, plus the time spent
		// idling.
		for (int i = 0; i < 500; i++) {
			// Idle first, so messages posted by HTTP threads run before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** A finger put down on the view at y = ys[0], moved through the other ys and lifted at the last one (a pull or a swipe). */
	public static void drag(View view, int... ys) {
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < ys.length; i++) {
			// The first y is DOWN, the last is UP and any between are MOVE. A single y sends only
			// DOWN.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// All events share one down time and are 20 ms apart at x = 100, so a drag's speed
			// depends only on the y steps.
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0));
		}
	}

	/** The texts of the shown TextViews (buttons and edit boxes included) of a screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		// A view that is not VISIBLE hides its whole subtree, so its texts are left out.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty texts add no line; the order is depth first, parent before children.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private TestSupport() {
	}
}
