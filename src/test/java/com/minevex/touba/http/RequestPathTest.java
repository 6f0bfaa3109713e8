package com.minevex.touba.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.base.BaseRequest;
import com.minevex.touba.bean.request.LoginInfo;
import com.minevex.touba.http.HttpConstants.HttpMethod;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.utils.CookieUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The request path every screen uses: JsonTask's callbacks and the session cookie kept by the HTTP layer. */
@RunWith(RobolectricTestRunner.class)
public class RequestPathTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/** A request the server refuses reaches the mistake callback, one it answers the success callback, each with its id. */
	@Test
	public void taskPostsMistakeOrSuccessWithItsId() {
		Application app = RuntimeEnvironment.getApplication();
		final List<Message> got = new ArrayList<Message>();
		Handler handler = new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The copy is kept because the looper recycles the original message after
				// handleMessage returns.
				got.add(Message.obtain(msg));
			}
		};
		// No cookie, so the my/info request is refused while the forecast request still succeeds.
		CookieUtils.deleteCookie(app);
		// run() works on the test thread but posts its result to the main-looper handler. The list
		// fills only inside waitFor.
		new JsonTask(app, handler, UriUtil.getMyInfoUri(), 7, HttpMethod.GET, new BaseRequest()).run();
		new JsonTask(app, handler, UriUtil.getToubaForcastUri(), 8, HttpMethod.GET, new BaseRequest()).run();
		TestSupport.waitFor(() -> got.size() == 2);
		assertEquals(JsonTask.LOAD_MISTAKE, got.get(0).what);
		assertEquals(7, got.get(0).arg1);
		assertEquals(JsonTask.LOAD_SUCCESS, got.get(1).what);
		assertEquals(8, got.get(1).arg1);
		assertTrue(((String) got.get(1).obj).contains("\"flag\":1"));
	}

	/** The session cookie that the server sets at login is kept and sent back, so the my/* calls pass afterwards. */
	@Test
	public void sessionCookieIsKeptAndSentBack() {
		Application app = RuntimeEnvironment.getApplication();
		CookieUtils.deleteCookie(app);
		// Without a session, the refused call is expected to come back as an empty string.
		assertEquals("", HttpTool.httpGet(UriUtil.getMyInfoUri()));
		LoginInfo info = new LoginInfo();
		info.mobile = "13800000001";
		info.pwd = "123456";
		// Only the login response sets the cookie; the next assertions check that it was stored
		// and then sent.
		HttpTool.httpPost(UriUtil.getLoginUri(), info);
		assertTrue(CookieUtils.getCookie(app).contains("touba_id="));
		assertTrue(HttpTool.httpGet(UriUtil.getMyInfoUri()).contains("\"flag\":1"));
	}
}
