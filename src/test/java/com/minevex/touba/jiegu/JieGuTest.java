/*
 * Robolectric tests of the 解股 question flow started from HomeActivity against the shared test
 * server, each test with a fresh user created and logged in by TestSupport.login. Robolectric only
 * records the activities a screen starts, so each step takes the next intent from the previous
 * screen's shadow and opens it with open. The question list has a header row, so data rows are
 * read from position 1.
 */
package com.minevex.touba.jiegu;

import static com.minevex.touba.TestSupport.texts;
import static com.minevex.touba.TestSupport.waitFor;
import static com.minevex.touba.TestSupport.login;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.response.JieGuQuestion;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.jiegu.JieGuAskActivity;
import com.minevex.touba.ui.jiegu.JieGuSearchActivity;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** 解股：问题列表、提问、搜索、看一个问题和它的回答 */
@RunWith(RobolectricTestRunner.class)
public class JieGuTest {

	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	public static <T extends Activity> T open(Class<T> type, Intent intent) {
		// A null intent is allowed; Robolectric then builds the activity with its default intent.
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static ListView questions(HomeActivity home) {
		// The question list may not exist until the tab's content is shown, so the first wait is
		// for the view and the second is for rows; the header is why the count must exceed 1.
		home.findViewById(R.id.jieGu).performClick();
		waitFor(() -> home.findViewById(R.id.lv_questions) != null);
		ListView list = ((PullToRefreshListView) home.findViewById(R.id.lv_questions)).getRefreshableView();
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
		return list;
	}

	@Test
	public void askThenSeeItOnTopFindItAndOpenIt() {
		// Each test uses its own number so that users do not collide; substring(7) of 13700001201
		// gives 1201, so the display name is 新用户1201.
		login("13700001201");
		HomeActivity home = open(HomeActivity.class, null);
		ListView list = questions(home);

		home.findViewById(R.id.title_action).performClick();
		// The ask intent is kept so it can be handed back with the result later.
		Intent askIntent = shadowOf(home).getNextStartedActivity();
		JieGuAskActivity ask = open(JieGuAskActivity.class, askIntent);
		((EditText) ask.findViewById(R.id.et_search)).setText("浦发");
		ListView stocks = ask.findViewById(R.id.lv_search_result);
		// The typed text starts a stock search, and the first result is then picked at position 0.
		waitFor(() -> stocks.isShown() && stocks.getAdapter().getCount() > 0);
		stocks.performItemClick(null, 0, 0);
		((EditText) ask.findViewById(R.id.et_ask_content)).setText("浦发银行分红以后还能拿吗？");
		ask.findViewById(R.id.title_action).performClick();
		// Releasing posts the question; the wait runs the looper until the screen finishes with
		// its result.
		waitFor(ask::isFinishing);
		assertEquals(1111, shadowOf(ask).getResultCode());

		// 提问页返回 1111，解股页 400ms 后下拉刷新
		shadowOf(home).receiveResult(askIntent, 1111, null);
		// 500 ms of looper time covers the 400 ms delay, so the refresh is started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		// The newly asked question must become the first data row, at position 1.
		waitFor(() -> "浦发银行分红以后还能拿吗？".equals(((JieGuQuestion) list.getAdapter().getItem(1)).content));
		// 刷新的第一页换掉显示的行：没有重复的问题
		Set<Integer> ids = new HashSet<Integer>();
		// row starts at 1 to skip the header; Set.add returns false for a repeated id, which fails
		// the assertion.
		for (int row = 1; row < list.getAdapter().getCount(); row++) {
			assertTrue(ids.add(((JieGuQuestion) list.getAdapter().getItem(row)).id));
		}

		home.findViewById(R.id.btn_search).performClick();
		Activity search = open(JieGuSearchActivity.class, shadowOf(home).getNextStartedActivity());
		((EditText) search.findViewById(R.id.et_search)).setText("还能拿");
		ListView found = search.findViewById(R.id.lv_search_result);
		// The query must match exactly one question for the next click to pick the new one.
		waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
		found.performItemClick(null, 0, 0);
		// This question has no replies yet; it is opened in SubQuestionNoActivity, while the
		// replied one in the next test opens in SubQuestionHasActivity.
		Activity question = open(com.minevex.touba.ui.mine.SubQuestionNoActivity.class,
				shadowOf(search).getNextStartedActivity());
		assertTrue(texts(question).contains("浦发银行分红以后还能拿吗？"));
		// The asker's name is the one login derived from the mobile number.
		assertTrue(texts(question).contains("新用户1201"));
	}

	@Test
	public void aQuestionWithRepliesShowsThem() {
		login("13700001202");
		HomeActivity home = open(HomeActivity.class, null);
		ListView list = questions(home);
		// The scan starts past the header at row 1; if no loaded question starts with 茅台, getItem
		// past the end throws and the test fails.
		int row = 1;
		while (!((JieGuQuestion) list.getAdapter().getItem(row)).content.startsWith("茅台")) {
			row++;
		}
		// The position counts the header as row 0, the same way the list's own clicks do.
		list.performItemClick(null, row, 0);
		Activity question = open(com.minevex.touba.ui.mine.SubQuestionHasActivity.class,
				shadowOf(home).getNextStartedActivity());
		ListView replies = question.findViewById(R.id.ilv_reply);
		// The replies and quote texts load after the screen opens, so all four conditions are
		// polled together.
		waitFor(() -> replies.getAdapter() != null && replies.getAdapter().getCount() == 2
				&& texts(question).contains("5日目标价") && texts(question).contains("贵州茅台"));
		assertTrue(texts(question).contains("茅台现在1680附近还能上车吗？"));
	}

	@Test
	public void releasingAnEmptyQuestionGivesItsToast() {
		login("13700001203");
		JieGuAskActivity ask = open(JieGuAskActivity.class, null);
		// Releasing with nothing typed must only show the empty-content toast.
		ask.findViewById(R.id.title_action).performClick();
		assertEquals(ask.getString(R.string.release_content_null), ShadowToast.getTextOfLatestToast());
		// The screen stays open so that the question can still be written.
		assertTrue(!ask.isFinishing());
	}
}
