/*
 * Drives the rows of the Mine tab under Robolectric against the shared stub server. Each test logs
 * in with its own mobile number and opens Home on the Mine tab through mine(). It then taps a row
 * through click(), which builds the next screen from the intent the previous screen started.
 * Server state is seeded either directly through the stub's accounts or by real HTTP calls made
 * with the logged-in session. Two tests swap the stored cookie for a dead one to force a failed
 * load and then put it back. Assertions read list adapters, started intents, toasts and what the
 * stub server recorded.
 */
package com.minevex.touba.mine;

import static com.minevex.touba.TestSupport.drag;
import static com.minevex.touba.TestSupport.waitFor;
import static com.minevex.touba.TestSupport.login;
import static com.minevex.touba.jiegu.JieGuTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.bean.request.ReleaseQuestionInfo;
import com.minevex.touba.bean.response.AnswearInfo;
import com.minevex.touba.bean.response.MineMessageInfo;
import com.minevex.touba.bean.response.MyBegList;
import com.minevex.touba.http.UriUtil;
import com.minevex.touba.http.core.HttpTool;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.ui.LoginActivity;
import com.minevex.touba.ui.mine.FeedbackActivity;
import com.minevex.touba.ui.mine.InviteFriendsActivity;
import com.minevex.touba.ui.mine.MessageCenterActivity;
import com.minevex.touba.ui.mine.MineQuestionActivity;
import com.minevex.touba.ui.mine.MyBegActivity;
import com.minevex.touba.ui.mine.QuestionNoHasFragment;
import com.minevex.touba.ui.mine.SettingActivity;
import com.minevex.touba.ui.stock.StockReportDetailActivity;
import com.minevex.touba.utils.CookieUtils;
import com.minevex.touba.view.refresh.PullToRefreshListView;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.StubServer;

/** 我的：消息、我的提问、我的预约、邀请好友、设置（意见反馈、退出登录） */
@RunWith(RobolectricTestRunner.class)
public class MineRowsTest {

	/**
	 * Makes sure the stub server is up before any test in the class runs.
	 */
	@BeforeClass
	public static void server() {
		TestSupport.server();
	}

	/** 打开“我的”页，等资料加载完 */
	private static HomeActivity mine() {
		// Home is built with no intent, and the mine radio switches it to the Mine tab. The name
		// view is filled only once the profile reply has been applied, so waiting for a non-empty
		// name tells callers that the data is loaded.
		HomeActivity home = open(HomeActivity.class, null);
		home.findViewById(R.id.mine).performClick();
		waitFor(() -> home.findViewById(R.id.name) != null
				&& ((TextView) home.findViewById(R.id.name)).getText().length() > 0);
		return home;
	}

	/**
	 * Taps the view with this id on from, then builds the activity it started from the recorded
	 * intent. getNextStartedActivity removes that intent, so a later call sees the next one.
	 */
	private static <T extends Activity> T click(Activity from, int id, Class<T> type) {
		from.findViewById(id).performClick();
		return open(type, shadowOf(from).getNextStartedActivity());
	}

	@Test
	public void messagesAreListedAndAStockMessageOpensItsReport() {
		// 3 条种子消息之上再发 10 条：股票消息落在第 2 页
		Map<String, Object> user = login("13700001401");
		// Every added message has objType 1, so the only row with objType 12 found below comes
		// from the seeded messages. With 13 messages and ten rows on the first page, that row can
		// only arrive on the second page.
		for (int i = 0; i < 10; i++) {
			Map<String, Object> m = new HashMap<String, Object>();
			m.put("objType", "1");
			m.put("title", "消息" + i);
			TestSupport.server().accounts.addMessage((Integer) user.get("id"), m);
		}
		HomeActivity home = mine();
		// The unread badge must show on Home before the message centre opens, and it must be
		// hidden as soon as the row is tapped.
		assertEquals(View.VISIBLE, home.findViewById(R.id.tv_message_count).getVisibility());
		MessageCenterActivity messages = click(home, R.id.btn_message, MessageCenterActivity.class);
		assertEquals(View.GONE, home.findViewById(R.id.tv_message_count).getVisibility());
		ListView list = messages.findViewById(R.id.ilv_big_forecst);
		// 行数含下拉头部和“加载更多”底部
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10 + 2);
		// 第 2 页加载失败（会话失效），再点“加载更多”要的仍是第 2 页
		String cookie = CookieUtils.getCookie(home);
		// With the stub's cookie name set to none, the next request fails as a lost session. The
		// second load-more tap, made after the real cookie is back, must still bring rows 11 to
		// 13, so the failed page must not count as loaded.
		CookieUtils.saveCookie(home, StubServer.COOKIE + "=none");
		messages.findViewById(R.id.load_more_view).performClick();
		// The loading layout hiding marks the end of the failed request, and only then is the
		// cookie restored.
		waitFor(() -> messages.findViewById(R.id.loading_layout).getVisibility() == View.GONE);
		CookieUtils.saveCookie(home, cookie);
		messages.findViewById(R.id.load_more_view).performClick();
		// Thirteen items plus the header and footer rows give 15 once page 2 arrives.
		waitFor(() -> list.getAdapter().getCount() == 13 + 2);
		Set<String> ids = new HashSet<String>();
		int row = -1;
		// Adapter position 0 is the pull-down header, so items sit at 1 to 13. The set catches any
		// item loaded twice, and row keeps the last position whose objType is 12.
		for (int i = 1; i <= 13; i++) {
			MineMessageInfo info = (MineMessageInfo) list.getAdapter().getItem(i);
			ids.add(info.id);
			row = "12".equals(info.objType) ? i : row;
		}
		assertEquals(13, ids.size());
		// A position above 10 proves the stock message came from the second page.
		assertTrue(row > 10);
		// performItemClick takes the adapter position with the header counted, matching the
		// indices read above.
		list.performItemClick(null, row, 0);
		Intent report = shadowOf(messages).getNextStartedActivity();
		assertEquals(StockReportDetailActivity.class.getName(), report.getComponent().getClassName());
		assertEquals("600000", report.getStringExtra("code"));
	}

	@Test
	public void myQuestionsListTheQuestionAskedEarlier() {
		// The question is posted over HTTP with this login's session before any screen opens, and
		// the reply must carry flag 1. That makes it the expected first row of the
		// not-yet-answered list.
		login("13700001402");
		ReleaseQuestionInfo ask = new ReleaseQuestionInfo();
		ask.stockId = 3;
		ask.content = "中国平安什么时候企稳？";
		assertTrue(HttpTool.httpPost(UriUtil.getJieGuReleaseUri(), ask).contains("\"flag\":1"));
		HomeActivity home = mine();
		MineQuestionActivity questions = click(home, R.id.my_question, MineQuestionActivity.class);
		((RadioButton) questions.findViewById(R.id.btn_has_no_answer)).setChecked(true);
		// The one-slot array lets the lambda hand the found list back out. The fragments are
		// searched again on each poll because QuestionNoHasFragment has a view only after the tab
		// switch has run.
		ListView[] list = new ListView[1];
		waitFor(() -> {
			for (Fragment f : questions.getSupportFragmentManager().getFragments()) {
				if (f instanceof QuestionNoHasFragment && f.getView() != null) {
					list[0] = (ListView) f.getView().findViewById(R.id.lv_answer_or_not);
				}
			}
			return list[0] != null && list[0].getAdapter() != null;
		});
		assertEquals("中国平安什么时候企稳？", ((AnswearInfo) list[0].getAdapter().getItem(0)).content);
	}

	@Test
	public void aReservedReportIsListedAndOpens() {
		// Reserving the report for SH 600000 over HTTP gives the reserve list its one stock before
		// the screen is opened.
		login("13700001403");
		assertTrue(HttpTool.httpGet(UriUtil.getZiXuanYuYueReportUri("SH", "600000")).contains("\"flag\":1"));
		HomeActivity home = mine();
		// 会话失效时打开：列表没取到，上拉加载也失败，底部的加载提示收起
		String cookie = CookieUtils.getCookie(home);
		// With a dead cookie the first MyBegActivity gets no list. drag() pulls it so that child
		// 2, the bottom loading tip, opens, and the tip must drop back to height 0 once the
		// load-more request fails.
		CookieUtils.saveCookie(home, StubServer.COOKIE + "=none");
		PullToRefreshListView failed = click(home, R.id.ll_my_beg, MyBegActivity.class).findViewById(R.id.my_beg_list);
		drag(failed, 400, 250, 100, 100);
		// A height above zero right after the drag proves the tip really opened. The later wait
		// for 0 therefore shows it was collapsed by the failure.
		assertTrue(failed.getChildAt(2).getLayoutParams().height > 0);
		waitFor(() -> failed.getChildAt(2).getLayoutParams().height == 0);
		CookieUtils.saveCookie(home, cookie);
		// A second screen is opened with the real cookie restored, and the failed one is left as
		// it is.
		MyBegActivity beg = click(home, R.id.ll_my_beg, MyBegActivity.class);
		ListView list = ((com.minevex.touba.view.refresh.PullToRefreshListView) beg.findViewById(R.id.my_beg_list))
				.getRefreshableView();
		// A count of 2, with the stock read at position 1, means one row comes before the reserved
		// stock.
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		MyBegList.StockInfo info = (MyBegList.StockInfo) list.getAdapter().getItem(1);
		assertEquals("浦发银行", info.name);
		assertFalse(info.price.isEmpty());
		list.performItemClick(null, 1, 0);
		assertEquals("600000", shadowOf(beg).getNextStartedActivity().getStringExtra("code"));
	}

	@Test
	public void inviteFriendsShowsTheInviteCode() {
		Map<String, Object> user = login("13700001404");
		InviteFriendsActivity invite = click(mine(), R.id.send_to_friend, InviteFriendsActivity.class);
		// The code shown must equal the inviteCode in the map that login() returned for this user.
		waitFor(() -> ((TextView) invite.findViewById(R.id.tv_code)).getText().toString().equals(user.get("inviteCode")));
	}

	@Test
	public void feedbackIsSent() {
		login("13700001405");
		SettingActivity settings = click(mine(), R.id.settings, SettingActivity.class);
		FeedbackActivity feedback = click(settings, R.id.feedback, FeedbackActivity.class);
		// With the text box empty, the tap must give the feedback_tips toast at once, without any
		// wait.
		feedback.findViewById(R.id.submit).performClick();
		assertEquals(feedback.getString(R.string.feedback_tips), ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.et_content)).setText("希望加上港股");
		feedback.findViewById(R.id.submit).performClick();
		// Finishing the screen marks a completed send. The success toast and the feedback text
		// stored by the stub are checked only after that.
		waitFor(feedback::isFinishing);
		assertEquals(feedback.getString(R.string.feedback_success), ShadowToast.getTextOfLatestToast());
		assertTrue(TestSupport.server().accounts.feedback.toString().contains("希望加上港股"));
	}

	@Test
	public void logoutBringsHomeBackToTouBaAndMineAsksForLoginAgain() {
		login("13700001406");
		HomeActivity home = mine();
		home.findViewById(R.id.settings).performClick();
		// The settings intent is kept so the same intent can be handed back to Home together with
		// the result.
		Intent settingsIntent = shadowOf(home).getNextStartedActivity();
		SettingActivity settings = open(SettingActivity.class, settingsIntent);
		settings.findViewById(R.id.logout).performClick();
		waitFor(settings::isFinishing);
		// Logout must finish settings with result code 30000 and clear the login state before Home
		// receives the result.
		assertEquals(30000, shadowOf(settings).getResultCode());
		assertFalse(CookieUtils.getCurrentLoginState(home));
		// Feeding 30000 back to Home must move it to the TouBa tab. Tapping Mine afterwards must
		// start LoginActivity, since no one is logged in.
		shadowOf(home).receiveResult(settingsIntent, 30000, null);
		assertTrue(((RadioButton) home.findViewById(R.id.touBa)).isChecked());
		home.findViewById(R.id.mine).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}
}
