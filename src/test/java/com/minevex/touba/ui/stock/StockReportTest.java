/*
 * Opens a stock's report both from home's hot list and directly by intent, and compares its fields
 * with the server's report response fetched with the current user's session. The first test also
 * drives the watchlist button through a login round trip and confirms each change against the
 * server's check endpoint. The second goes from the report to the full list of views and then to
 * one analysis, and switches between that analysis's records.
 */
package com.minevex.touba.ui.stock;

import static com.minevex.touba.TestSupport.texts;
import static com.minevex.touba.TestSupport.waitFor;
import static com.minevex.touba.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.TouguIdea;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/** Issue 10: a stock's report (quote, targets, charts, adviser views), the watchlist button, more views and one analysis. */
@RunWith(RobolectricTestRunner.class)
public class StockReportTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/** 以当前用户的会话直接调用接口（准备数据、核对服务器状态） */
	private static JsonObject api(String method, String path, String body) throws Exception {
		// Parsing throws if the reply is not a JSON object.
		return JsonParser.parseString(TestSupport.api(method, path, body)).getAsJsonObject();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		// Takes the intent that the previous screen started, asserts it targets the expected
		// class, and builds that screen from it. If nothing was started, the intent is null and
		// this throws.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static View shown(Activity a, int id) {
		View v = a.findViewById(id);
		// Returns null when the view is missing or not on screen, which lets waitFor conditions
		// test for a non-null result.
		return v != null && v.isShown() ? v : null;
	}

	@Test
	public void reportFromHomeShowsQuoteTargetsChartsViewsAndTheWatchlistButton() throws Exception {
		login("13700009201");
		// Stock id 2 goes into the watchlist while logged in; the client is then marked logged out
		// so that the button first sends the user to log in.
		api("POST", "my/optional/stock", "{\"list\":[{\"stockId\":2}]}");
		Context app = RuntimeEnvironment.getApplication();
		CookieUtils.saveCurrentLoginState(app, false); // 未登录（会话留在服务器上，登录后接着用）
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		ListView hot = home.findViewById(R.id.lv_hot_stock);
		// Home must list five hot stocks before the first one, at position 0, is clicked.
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
		hot.performItemClick(null, 0, 0);
		StockReportDetailActivity report = next(home, StockReportDetailActivity.class);
		assertEquals("贵州茅台(600519)", text(report, R.id.title_content));

		JsonObject detail = api("GET", "report/stock?s=ss&market=SH&code=600519", null).getAsJsonObject("detail");
		waitFor(() -> shown(report, R.id.container_tougu_list) != null && shown(report, R.id.container_li_kong) != null
				&& shown(report, R.id.llyt_xy_graph) != null && ((ViewGroup) report.findViewById(R.id.llyt_xy_graph)).getChildCount() == 1);
		assertEquals("1688.00", text(report, R.id.tv_current_price));
		assertEquals("+12.5", text(report, R.id.tv_price_upordown));
		assertEquals(detail.get("price1").getAsString(), text(report, R.id.tv_short_line_price));
		assertEquals(detail.get("price2").getAsString(), text(report, R.id.tv_long_line_price));
		float close = 1675.5f;
		// The rate is rounded to one decimal place and prefixed with "+". For example, with price1
		// 1700, (1700-1675.5)/1675.5*1000 is about 14.6, which rounds to 15 and gives "+1.5%".
		assertEquals("+" + Math.round((detail.get("price1").getAsFloat() - close) / close * 1000) / 10f + "%",
				text(report, R.id.tv_short_line_rate));
		for (int id : new int[] {R.id.container_price_trend, R.id.container_industry_idea, R.id.container_stock_idea,
				R.id.container_li_hao}) {
			assertTrue(report.findViewById(id).isShown());
		}
		// 利好雷达图拿到的就是报告 D 里各类的人数
		RadarChart radar = report.findViewById(R.id.container_li_hao).findViewById(R.id.radarChart);
		for (JsonElement row : detail.getAsJsonArray("D")) {
			// Each keyType letter maps to the chart index given by its position in "ABCDE", A to 0
			// through E to 4. Any other letter gives -1, and get then throws.
			int index = "ABCDE".indexOf(row.getAsJsonObject().get("keyType").getAsString());
			assertEquals(row.getAsJsonObject().get("totalVal").getAsFloat(),
					radar.getData().getDataSetByIndex(0).getYVals().get(index).getVal(), 0.001f);
		}
		assertTrue(texts(report).contains("估值处于历史高位")); // 利空
		assertEquals("投顾观点(5)", text(report, R.id.tv_idea_count));
		ListView views = report.findViewById(R.id.container_tougu_list).findViewById(R.id.listView);
		// The header counts five views while the report's list shows three of them.
		assertEquals(3, views.getAdapter().getCount());
		// 走势图 5 日 / 30 日切换
		ViewGroup graph = report.findViewById(R.id.llyt_xy_graph);
		View fiveDays = graph.getChildAt(0);
		report.findViewById(R.id.rb_long_line).performClick();
		assertEquals(1, graph.getChildCount());
		// Switching to thirty days replaces the single chart view instead of adding a second one.
		assertNotSame(fiveDays, graph.getChildAt(0));

		// 未登录点自选：先登录，登录后查自选状态（已在自选中）
		TextView zixuan = report.findViewById(R.id.tv_zixuan);
		assertEquals("加入自选", zixuan.getText().toString());
		report.findViewById(R.id.rl_zixuan).performClick();
		IntentForResult toLogin = shadowOf(report).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), toLogin.intent.getComponent().getClassName());
		// Login state is set before the result is delivered, so the report's recheck runs as
		// logged in and finds stock 2, which was added earlier.
		CookieUtils.saveCurrentLoginState(app, true);
		shadowOf(report).receiveResult(toLogin.intent, Activity.RESULT_OK, null);
		waitFor(() -> "删除自选".equals(zixuan.getText().toString()));
		// 删除，再加入
		report.findViewById(R.id.rl_zixuan).performClick();
		waitFor(() -> "加入自选".equals(zixuan.getText().toString()));
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// After the delete, the check endpoint reports flag 1, and after adding back it reports 2;
		// this ties the label change to the server's state.
		assertEquals(1, api("GET", "my/optional/check?sid=2", null).get("flag").getAsInt());
		report.findViewById(R.id.rl_zixuan).performClick();
		waitFor(() -> "删除自选".equals(zixuan.getText().toString()));
		assertEquals("加入成功", ShadowToast.getTextOfLatestToast());
		assertEquals(2, api("GET", "my/optional/check?sid=2", null).get("flag").getAsInt());
	}

	@Test
	public void moreViewsThenOneAnalysisWithTheAdvisersHistory() {
		login("13700009202");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), StockReportDetailActivity.class)
				.putExtra("code", "600519").putExtra("name", "贵州茅台").putExtra("market", "SH").putExtra("sid", "2");
		StockReportDetailActivity report = Robolectric.buildActivity(StockReportDetailActivity.class, intent).setup().get();
		waitFor(() -> shown(report, R.id.tv_look_more) != null);
		report.findViewById(R.id.tv_look_more).performClick();
		TouGuIdeaActivity more = next(report, TouGuIdeaActivity.class);
		ListView views = ((PullToRefreshListView) more.findViewById(R.id.listView)).getRefreshableView();
		// The count is one header row plus the five views.
		waitFor(() -> views.getAdapter() != null && views.getAdapter().getCount() == 1 + 5);
		// Position 2 is the second view, because position 0 is the header.
		TouguIdea second = (TouguIdea) views.getAdapter().getItem(2);
		views.performItemClick(null, 2, 0);

		StockAnalysisDetailActivity analysis = next(more, StockAnalysisDetailActivity.class);
		ListView records = analysis.findViewById(R.id.analysis_record_list);
		// The title is built from the clicked view's userName; the record list must hold two
		// entries.
		waitFor(() -> text(analysis, R.id.title_content).equals(second.userName + "的预测分析")
				&& records.getAdapter() != null && records.getAdapter().getCount() == 2);
		assertEquals("贵州茅台(600519)", text(analysis, R.id.stock_name));
		assertEquals(second.title, text(analysis, R.id.tv_my_idea_title));
		assertEquals(second.reportedTimeStr, text(analysis, R.id.time));
		assertEquals("看好", text(analysis, R.id.tv_industry_idea));
		assertEquals("涨", text(analysis, R.id.tv_short_line));
		assertEquals("估值处于历史高位", text(analysis, R.id.tv_bad_news));
		// 点另一条分析记录：换成那一篇
		int other = second.id.equals(((TouguIdea) records.getAdapter().getItem(0)).id) ? 1 : 0;
		TouguIdea older = (TouguIdea) records.getAdapter().getItem(other);
		records.performItemClick(null, other, 0);
		waitFor(() -> text(analysis, R.id.tv_my_idea_title).equals(older.title));
		assertEquals(older.reportedTimeStr, text(analysis, R.id.time));
	}
}
