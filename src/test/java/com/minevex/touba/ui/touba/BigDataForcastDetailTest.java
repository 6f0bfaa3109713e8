/*
 * Drives the big-data forecast detail screen end to end under Robolectric against the shared
 * StubServer. It logs a new user in by saving a session cookie, opens HomeActivity, clicks its
 * forecast card and builds the detail activity from the intent Home tried to start. The header is
 * checked against that intent's extras. The forecast list's paging and pull-to-refresh are checked
 * against JSON fetched directly from the server with the same cookie. The trend graph is checked
 * through XYGraphView fields read by reflection. The test also covers the tooltip toggle, the end
 * of the progress thread and the WeChat share.
 */
package com.minevex.touba.ui.touba;

import static com.minevex.touba.TestSupport.drag;
import static com.minevex.touba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.ForecastDetailListInfo;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.utils.UnlityUtil;
import com.minevex.touba.view.XYGraphView;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/** Issue 11: the big-data index forecast detail from Home's forecast card. */
@RunWith(RobolectricTestRunner.class)
public class BigDataForcastDetailTest {

	/**
	 * Runs once before any test; the returned server is ignored here, and the test calls
	 * TestSupport.server() again to reach it.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	private static JsonElement api(String path) throws Exception {
		// Sends the cookie the app stored, so my/ endpoints see the same session as the UI under
		// test.
		HttpURLConnection http = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "api/" + path).openConnection();
		http.setRequestProperty("Cookie", CookieUtils.getCookie(RuntimeEnvironment.getApplication()));
		try (InputStream in = http.getInputStream()) {
			// The "\\A" delimiter makes Scanner return the whole body as one token, which is
			// parsed as JSON; an error status makes getInputStream throw and an empty body makes
			// next() throw, either way failing the test.
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
		}
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** 走势图上画的预测值 */
	@SuppressWarnings("unchecked")
	private static List<Float> plotted(ViewGroup graph) throws Exception {
		// Child 0 of the graph container is taken as the XYGraphView; the cast is unchecked, so a
		// list of another element type would only show up in the later equals.
		return (List<Float>) field(graph.getChildAt(0), "numList");
	}

	/** 走势图（XYGraphView）的一个字段 */
	private static Object field(View graph, String name) throws Exception {
		// getDeclaredField looks only at XYGraphView itself, so a field declared in a superclass
		// gives NoSuchFieldException.
		Field f = XYGraphView.class.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(graph);
	}

	/** report/index 中近 20 天里第 column 列（1 高、3 收盘）的预测值 */
	private static List<Float> forecasts(int column) throws Exception {
		// Rows are arrays with a timestamp at index 0, compared as a long against this cutoff
		// built from getPeriodDate('9').
		long start = UnlityUtil.getDataString(UnlityUtil.getPeriodDate('9'));
		List<Float> out = new ArrayList<Float>();
		for (JsonElement row : api("report/index?market=SH&code=000001").getAsJsonObject().getAsJsonObject("detail")
				.getAsJsonArray("d5Chart")) {
			JsonArray r = row.getAsJsonArray();
			// A row is kept only if it is not older than the cutoff and its column is not -1. For
			// example, with column 3, rows [old, …, 3050.5], [new, …, -1] and [new, …, 3061.2]
			// yield [3061.2].
			if (r.get(0).getAsLong() >= start && r.get(column).getAsFloat() != -1) {
				out.add(r.get(column).getAsFloat());
			}
		}
		return out;
	}

	@Test
	@SuppressWarnings("unchecked")
	public void cardValuesForecastsLoadMoreGraphSwitchAndShare() throws Exception {
		// 新用户登录后（my/ 接口要会话）
		StubServer s = TestSupport.server();
		// The account is created directly on the stub server, and its session id is saved as the
		// app cookie with the login flag set, so Home starts logged in without the login screens.
		Map<String, Object> u = s.accounts.addUser("13700009401", "123456", "新用户9401", 0);
		Context app = RuntimeEnvironment.getApplication();
		CookieUtils.saveCookie(app, StubServer.COOKIE + "=" + s.openSession((Integer) u.get("id")));
		CookieUtils.saveCurrentLoginState(app, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// Waits until Home's forecast card shows text, so the extras the click puts in the intent
		// come from loaded data.
		waitFor(() -> ((TextView) home.findViewById(R.id.tv_big_detail)).length() > 0);
		home.findViewById(R.id.llyt_big_forcast).performClick();
		// Robolectric records the intent instead of launching it, so the test builds the detail
		// activity from that intent itself.
		Intent intent = shadowOf(home).getNextStartedActivity();
		BigDataForcastDetailActivity detail = Robolectric.buildActivity(BigDataForcastDetailActivity.class, intent).setup().get();
		assertEquals(intent.getStringExtra("forecast_time"), text(detail.getWindow().getDecorView(), R.id.tv_index_time));
		assertEquals(intent.getStringExtra("forecast_up"), text(detail.getWindow().getDecorView(), R.id.tv_up_tougu));
		assertEquals(intent.getStringExtra("forecast_down"), text(detail.getWindow().getDecorView(), R.id.tv_down_tougu));
		// The button text holds more than the value, so only its end is compared with the extra.
		assertTrue(text(detail.getWindow().getDecorView(), R.id.rb_high).endsWith(intent.getStringExtra("forecast_high")));

		// 投顾的预测：一页 10 条（列表前面是下拉头部，末尾是“加载更多”）
		ListView list = detail.findViewById(R.id.ilv_big_forecst);
		// Counts include the two non-data rows, so adapter position 1 is the first forecast and 10
		// + 2 means one full page.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		JsonArray page1 = api("my/consensus/index?market=SH&code=000001&category=0&p=1&s=10").getAsJsonObject().getAsJsonArray("list");
		View first = list.getAdapter().getView(1, null, list);
		assertEquals(page1.get(0).getAsJsonObject().get("userName").getAsString(), text(first, R.id.tv_user_name));
		assertEquals("收盘：" + page1.get(0).getAsJsonObject().get("price3").getAsString(), text(first, R.id.tv_forecast_shoupan));
		detail.findViewById(R.id.load_more_view).performClick();
		waitFor(() -> list.getAdapter().getCount() == 20 + 2);
		JsonArray page2 = api("my/consensus/index?market=SH&code=000001&category=0&p=2&s=10").getAsJsonObject().getAsJsonArray("list");
		// Position 0 is the header and 1..10 are page 1, so position 11 must be the first entry of
		// page 2.
		assertEquals(page2.get(0).getAsJsonObject().get("userName").getAsString(),
				((ForecastDetailListInfo) list.getAdapter().getItem(11)).userName);
		// 下拉刷新：又只有第一页
		drag(list, 10, 20, 300, 600, 900, 900);
		waitFor(() -> list.getAdapter().getCount() == 10 + 2);

		// 走势图：收盘 / 高点
		ViewGroup graph = detail.findViewById(R.id.llyt_xy_graph);
		waitFor(() -> graph.getChildCount() == 1);
		List<Float> closes = forecasts(3);
		// Guards against two empty lists comparing equal.
		assertTrue(closes.size() > 1);
		assertEquals(closes, plotted(graph));
		View close = graph.getChildAt(0);
		detail.findViewById(R.id.rb_high).performClick();
		assertEquals(1, graph.getChildCount());
		// Switching to high replaces the graph view with a new one rather than updating the old
		// one in place.
		assertNotSame(close, graph.getChildAt(0));
		assertEquals(forecasts(1), plotted(graph));
		// 点中一个点显示它的提示；再点到所有点的区域之外，提示不再显示
		View high = graph.getChildAt(0);
		// Screen x of the second point: the graph's XPoint offset plus xDatas[1]. A tap there sets
		// flagMore, and a tap at x 100000, beyond every point, clears it.
		float x = (Integer) field(high, "XPoint") + ((List<Float>) field(high, "xDatas")).get(1);
		high.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 10, 0));
		assertTrue((Boolean) field(high, "flagMore"));
		high.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100000, 10, 0));
		assertFalse((Boolean) field(high, "flagMore"));

		// 进度动画放完，它的线程就结束了
		waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(th -> "handler_detail".equals(th.getName())));

		// 分享：发给微信好友
		int sent = WXAPIFactory.SENT.size();
		detail.findViewById(R.id.title_action).performClick();
		assertEquals(sent + 1, WXAPIFactory.SENT.size());
		assertEquals(SendMessageToWX.Req.WXSceneSession, ((SendMessageToWX.Req) WXAPIFactory.SENT.get(sent)).scene);
	}
}
