/*
 * Exercises the watchlist tab of HomeActivity under Robolectric against the shared stub server,
 * with a distinct user per test logged in through TestSupport.login. Some tests seed the watchlist
 * by POSTing to my/optional/stock before Home is built. Home is held in an ActivityController so
 * pause/resume can make the tab reload. The fragment is found among the support fragments, and UI
 * state is compared with the server's order as joined by watchlistNames. The four tests cover
 * adding from search, editing (top, select-all, delete, saved order), reserving a report, and
 * destroying Home while a reservation is still in flight.
 */
package com.minevex.touba.ui.zixuan;

import static com.minevex.touba.TestSupport.waitFor;
import static com.minevex.touba.TestSupport.api;
import static com.minevex.touba.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.AskSearchStockInfo;
import com.minevex.touba.bean.response.ZiXuanListDefaultInfo;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.fragment.ZiXuanFragment;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Issue 9: the watchlist tab with live quotes; add from search, edit (top, delete, order), reserve a report. */
@RunWith(RobolectricTestRunner.class)
public class ZiXuanTest {

	/**
	 * Runs once before all tests; only the call matters, as its return value is dropped.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/**
	 * Reads the first page, up to 40 entries, of the logged-in user's watchlist.
	 */
	private static String watchlistNames() throws Exception {
		JsonArray list = JsonParser.parseString(api("GET", "my/optional/stock?pageNo=1&pageSize=40", null))
				.getAsJsonObject().getAsJsonArray("list");
		StringBuilder names = new StringBuilder();
		for (int i = 0; i < list.size(); i++) {
			// Joins names with commas in server order: [{name:A},{name:B}] gives "A,B", and an
			// empty list gives "".
			names.append(i == 0 ? "" : ",").append(list.get(i).getAsJsonObject().get("name").getAsString());
		}
		return names.toString();
	}

	/** 首页点“自选”，返回自选页 */
	private static ZiXuanFragment showZiXuan(HomeActivity home) {
		home.findViewById(R.id.ziXuan).performClick();
		// The fragment may not exist or have its view yet right after the click, so the wait
		// covers both before it is returned.
		TestSupport.waitFor(() -> zixuan(home) != null && zixuan(home).getView() != null);
		return zixuan(home);
	}

	private static ZiXuanFragment zixuan(HomeActivity home) {
		// Returns the first ZiXuanFragment found, or null if the manager holds none yet.
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f instanceof ZiXuanFragment) {
				return (ZiXuanFragment) f;
			}
		}
		return null;
	}

	private static ListView rows(ZiXuanFragment tab) {
		// The id names the pull-to-refresh wrapper; its inner ListView holds the adapter the tests
		// read.
		return ((PullToRefreshListView) tab.getView().findViewById(R.id.lv_zixuan_list)).getRefreshableView();
	}

	/** 自选列表第 i 行（第 0 行是列表头） */
	private static View row(ListView list, int i) {
		// So row(list, 0) is adapter position 1, and adapter counts in these tests include that
		// header: 3 means two stocks.
		return list.getAdapter().getView(i + 1, null, list);
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails at once if Home started some other screen, then builds the expected activity from
		// the same intent so its extras carry over.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	@Test
	public void addTwoStocksFromSearchThenSeeThemWithPrices() throws Exception {
		login("13700009101");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ZiXuanFragment tab = showZiXuan(home.get());
		ListView list = rows(tab);
		// A count of 1 is the header alone: the new user's watchlist is empty.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

		tab.getView().findViewById(R.id.title_action).performClick();
		ZiXuanSearchActivity search = next(home.get(), ZiXuanSearchActivity.class);
		ListView found = search.findViewById(R.id.lv_search_result);
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 5); // 热门股票
		assertEquals("贵州茅台", ((AskSearchStockInfo) found.getAdapter().getItem(0)).name);
		// The first click picks the hot stock; the keyword search that follows keeps the pick, and
		// both are submitted together.
		found.performItemClick(null, 0, 0);
		EditText keyword = search.findViewById(R.id.et_search);
		keyword.setText("长江");
		waitFor(() -> found.getAdapter().getCount() == 1
				&& "长江电力".equals(((AskSearchStockInfo) found.getAdapter().getItem(0)).name));
		found.performItemClick(null, 0, 0);
		assertTrue(((CheckBox) found.getAdapter().getView(0, null, found).findViewById(R.id.checkBox)).isChecked());
		// A search with no match empties the results but not the picks made so far.
		keyword.setText("没有这只股票");
		waitFor(() -> found.getAdapter().getCount() == 0);
		search.findViewById(R.id.btn_submit).performClick();
		waitFor(search::isFinishing);
		assertEquals("加入自选成功", ShadowToast.getTextOfLatestToast());
		// The server lists the stocks in the order they were picked.
		assertEquals("贵州茅台,长江电力", watchlistNames());

		// 回到自选页：两只股票，带现价；有报告的显示 30 日目标价，没有的可预约报告
		home.pause().resume();
		waitFor(() -> list.getAdapter().getCount() == 3);
		View maotai = row(list, 0);
		assertEquals("贵州茅台", text(maotai, R.id.name));
		assertEquals("1688.00", text(maotai, R.id.current_price));
		assertTrue(text(maotai, R.id.current_rate).startsWith("+"));
		// Adapter position 1 is the first stock, so its price2 is the value shown as that row's
		// 30-day target.
		assertEquals(((ZiXuanListDefaultInfo) list.getAdapter().getItem(1)).price2, text(maotai, R.id.thirty_day_price));
		assertEquals("预约报告", text(row(list, 1), R.id.thirty_day_price));
		// The click goes to a row view built by getView, so it only opens the report if the
		// adapter puts the listener on the row itself.
		maotai.performClick(); // 有报告的行打开报告
		Intent toReport = shadowOf(home.get()).getNextStartedActivity();
		assertEquals(StockReportDetailActivity.class.getName(), toReport.getComponent().getClassName());
		assertEquals("2", toReport.getStringExtra("sid"));

		// 再搜：已在自选中的显示“已添加”，不能再勾选
		tab.getView().findViewById(R.id.title_action).performClick();
		ZiXuanSearchActivity again = next(home.get(), ZiXuanSearchActivity.class);
		ListView hot = again.findViewById(R.id.lv_search_result);
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() == 5);
		View added = hot.getAdapter().getView(0, null, hot);
		assertEquals(View.VISIBLE, added.findViewById(R.id.tv_add).getVisibility());
		// A stock already in the watchlist shows the added label and hides its checkbox, so it
		// cannot be picked again.
		assertEquals(View.GONE, added.findViewById(R.id.checkBox).getVisibility());
		again.findViewById(R.id.btn_search_cancel).performClick();
		assertTrue(again.isFinishing());
		home.pause();
	}

	@Test
	public void editMovesToTopDeletesTheSelectedAndSavesTheOrder() throws Exception {
		login("13700009102");
		// Seeds three stocks in this order before Home is built, so the first load already shows
		// them.
		api("POST", "my/optional/stock", "{\"list\":[{\"stockId\":1},{\"stockId\":2},{\"stockId\":4}]}");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ZiXuanFragment tab = showZiXuan(home.get());
		ListView tabRows = rows(tab);
		// Header plus the three seeded stocks.
		waitFor(() -> tabRows.getAdapter() != null && tabRows.getAdapter().getCount() == 4);

		// On this tab, title_back opens the edit screen.
		tab.getView().findViewById(R.id.title_back).performClick();
		ZiXuanEditActivity edit = next(home.get(), ZiXuanEditActivity.class);
		ListView list = edit.findViewById(R.id.listView);
		// The edit list has no header, so its count equals the number of stocks.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
		Button remove = edit.findViewById(R.id.btn_rubbish);
		assertFalse(remove.isEnabled());
		// 全选 / 再点全不选
		edit.findViewById(R.id.btn_all_select).performClick();
		// Select-all then a second press clears the selection and disables delete again.
		assertEquals("删除(3)", remove.getText().toString());
		edit.findViewById(R.id.btn_all_select).performClick();
		assertFalse(remove.isEnabled());
		// 长江电力置顶，删除浦发银行
		list.getAdapter().getView(2, null, list).findViewById(R.id.btn_top).performClick();
		assertEquals("长江电力", text(list.getAdapter().getView(0, null, list), R.id.name));
		list.getAdapter().getView(1, null, list).findViewById(R.id.btn_single_select).performClick();
		assertEquals("删除(1)", remove.getText().toString());
		remove.performClick();
		waitFor(() -> list.getAdapter().getCount() == 2);
		assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
		// The delete reaches the server at once but the top move does not, so the server keeps the
		// seeded order minus the deleted stock.
		assertEquals("贵州茅台,长江电力", watchlistNames());
		// 返回：先保存排序再关闭
		edit.findViewById(R.id.title_back).performClick();
		waitFor(edit::isFinishing);
		// Back saves the edited order before the screen closes, so the server now lists the topped
		// stock first.
		assertEquals("长江电力,贵州茅台", watchlistNames());

		home.pause().resume();
		// The old rows can remain until the reload finishes, so both the count and the first name
		// are awaited.
		waitFor(() -> tabRows.getAdapter().getCount() == 3 && "长江电力".equals(text(row(tabRows, 0), R.id.name)));
		assertEquals("贵州茅台", text(row(tabRows, 1), R.id.name));
		home.pause();
	}

	@Test
	public void reserveAReportForAStockWithoutOne() throws Exception {
		login("13700009103");
		api("POST", "my/optional/stock", "{\"list\":[{\"stockId\":7}]}");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView list = rows(showZiXuan(home.get()));
		// Header plus the one seeded stock, which has no report.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		View row = row(list, 0);
		Button reserve = row.findViewById(R.id.thirty_day_price);
		assertEquals("预约报告", reserve.getText().toString());
		// 没有报告的股票不进报告页
		row.performClick();
		// A row without a report starts no activity when clicked.
		assertEquals(null, shadowOf(home.get()).getNextStartedActivity());
		// 连点两下：第一下预约成功，第二下服务器说已预约
		ShadowToast.reset();
		reserve.performClick();
		reserve.performClick();
		waitFor(() -> ShadowToast.showedToast("预约报告成功") && ShadowToast.showedToast("已预约"));
		assertTrue(api("GET", "my/yuyue/list?pageNo=1&pageSize=10", null).contains("宁德时代"));
		// The button text changes only after a reply, so it is awaited separately.
		waitFor(() -> "已预约".equals(text(row(list, 0), R.id.thirty_day_price)));
		home.pause();
	}

	@Test
	public void leavingHomeBeforeTheReservationRepliesIsNoCrash() throws Exception {
		login("13700009104");
		api("POST", "my/optional/stock", "{\"list\":[{\"stockId\":7}]}");
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		ListView list = rows(showZiXuan(home.get()));
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		ShadowToast.reset();
		row(list, 0).findViewById(R.id.thirty_day_price).performClick();
		// Home is destroyed right after the click, before the reply arrives; the test then expects
		// the toast and the server-side reservation with no crash.
		home.pause().stop().destroy();
		waitFor(() -> ShadowToast.showedToast("预约报告成功"));
		assertTrue(api("GET", "my/yuyue/list?pageNo=1&pageSize=10", null).contains("宁德时代"));
	}
}
