/*
 * Drives screens and fragments directly under Robolectric against the shared stub server, after a
 * class-level setup adds handlers for the weekly recommendation endpoints. The open and attach
 * helpers start an activity, or host a fragment in a bare FragmentActivity, then call settle so
 * the server's replies are handled before any assertion runs. The added handlers slice their rows
 * by the pageNo and pageSize query values and tag the first field of each row with its global
 * index, so a test can tell from one row which week and which page a list shows. The static
 * cashRows is shared state: a test changes it to alter how many rows the unfiltered week request
 * returns.
 */
package com.minevex.touba.ui;

import static com.minevex.touba.TestSupport.drag;
import static com.minevex.touba.TestSupport.texts;
import static com.minevex.touba.TestSupport.waitFor;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.CashCommendStockInfo;
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.bean.response.HisScore;
import com.minevex.touba.bean.response.MineInfo;
import com.minevex.touba.bean.response.TouguRecommendListInfo;
import com.minevex.touba.ui.mine.MyTouGuActivity;
import com.minevex.touba.ui.stock.BigBoardIdeaDetailActivity;
import com.minevex.touba.ui.stock.StockTrendFragment;
import com.minevex.touba.ui.stock.TouGuHomeActivity;
import com.minevex.touba.ui.stock.fragment.ScoreFragment;
import com.minevex.touba.ui.touba.BigDataBinChartFragment;
import com.minevex.touba.ui.touba.BigDataEmptyPointFragment;
import com.minevex.touba.ui.touba.BigDataMorePointFragment;
import com.minevex.touba.ui.touba.MoreRecommendStockActivity;
import com.minevex.touba.ui.touba.RecommendReasonActivity;
import com.minevex.touba.ui.touba.RecommendStockRecodeActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.refresh.PullToRefreshBase.Mode;
import com.minevex.touba.view.refresh.PullToRefreshListView;
import com.minevex.touba.view.refresh.PullToRefreshScrollView;
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * Issue 17: the screens of the newer version that nothing in this program starts open when started directly (as an intent
 * would), and their fragments attach, without a crash, with the server running (it serves no paths for most of them: this
 * test adds the weekly recommendation paths to it, so that their lists, pages and pickers can be driven).
 */
@RunWith(RobolectricTestRunner.class)
public class NewerScreensTest {

	/** 每周荐股列表（不带周时）的条数 */
	private static volatile int cashRows = 25;

	/**
	 * Runs once for the class and registers its handlers on the server that TestSupport.server()
	 * returns. Each handler wraps its list with StubServer.flag, passing a flag value of 1.
	 */
	@BeforeClass
	public static void startServer() {
		// 每周荐股的接口（桩服务器不带）：2016 年 12 个月、2015 年只有 11、12 月；每月两周；6 月和空的周没有荐股，其余每周 25 条
		StubServer server = TestSupport.server();
		server.on("GET", "recommend/year",
				call -> StubServer.flag(1, "list", Arrays.asList(map("year", "2015"), map("year", "2016"))));
		server.on("GET", "recommend/month", call -> {
			List<Object> months = new ArrayList<Object>();
			// The loop start depends on the year query: for the one year the condition names,
			// months run 11 to 12 (two entries); for any other year, including a missing query,
			// they run 1 to 12.
			for (int m = "2015".equals(call.q("year")) ? 11 : 1; m <= 12; m++) {
				months.add(map("month", String.valueOf(m)));
			}
			return StubServer.flag(1, "list", months);
		});
		// Every week-date request gets the same two weeks, 1 and 2, each stamped with the
		// requested year and month.
		server.on("GET", "recommend/week/date", call -> StubServer.flag(1, "list", Arrays.asList(week(call, "1"), week(call, "2"))));
		server.on("GET", "recommend/week", call -> {
			String week = call.q("weekdate");
			// With no weekdate query the total is cashRows. An empty weekdate returns nothing, and
			// so does one containing "-6-", which in the year-month-week form means month 6. Any
			// other week returns 25 rows, for example "Y-5-2".
			int total = week == null ? cashRows : week.isEmpty() || week.contains("-6-") ? 0 : 25;
			// The first key is "name", so rows() turns the week string into names such as
			// "<weekdate>#0". A single row therefore shows which week was requested and at what
			// offset.
			return StubServer.flag(1, "list", rows(call, total, "name", week == null ? "荐股" : week, "code", "000001",
					"market", "SZ", "sid", "1", "users", "3", "offerMoney", "500", "price", "10.50", "realRange", "8"));
		});
		server.on("GET", "recommend/list", call -> StubServer.flag(1, "list", rows(call, 25, "userName", "投顾", "offerMoney", "0")));
	}

	private static Map<String, Object> map(String... keyValues) {
		Map<String, Object> row = new HashMap<String, Object>();
		// Pairs are read as key then value; an odd trailing key has no value and is dropped.
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			row.put(keyValues[i], keyValues[i + 1]);
		}
		return row;
	}

	private static Map<String, Object> week(StubServer.Call call, String week) {
		// The date is built by string concatenation, so a missing year or month query appears as
		// the text "null".
		return map("weekOfMonth", week, "weekDate", call.q("year") + "-" + call.q("month") + "-" + week);
	}

	/** 第 pageNo 页；第一个字段的值后面加上行号 #i */
	private static List<Object> rows(StubServer.Call call, int total, String... keyValues) {
		List<Object> rows = new ArrayList<Object>();
		// The qi calls are given 10 for pageSize and 1 for pageNo as their second argument.
		int size = call.qi("pageSize", 10);
		// Serves the global indexes (pageNo-1)*size up to, but not including, min(total,
		// pageNo*size). For example, with total 25 and size 10, page 3 yields 20..24 (five rows),
		// and page 4 starts at 30, past the total, so it yields an empty list.
		for (int i = (call.qi("pageNo", 1) - 1) * size; i < Math.min(total, call.qi("pageNo", 1) * size); i++) {
			// Each row gets its own fresh map, so the suffix and id written next are never shared
			// between rows.
			Map<String, Object> row = map(keyValues);
			// Only the first value gets the "#i" suffix, and i is the global index, not the
			// position within the page. Page 2's first row therefore reads "...#10".
			row.put(keyValues[0], keyValues[1] + "#" + i);
			row.put("id", String.valueOf(i));
			rows.add(row);
		}
		return rows;
	}

	/** 荐股记录滚到底，再向上拉 */
	private static void pullUp(View page) {
		PullToRefreshScrollView pull = page.findViewById(R.id.sv_record_deposite);
		// Scrolls the inner view past any real content height so that it sits at its end before
		// the drag starts.
		pull.getRefreshableView().scrollTo(0, Integer.MAX_VALUE >> 2);
		drag(pull, 600, 500, 100, 100);
	}

	/** 打开年份下拉，点第一年 */
	private static void chooseFirstYear(View page) {
		page.findViewById(R.id.llyt_click_year).performClick();
		ListView years = page.findViewById(R.id.lv_time_choose);
		// The year list fills only after the server's reply, so the click waits until both served
		// years are rendered as rows.
		waitFor(() -> years.getChildCount() == 2);
		years.performItemClick(years.getChildAt(0), 0, 0);
	}

	private static String name(ListView list, int row) {
		// Reads the adapter item as a CashCommendStockInfo; an adapter holding any other type
		// throws ClassCastException.
		return ((CashCommendStockInfo) list.getAdapter().getItem(row)).name;
	}

	/** Lets the screen's requests come back and be handled. */
	private static void settle() {
		// Runs 25 rounds of idling the main looper and sleeping 20 ms, about half a second in
		// total. Requests answered on other threads can post their results in that time, and each
		// idle runs whatever has been posted.
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				// An interrupt is rethrown unchecked so that the test fails instead of continuing
				// with results it has not settled.
				throw new RuntimeException(e);
			}
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// Robolectric's setup() drives the activity through create, start and resume, so its first
		// requests are already in flight when settle runs.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		// Catches a screen that closes itself because the intent lacks extras it needs.
		assertFalse(activity.isFinishing());
		return activity;
	}

	private static Fragment attach(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		// A plain FragmentActivity serves as the host, so the fragment runs with only the
		// arguments given here.
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		// Runs the commit now, so the fragment's view exists before settle and the assertions
		// below.
		host.getSupportFragmentManager().executePendingTransactions();
		settle();
		assertTrue(fragment.isAdded());
		assertNotNull(fragment.getView());
		return fragment;
	}

	private static Fragment shown(FragmentActivity screen, int container) {
		// Looks up the fragment that the screen itself placed in the container, then asserts it is
		// attached and has a view.
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(container);
		assertTrue(fragment != null && fragment.isAdded() && fragment.getView() != null);
		return fragment;
	}

	private static MineInfo tougu() {
		MineInfo info = new MineInfo();
		// Detail and UserExt are inner classes, so each needs an outer instance, which is why the
		// "info.new" and "detail.new" forms are used.
		info.detail = info.new Detail();
		info.detail.userId = 7;
		info.detail.username = "王投顾";
		info.detail.avatar = "upload/7.png";
		info.detail.userExt = info.detail.new UserExt();
		info.detail.userExt.workUnit = "某证券";
		info.detail.userExt.position = "首席分析师";
		return info;
	}

	@Test
	public void weeklyRecommendScreensOpenWithTheirTabs() {
		// 普通推荐先不满一页（不能上拉），再显示时有一整页：又能上拉加载
		cashRows = 5;
		MoreRecommendStockActivity more = open(MoreRecommendStockActivity.class, new Intent());
		assertTrue(texts(more).contains("每周荐股"));
		shown(more, R.id.flyt_cash_deposit);
		more.findViewById(R.id.rb_empty).performClick();
		settle();
		// Assumes that position 1 of the manager's fragment list is the fragment the rb_empty tab
		// shows; this depends on the order in which the screen adds its fragments.
		PullToRefreshListView common = more.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.rlv_cash);
		waitFor(() -> common.getMode() == Mode.DISABLED);
		// The fragment's first list had only 5 rows. Switching away and back makes it request
		// again, now getting a full page, and the wait checks that this turns pulling back on.
		cashRows = 25;
		more.findViewById(R.id.rb_more).performClick();
		settle();
		more.findViewById(R.id.rb_empty).performClick();
		waitFor(() -> common.getMode() != Mode.DISABLED);

		RecommendStockRecodeActivity record = open(RecommendStockRecodeActivity.class, new Intent());
		assertTrue(texts(record).contains("荐股记录"));
		shown(record, R.id.flyt_cash_deposit);
		record.findViewById(R.id.llyt_click_month).performClick();
		// Clicking the month header must open the month panel, which is hidden until then.
		assertTrue(record.findViewById(R.id.llyt_month).isShown());
		record.findViewById(R.id.rb_empty).performClick();
		settle();

		Intent reason = new Intent().putExtra("name", "平安银行").putExtra("code", "000001").putExtra("market", "SZ")
				.putExtra("price", "10.50").putExtra("sid", "1").putExtra("value_cash", "500").putExtra("week_up", "3.2")
				.putExtra("week_forecast_up", "8").putExtra("id_value", "11").putExtra("tougu_num", "3")
				.putExtra("view_num", 5).putExtra("support_num", 2).putExtra("nosupport_num", 1);
		RecommendReasonActivity reasons = open(RecommendReasonActivity.class, reason);
		String shown = texts(reasons);
		// The collected text is passed as the message, so a failed match prints what the screen
		// actually showed.
		assertTrue(shown, shown.contains("平安银行(000001)") && shown.contains("￥500") && shown.contains("预测涨幅达8%"));
		// 投顾推荐一页 10 条（行数含下拉头部和“加载更多”底部）：加载下一页，下拉又只是第一页
		ListView advisers = reasons.findViewById(R.id.ilv_big_forecst);
		waitFor(() -> advisers.getAdapter() != null && advisers.getAdapter().getCount() == 10 + 2);
		reasons.findViewById(R.id.load_more_view).performClick();
		// After the second page, adapter position 11 is the eleventh row shifted by one for the
		// header, so its userName carries the "#10" suffix that rows() gives global index 10.
		waitFor(() -> advisers.getAdapter().getCount() == 20 + 2
				&& "投顾#10".equals(((TouguRecommendListInfo) advisers.getAdapter().getItem(11)).userName));
		// Drags downward from the top to pull-refresh, which must replace the two pages with the
		// first page alone.
		drag(advisers, 10, 20, 300, 600, 900, 900);
		waitFor(() -> advisers.getAdapter().getCount() == 10 + 2);
	}

	@Test
	public void weeklyRecordsFollowTheChosenYearMonthAndWeek() {
		RecommendStockRecodeActivity record = open(RecommendStockRecodeActivity.class, new Intent());
		View deposite = shown(record, R.id.flyt_cash_deposit).getView();
		ListView rows = deposite.findViewById(R.id.ilv_cash_deposite);
		// The first row's name shows the default choice: month 12, week 2 of the year the month
		// handler serves all twelve months for.
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 10 && "2016-12-2#0".equals(name(rows, 0)));
		// 上拉加载第 2 页；开关一下月份下拉后再上拉，是第 3 页
		pullUp(deposite);
		// Page 2 appends 10 more rows, making 20.
		waitFor(() -> rows.getAdapter().getCount() == 20);
		deposite.findViewById(R.id.llyt_click_month).performClick();
		// Opening and then closing the month dropdown must keep the paging position. The next pull
		// therefore loads page 3, which holds only indexes 20..24 of the 25 rows, making 25 in
		// all.
		deposite.findViewById(R.id.llyt_click_month).performClick();
		pullUp(deposite);
		waitFor(() -> rows.getAdapter().getCount() == 25 && "2016-12-2#24".equals(name(rows, 24)));
		// 6 月没有荐股：列表空了
		deposite.findViewById(R.id.tv_month6).performClick();
		// A month-6 weekdate contains "-6-", so the handler returns no rows and the list must
		// empty.
		waitFor(() -> rows.getAdapter().getCount() == 0);
		// 选 2015 年：只有 11、12 月可点
		chooseFirstYear(deposite);
		// The first year in the served list is the one with months 11 and 12 only, so the default
		// becomes its month 12, week 2.
		waitFor(() -> rows.getAdapter().getCount() == 10 && "2015-12-2#0".equals(name(rows, 0)));
		assertFalse(deposite.findViewById(R.id.tv_month10).isEnabled());
		assertTrue(deposite.findViewById(R.id.tv_month11).isEnabled());
		// 切走再回来：回到 2016 年，选 5 月就是 2016 年 5 月
		record.findViewById(R.id.rb_empty).performClick();
		record.findViewById(R.id.rb_more).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 10 && "2016-12-2#0".equals(name(rows, 0))
				&& deposite.findViewById(R.id.tv_month5).isEnabled());
		deposite.findViewById(R.id.tv_month5).performClick();
		waitFor(() -> rows.getAdapter().getCount() == 10 && "2016-5-2#0".equals(name(rows, 0)));

		// 普通策略：上拉是同一周的第 2 页；选 2015 年是 2015 年的周；6 月没有荐股时列表空了
		record.findViewById(R.id.rb_empty).performClick();
		// As in the first test, position 1 in the fragment list is taken to be the second tab's
		// fragment.
		View common = record.getSupportFragmentManager().getFragments().get(1).getView();
		ListView commonRows = common.findViewById(R.id.ilv_cash_deposite);
		waitFor(() -> commonRows.getAdapter() != null && commonRows.getAdapter().getCount() == 10);
		pullUp(common);
		// Row 10 is the first row of page 2, and it comes from the same week as page 1.
		waitFor(() -> commonRows.getAdapter().getCount() == 20 && "2016-12-2#10".equals(name(commonRows, 10)));
		chooseFirstYear(common);
		waitFor(() -> commonRows.getAdapter().getCount() == 10 && "2015-12-2#0".equals(name(commonRows, 0)));
		common.findViewById(R.id.tv_month6).performClick();
		waitFor(() -> commonRows.getAdapter().getCount() == 0);
	}

	@Test
	public void adviserHomeOpensEachTabAndTheDetailScreens() {
		// The MineInfo built by tougu() is passed whole as the intent extra.
		TouGuHomeActivity home = open(TouGuHomeActivity.class, new Intent().putExtra("touguInfo", tougu()));
		assertTrue(texts(home).contains("王投顾\n某证券\n首席分析师"));
		shown(home, R.id.fragment_container);
		home.findViewById(R.id.big_board).performClick();
		settle();
		home.findViewById(R.id.stock_analysis).performClick();
		settle();
		// Clicking both tabs must add their fragments alongside the first one, giving at least
		// three.
		assertTrue(home.getSupportFragmentManager().getFragments().size() >= 3);
		// 上拉加载下一页，请求失败（服务器不提供这个地址）：加载提示收起
		PullToRefreshScrollView2 pull = home.findViewById(R.id.pull_refresh_scrollview);
		drag(pull, 300, 280, 50, 50);
		// Child 2 of the scroll view is taken as the load footer: its height is above zero while
		// the load is pending and drops to zero when the request fails.
		View footer = pull.getChildAt(2);
		assertTrue(footer.getLayoutParams().height > 0);
		waitFor(() -> footer.getLayoutParams().height == 0);

		HisBigBoardForecastDetail idea = new HisBigBoardForecastDetail();
		idea.username = "王投顾";
		idea.vote = "12";
		idea.price1 = "3300";
		idea.price2 = "3200";
		idea.price3 = "3250";
		idea.consensus_time_str = "2016-05-20";
		// The trend code "G" must be shown as the trend label the assertion below expects.
		idea.extDTO_price_trend = "G";
		String detail = texts(open(BigBoardIdeaDetailActivity.class, new Intent().putExtra("info", idea)));
		assertTrue(detail, detail.contains("预测日期：2016-05-20") && detail.contains("V型") && detail.contains("12"));

		assertTrue(texts(open(MyTouGuActivity.class, new Intent())).contains("我的投顾"));
	}

	@Test
	public void fragmentsAttach() {
		// logged in, so that the bullish / bearish views (my/consensus/index) are served
		StubServer server = TestSupport.server();
		// Registers a user and stores its session cookie, so the fragments' requests are sent as
		// that user.
		Map<String, Object> user = server.accounts.addUser("13917000017", "123456", "看观点", 0);
		CookieUtils.saveCookie(RuntimeEnvironment.getApplication(),
				StubServer.COOKIE + "=" + server.openSession((Integer) user.get("id")));

		HisScore score = new HisScore();
		score.detail = score.new Detail();
		score.detail.num = 10;
		score.detail.numSuccess = 8;
		score.detail.totalMoney = "5000";
		Bundle scoreArgs = new Bundle();
		scoreArgs.putSerializable("hisScore", score);
		Fragment scoreFragment = attach(new ScoreFragment(), scoreArgs);
		String scoreTexts = texts(scoreFragment.getActivity());
		// The expected rate follows from the score: numSuccess 8 out of num 10 gives 80%.
		assertTrue(scoreTexts, scoreTexts.contains("10次") && scoreTexts.contains("5000元") && scoreTexts.contains("80%"));

		Bundle trend = new Bundle();
		trend.putStringArrayList("d5ChartXVals", new ArrayList<String>(Arrays.asList("05-16", "05-17", "05-18")));
		trend.putFloatArray("d5ChartYVals1", new float[] { 10.1f, 10.4f, 10.2f });
		trend.putFloatArray("d5ChartYVals2", new float[] { 10.0f, 10.3f, 10.6f });
		trend.putStringArrayList("d30ChartXVals", new ArrayList<String>(Arrays.asList("04-20", "05-20")));
		trend.putFloatArray("d30ChartYVals1", new float[] { 9.8f, 10.4f });
		trend.putFloatArray("d30ChartYVals2", new float[] { 9.9f, 10.6f });
		// The trend fragment reads the five-day and thirty-day chart arrays from its arguments;
		// clicking the long-line button must switch charts without a crash.
		attach(new StockTrendFragment(), trend).getView().findViewById(R.id.rb_long_line).performClick();

		Bundle pies = new Bundle();
		pies.putStringArrayList("list", new ArrayList<String>(Arrays.asList("60", "40")));
		pies.putStringArrayList("shipping_list", new ArrayList<String>(Arrays.asList("50", "30", "20")));
		pies.putString("position", "70");
		pies.putString("pie_time", "2016-05-20");
		// The "position" argument of "70" must appear with a percent sign.
		assertTrue(texts(attach(new BigDataBinChartFragment(), pies).getActivity()).contains("70%"));

		// 看多 / 看空观点：加载第 2 页，切走再回来（又是第 1 页），再加载还是第 2 页（行数含“加载更多”底部）
		for (Fragment points : new Fragment[] { new BigDataMorePointFragment(), new BigDataEmptyPointFragment() }) {
			// These fragments are given no arguments and load their points from the server.
			final ListView list = (ListView) attach(points, null).getView().findViewById(R.id.rlv_point_more);
			waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 1);
			points.getView().findViewById(R.id.load_more_view).performClick();
			// Only growth beyond the first page is checked; the size reached is then kept as the
			// two-page reference.
			waitFor(() -> list.getAdapter().getCount() > 10 + 1);
			int twoPages = list.getAdapter().getCount();
			points.getFragmentManager().beginTransaction().hide(points).commit();
			// The hide is executed at once, so it takes effect before the show is committed.
			points.getFragmentManager().executePendingTransactions();
			points.getFragmentManager().beginTransaction().show(points).commit();
			// Showing the fragment again must reload page 1 only.
			waitFor(() -> list.getAdapter().getCount() == 10 + 1);
			points.getView().findViewById(R.id.load_more_view).performClick();
			// Loading again must reach the same count as before, which shows the page counter was
			// reset when the fragment was shown.
			waitFor(() -> list.getAdapter().getCount() == twoPages);
		}
	}
}
