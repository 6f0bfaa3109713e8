/*
 * Covers the TouBa search screen opened from Home under Robolectric, with a fresh user logged in
 * through a saved session cookie. It checks the hot list on open and a keyword match that opens
 * StockReportDetailActivity with code and sid extras. It checks that a match without a report can
 * be reserved, confirmed afterwards on the server through the watchlist check and the reservation
 * list. It also checks that an unmatched keyword empties the list, that cancel restores the hot
 * list, and that a keyword with an inner space still gets search results. The api helper returns
 * raw body text, so the server checks are substring matches.
 */
package com.minevex.touba.ui.touba;

import static com.minevex.touba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.request.ToubaSearchInfo;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.utils.CookieUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** Issue 10: TouBa search from Home: hot list, search by part of a name, open a report or reserve one. */
@RunWith(RobolectricTestRunner.class)
public class TouBaSearchTest {

	/**
	 * Runs once before the test; the returned server is dropped here and fetched again inside the
	 * test.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/**
	 * Unlike a JSON helper, this returns the raw body; it sends the app's stored cookie so my/
	 * endpoints see the logged-in user, and an error status makes getInputStream throw.
	 */
	private static String api(String path) throws Exception {
		HttpURLConnection http = (HttpURLConnection) new URL(TestSupport.server().baseUrl() + "api/" + path).openConnection();
		http.setRequestProperty("Cookie", CookieUtils.getCookie(RuntimeEnvironment.getApplication()));
		try (InputStream in = http.getInputStream()) {
			return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		}
	}

	private static String checkText(ListView list, int row) {
		// Builds a fresh row view from the adapter, so it reflects the adapter's current data
		// rather than what the list last drew.
		return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_check_hand)).getText().toString();
	}

	@Test
	public void searchByPartOfANameThenOpenAReportOrReserveOne() throws Exception {
		StubServer s = TestSupport.server();
		Map<String, Object> u = s.accounts.addUser("13700009301", "123456", "新用户9301", 0);
		Context app = RuntimeEnvironment.getApplication();
		CookieUtils.saveCookie(app, StubServer.COOKIE + "=" + s.openSession((Integer) u.get("id")));
		CookieUtils.saveCurrentLoginState(app, true);
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.tv_touba_search).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		TouBaSearchActivity search = Robolectric.buildActivity(TouBaSearchActivity.class, intent).setup().get();
		ListView list = search.findViewById(R.id.lv_search_result);
		TextView title = search.findViewById(R.id.tv_search_title);
		// The hot list loads asynchronously after the activity opens, so both a non-null adapter
		// and 5 rows are awaited.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 5);
		assertEquals("热门股票", title.getText().toString());

		// 有报告的：查看报告
		EditText keyword = search.findViewById(R.id.et_search);
		keyword.setText("茅台");
		// No submit button is pressed: setText alone is expected to start the search, and both the
		// title change and exactly one row are awaited.
		waitFor(() -> "搜索结果".equals(title.getText().toString()) && list.getAdapter().getCount() == 1);
		assertEquals("查看报告", checkText(list, 0));
		// This list has no header, so position 0 is the first result.
		list.performItemClick(null, 0, 0);
		Intent toReport = shadowOf(search).getNextStartedActivity();
		assertEquals(StockReportDetailActivity.class.getName(), toReport.getComponent().getClassName());
		assertEquals("600519", toReport.getStringExtra("code"));
		assertEquals("2", toReport.getStringExtra("sid"));

		// 没有报告的：预约（同时加入自选），再查就是“已预约”
		keyword.setText("宁德");
		// The previous search also left one row, so the name is checked too; otherwise the stale
		// row would satisfy the wait.
		waitFor(() -> list.getAdapter().getCount() == 1 && "宁德时代".equals(((ToubaSearchInfo) list.getAdapter().getItem(0)).name));
		assertEquals("预约报告", checkText(list, 0));
		list.performItemClick(null, 0, 0);
		// The row changes to the reserved state only after the server replies, so the toast and
		// the new row text are awaited together.
		waitFor(() -> "预约报告成功".equals(ShadowToast.getTextOfLatestToast()) && "已预约".equals(checkText(list, 0)));
		// A substring match on raw JSON, relying on the server writing the pair with no spaces.
		assertTrue(api("my/optional/check?sid=7").contains("\"flag\":2"));
		assertTrue(api("my/yuyue/list?pageNo=1&pageSize=10").contains("宁德时代"));

		// 没有匹配的：空列表；清除：回到热门
		keyword.setText("没有这只股票");
		waitFor(() -> list.getAdapter().getCount() == 0);
		search.findViewById(R.id.btn_search_cancel).performClick();
		waitFor(() -> "热门股票".equals(title.getText().toString()) && list.getAdapter().getCount() == 5);

		// 关键字中间有空格：也发到服务器，显示它的搜索结果
		keyword.setText("中国 平安");
		// Only the title is checked here; the rows the server returns for this keyword are not.
		waitFor(() -> "搜索结果".equals(title.getText().toString()));
	}
}
