/*
 * Robolectric tests that open the adviser's own screens against the shared test server and compare
 * what they show with what the server's API returns for the same session. Before each test, a
 * session is opened for user id 2 and the app is marked logged in, so the screens' requests carry
 * that cookie. The tab screens are checked through rows and shown, which look up fragments in the
 * support FragmentManager. Each waitFor runs the main looper so that HTTP replies posted there are
 * handled. Two tests also recreate the activity to check the restored tabs.
 */
package com.minevex.touba.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.http.utils.ResponseParser;
import com.minevex.touba.ui.DetailActivity;
import com.minevex.touba.ui.mine.HasAnalysisFragment;
import com.minevex.touba.ui.mine.HasAnswerFragment;
import com.minevex.touba.ui.mine.HasNoAnalysisFragment;
import com.minevex.touba.ui.mine.HasNoAnswerFragment;
import com.minevex.touba.ui.mine.MineAnswerActivity;
import com.minevex.touba.ui.mine.MineBigStockActivity;
import com.minevex.touba.ui.mine.MineGeGuAnalysisActivity;
import com.minevex.touba.ui.stock.StockAnswerReportActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Issue 16, adviser screens: each opens from its activity with the server's data (adviser 2 of the seed is logged in). */
@RunWith(RobolectricTestRunner.class)
public class AdviserScreensTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Before
	public void loginAdviser() {
		// The cookie is stored where the HTTP layer keeps it, so the screens' requests and
		// TestSupport.api calls share the same session.
		CookieUtils.saveCookie(RuntimeEnvironment.getApplication(), "touba_id=" + TestSupport.server().openSession(2));
		CookieUtils.saveCurrentLoginState(RuntimeEnvironment.getApplication(), true);
	}

	/** The list of the tab fragment of the given class, once it shows rows. */
	private static ListView rows(Activity a, Class<?> fragment) {
		// Only the first fragment of that class with a view is examined; null is returned while it
		// has no view, or while its list has no adapter or no rows, so the method can be polled by
		// waitFor.
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			if (fragment.isInstance(f) && f.getView() != null) {
				ListView l = (ListView) f.getView().findViewById(R.id.lv_answer_or_not);
				return l.getAdapter() != null && l.getCount() > 0 ? l : null;
			}
		}
		return null;
	}

	/** The classes of the tab fragments on show (added and not hidden). */
	private static List<Class<?>> shown(Activity a) {
		List<Class<?>> shown = new ArrayList<Class<?>>();
		for (Fragment f : ((FragmentActivity) a).getSupportFragmentManager().getFragments()) {
			// The null check skips empty entries in the fragment list; hidden fragments are left
			// out so that only the visible tab counts.
			if (f != null && f.isAdded() && !f.isHidden()) {
				shown.add(f.getClass());
			}
		}
		return shown;
	}

	@Test
	public void stockAnalysesListBothTabsAndOpenThePage() throws Exception {
		// setup() runs create, start, postCreate, resume and visible, so the first tab has already
		// asked for its rows when the wait begins.
		ActivityController<MineGeGuAnalysisActivity> c = Robolectric.buildActivity(MineGeGuAnalysisActivity.class).setup();
		Activity a = c.get();
		TestSupport.waitFor(() -> rows(a, HasAnalysisFragment.class) != null);
		assertTrue(TestSupport.texts(a).contains("再次分析"));

		((RadioButton) a.findViewById(R.id.btn_has_no_answer)).setChecked(true);
		// The radio button has switched to the not-yet-analysed tab, whose fragment loads its own
		// rows, so the wait polls for that fragment's list.
		TestSupport.waitFor(() -> rows(a, HasNoAnalysisFragment.class) != null);
		// The row count must equal the number of entries the server returns for type=0 with the
		// same session, parsed with ResponseParser.getMineAnalysisInfos.
		assertEquals(ResponseParser.getMineAnalysisInfos(TestSupport.api("GET", "my/pushstocks2?type=0", null)).size(),
				rows(a, HasNoAnalysisFragment.class).getCount());
		rows(a, HasNoAnalysisFragment.class).performItemClick(null, 0, 0);
		// Robolectric records the intent instead of starting the page; getNextStartedActivity
		// returns that intent.
		Intent page = shadowOf(a).getNextStartedActivity();
		assertEquals(DetailActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").startsWith("file:///android_asset/www/funpage/stocksanswer/stocksanswer.html?sid="));
		// 转屏重建：恢复的两个标签页照旧，只显示“待分析”
		Activity b = c.recreate().get();
		// recreate() tears down and rebuilds the activity with its saved state, as on rotation; b
		// is polled because a still refers to the old instance.
		TestSupport.waitFor(() -> rows(b, HasNoAnalysisFragment.class) != null);
		// Only the tab selected before recreation may be visible; a list holding both classes
		// would mean the restored hidden fragment was shown as well.
		assertEquals(Arrays.asList(HasNoAnalysisFragment.class), shown(b));
	}

	@Test
	public void answersListTheAdvisersQuestions() throws Exception {
		// The adviser replies to question 302 before the screen opens, so that question is among
		// the answered ones.
		TestSupport.api("POST", "my/question/reply", "{\"parentId\":\"302\",\"content\":\"等企稳。\"}");
		ActivityController<MineAnswerActivity> c = Robolectric.buildActivity(MineAnswerActivity.class).setup();
		Activity a = c.get();
		TestSupport.waitFor(() -> rows(a, HasAnswerFragment.class) != null);
		assertEquals(ResponseParser.getAnswearInfo(TestSupport.api("GET", "my/question/list?type=1", null)).size(),
				rows(a, HasAnswerFragment.class).getCount());
		// 再答一题后回到这页：已回答的列表换成新取的
		TestSupport.api("POST", "my/question/reply", "{\"parentId\":\"305\",\"content\":\"看好。\"}");
		// The count is read after the second reply, so the screen has to fetch the list again to
		// match it.
		int answered = ResponseParser.getAnswearInfo(TestSupport.api("GET", "my/question/list?type=1", null)).size();
		// Pausing and then resuming is how the screen is left and reentered; the wait expects the
		// answered list to be refetched and to reach the new total.
		c.pause().resume();
		TestSupport.waitFor(() -> rows(a, HasAnswerFragment.class).getCount() == answered);
		((RadioButton) a.findViewById(R.id.btn_has_no_answer)).setChecked(true);
		TestSupport.waitFor(() -> rows(a, HasNoAnswerFragment.class) != null);
		assertEquals(ResponseParser.getAnswearInfo(TestSupport.api("GET", "my/question/list?type=0", null)).size(),
				rows(a, HasNoAnswerFragment.class).getCount());
		// 转屏重建：恢复的两个标签页照旧，只显示“未回答”
		Activity b = c.recreate().get();
		TestSupport.waitFor(() -> rows(b, HasNoAnswerFragment.class) != null);
		assertEquals(Arrays.asList(HasNoAnswerFragment.class), shown(b));
	}

	@Test
	public void indexForecastShowsTheIndexAndMyForecasts() {
		Activity a = Robolectric.buildActivity(MineBigStockActivity.class).setup().get();
		TextView close = (TextView) a.findViewById(R.id.tv_point_shoupan);
		// tv_point_shoupan is filled from the index reply, so text there means that request has
		// been handled.
		TestSupport.waitFor(() -> close.getText().length() > 0);
		ListView forecasts = ((PullToRefreshListView) a.findViewById(R.id.lv_forecast)).getRefreshableView();
		// getCount() > 1 because the header row is counted too; the check holds only once at least
		// one forecast row is there.
		TestSupport.waitFor(() -> forecasts.getAdapter() != null && forecasts.getAdapter().getCount() > 1);
		// 下拉刷新失败（会话失效）：刷新头收起
		String cookie = CookieUtils.getCookie(a);
		// The server does not know this session value, so the refresh that the pull starts fails;
		// the real cookie is put back after the check.
		CookieUtils.saveCookie(a, "touba_id=none");
		PullToRefreshListView pull = (PullToRefreshListView) a.findViewById(R.id.lv_forecast);
		// Down at y 400, moves to 550 and 700, and lifts at 700: a 300-pixel pull down on a list
		// already at its top.
		TestSupport.drag(pull, 400, 550, 700, 700);
		// Child 0 of the pull view is taken as the refresh header: right after the lift it is
		// still open, and once the failed reply is handled it must collapse to a height of 0.
		assertTrue(pull.getChildAt(0).getLayoutParams().height > 0);
		TestSupport.waitFor(() -> pull.getChildAt(0).getLayoutParams().height == 0);
		CookieUtils.saveCookie(a, cookie);
		// 下拉刷新：第一页换掉显示的行
		int shown = forecasts.getAdapter().getCount();
		// Item 1 is the first forecast, past the header; the refresh must replace it with another
		// object.
		Object first = forecasts.getAdapter().getItem(1);
		((MineBigStockActivity) a).onPullDownToRefresh(null);
		// != compares references, so a forecast equal in content but parsed anew still counts as
		// replaced.
		TestSupport.waitFor(() -> forecasts.getAdapter().getItem(1) != first);
		// An unchanged count shows that the first page replaced the rows rather than being
		// appended to them.
		assertEquals(shown, forecasts.getAdapter().getCount());
	}

	@Test
	public void answerReportShowsTheQuote() {
		Intent in = new Intent(RuntimeEnvironment.getApplication(), StockAnswerReportActivity.class)
				.putExtra("code", "600000").putExtra("name", "浦发银行").putExtra("market", "SH");
		Activity a = Robolectric.buildActivity(StockAnswerReportActivity.class, in).setup().get();
		TextView price = (TextView) a.findViewById(R.id.tv_current_price);
		// tv_current_price is set from the quote reply, so non-empty text means that reply has
		// arrived.
		TestSupport.waitFor(() -> price.getText().length() > 0);
		// The expected title joins the name and code extras with full-width parentheses.
		assertTrue(TestSupport.texts(a).contains("浦发银行（600000）"));
	}
}
