package com.minevex.touba.ui;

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
import android.view.MotionEvent;
import android.view.View;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.HisBigBoardForecastDetail;
import com.minevex.touba.bean.response.HisScore;
import com.minevex.touba.bean.response.MineInfo;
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
import com.minevex.touba.view.refresh.PullToRefreshScrollView2;

import java.util.ArrayList;
import java.util.Arrays;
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
 * would), and their fragments attach, without a crash, with the server running (it serves no paths for most of them).
 */
@RunWith(RobolectricTestRunner.class)
public class NewerScreensTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/** Lets the screen's requests come back and be handled. */
	private static void settle() {
		for (int i = 0; i < 25; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
	}

	private static <T extends Activity> T open(Class<T> screen, Intent intent) {
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		settle();
		assertFalse(activity.isFinishing());
		return activity;
	}

	private static Fragment attach(Fragment fragment, Bundle args) {
		fragment.setArguments(args);
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		settle();
		assertTrue(fragment.isAdded());
		assertNotNull(fragment.getView());
		return fragment;
	}

	private static Fragment shown(FragmentActivity screen, int container) {
		Fragment fragment = screen.getSupportFragmentManager().findFragmentById(container);
		assertTrue(fragment != null && fragment.isAdded() && fragment.getView() != null);
		return fragment;
	}

	private static MineInfo tougu() {
		MineInfo info = new MineInfo();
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
		MoreRecommendStockActivity more = open(MoreRecommendStockActivity.class, new Intent());
		assertTrue(texts(more).contains("每周荐股"));
		shown(more, R.id.flyt_cash_deposit);
		more.findViewById(R.id.rb_empty).performClick();
		settle();
		more.findViewById(R.id.rb_more).performClick();
		settle();

		RecommendStockRecodeActivity record = open(RecommendStockRecodeActivity.class, new Intent());
		assertTrue(texts(record).contains("荐股记录"));
		shown(record, R.id.flyt_cash_deposit);
		record.findViewById(R.id.llyt_click_month).performClick();
		assertTrue(record.findViewById(R.id.llyt_month).isShown());
		record.findViewById(R.id.rb_empty).performClick();
		settle();

		Intent reason = new Intent().putExtra("name", "平安银行").putExtra("code", "000001").putExtra("market", "SZ")
				.putExtra("price", "10.50").putExtra("sid", "1").putExtra("value_cash", "500").putExtra("week_up", "3.2")
				.putExtra("week_forecast_up", "8").putExtra("id_value", "11").putExtra("tougu_num", "3")
				.putExtra("view_num", 5).putExtra("support_num", 2).putExtra("nosupport_num", 1);
		String shown = texts(open(RecommendReasonActivity.class, reason));
		assertTrue(shown, shown.contains("平安银行(000001)") && shown.contains("￥500") && shown.contains("预测涨幅达8%"));
	}

	@Test
	public void adviserHomeOpensEachTabAndTheDetailScreens() {
		TouGuHomeActivity home = open(TouGuHomeActivity.class, new Intent().putExtra("touguInfo", tougu()));
		assertTrue(texts(home).contains("王投顾\n某证券\n首席分析师"));
		shown(home, R.id.fragment_container);
		home.findViewById(R.id.big_board).performClick();
		settle();
		home.findViewById(R.id.stock_analysis).performClick();
		settle();
		assertTrue(home.getSupportFragmentManager().getFragments().size() >= 3);
		// 上拉加载下一页，请求失败（服务器不提供这个地址）：加载提示收起
		PullToRefreshScrollView2 pull = home.findViewById(R.id.pull_refresh_scrollview);
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 300 }, { MotionEvent.ACTION_MOVE, 280 },
				{ MotionEvent.ACTION_MOVE, 50 }, { MotionEvent.ACTION_UP, 50 } }) {
			pull.dispatchTouchEvent(MotionEvent.obtain(0, 0, e[0], 100, e[1], 0));
		}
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
		idea.extDTO_price_trend = "G";
		String detail = texts(open(BigBoardIdeaDetailActivity.class, new Intent().putExtra("info", idea)));
		assertTrue(detail, detail.contains("预测日期：2016-05-20") && detail.contains("V型") && detail.contains("12"));

		assertTrue(texts(open(MyTouGuActivity.class, new Intent())).contains("我的投顾"));
	}

	@Test
	public void fragmentsAttach() {
		// logged in, so that the bullish / bearish views (my/consensus/index) are served
		StubServer server = TestSupport.server();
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
		assertTrue(scoreTexts, scoreTexts.contains("10次") && scoreTexts.contains("5000元") && scoreTexts.contains("80%"));

		Bundle trend = new Bundle();
		trend.putStringArrayList("d5ChartXVals", new ArrayList<String>(Arrays.asList("05-16", "05-17", "05-18")));
		trend.putFloatArray("d5ChartYVals1", new float[] { 10.1f, 10.4f, 10.2f });
		trend.putFloatArray("d5ChartYVals2", new float[] { 10.0f, 10.3f, 10.6f });
		trend.putStringArrayList("d30ChartXVals", new ArrayList<String>(Arrays.asList("04-20", "05-20")));
		trend.putFloatArray("d30ChartYVals1", new float[] { 9.8f, 10.4f });
		trend.putFloatArray("d30ChartYVals2", new float[] { 9.9f, 10.6f });
		attach(new StockTrendFragment(), trend).getView().findViewById(R.id.rb_long_line).performClick();

		Bundle pies = new Bundle();
		pies.putStringArrayList("list", new ArrayList<String>(Arrays.asList("60", "40")));
		pies.putStringArrayList("shipping_list", new ArrayList<String>(Arrays.asList("50", "30", "20")));
		pies.putString("position", "70");
		pies.putString("pie_time", "2016-05-20");
		assertTrue(texts(attach(new BigDataBinChartFragment(), pies).getActivity()).contains("70%"));

		for (Fragment points : new Fragment[] { new BigDataMorePointFragment(), new BigDataEmptyPointFragment() }) {
			final ListView list = (ListView) attach(points, null).getView().findViewById(R.id.rlv_point_more);
			waitFor(() -> list.getAdapter() != null);
		}
	}
}
