/*
 * Walks the app's start path under Robolectric against the stub server: splash, then guide, then
 * home. Home's figures are checked against the server's own API replies, read over HTTP, rather
 * than against fixed values. The same test checks the login gate on the ZiXuan tab and the update
 * dialog, driven by the server's appVersion, which it restores in a finally block. The second test
 * counts live threads by name prefix, excluding a snapshot taken at its start, then recreates home
 * and checks how its tabs come back.
 */
package com.minevex.touba.ui;

import static com.minevex.touba.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.fragment.TouBaFragment;
import com.minevex.touba.utils.FileUtils;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.HashSet;
import java.util.Scanner;
import java.util.Set;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import server.StubServer;

/** Issue 7: splash → guide → Home with the TouBa tab from the server; ZiXuan asks for login (back → TouBa); the update check. */
@RunWith(RobolectricTestRunner.class)
public class StartHomeTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	private static JsonObject api(String path) throws Exception {
		// Reads the whole body with the "\A" delimiter, which makes next() return all the input,
		// and parses it as a JSON object. An empty body makes next() throw. The stream is closed
		// by try-with-resources.
		try (InputStream in = new URL(TestSupport.server().baseUrl() + "api/" + path).openStream()) {
			return JsonParser.parseString(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getAsJsonObject();
		}
	}

	@Test
	public void firstStartShowsGuideThenHomeWithTouBaDataLoginGateAndUpdateDialog() throws Exception {
		StubServer server = TestSupport.server();
		server.accounts.appVersion = 1;
		Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Advances the looper clock by four seconds so that the splash's delayed step runs and the
		// splash finishes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertTrue(splash.isFinishing());
		Activity guide = Robolectric.buildActivity(UserGuideActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
		View enter = guide.findViewById(R.id.btn_enter);
		// The enter button stays hidden on the first guide page and must appear once the pager
		// moves to page index 1.
		assertEquals(View.GONE, enter.getVisibility());
		((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(1);
		assertEquals(View.VISIBLE, enter.getVisibility());
		enter.performClick();
		Intent toHome = shadowOf(guide).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), toHome.getComponent().getClassName());

		HomeActivity home = Robolectric.buildActivity(HomeActivity.class, toHome).setup().get();
		// The expected values come from the server itself, so the test holds whatever data the
		// stub serves.
		JsonObject index = api("index").getAsJsonObject("detail");
		String tougus = api("comm/tougus").getAsJsonObject("detail").get("tougus").getAsString();
		int hot = api("hot/stock").getAsJsonArray("list").size();
		TextView detail = home.findViewById(R.id.tv_big_detail);
		TextView marquee = home.findViewById(R.id.tv_touba_message);
		ListView list = home.findViewById(R.id.lv_hot_stock);
		waitFor(() -> detail.length() > 0 && marquee.getText().toString().contains(tougus) && list.getAdapter() != null);
		assertEquals("收盘预测：" + index.get("price3").getAsString(), detail.getText().toString());
		// The share is highPrice1 / amount1 scaled by 10000 and rounded, then divided by 100f to
		// give a percentage. For example, 3 / 8 gives 0.375, 3750 after scaling, and "37.5%".
		int upShare = Math.round(index.get("highPrice1").getAsFloat() / index.get("amount1").getAsInt() * 10000);
		assertEquals(upShare / 100f + "%的投顾", ((TextView) home.findViewById(R.id.tv_up_tougu)).getText().toString());
		assertEquals(hot, list.getAdapter().getCount());
		// 版本相同：更新文件已下载，不弹框
		File update = new File(FileUtils.getExternalCacheDirs(home), "webVersion.json");
		waitFor(update::exists);
		// The short sleep and the idle give a dialog, if the code were going to show one, the
		// chance to be posted before the null check.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(ShadowDialog.getLatestDialog());

		// 未登录点自选：打开登录页；返回 → 回到投吧
		((RadioButton) home.findViewById(R.id.ziXuan)).performClick();
		IntentForResult login = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
		// The login screen must be started for a result with home's ZiXuan request code.
		assertEquals(HomeActivity.REQUEST_ZIXUAN, login.requestCode);
		Activity loginScreen = Robolectric.buildActivity(LoginActivity.class, login.intent).setup().get();
		loginScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(loginScreen.isFinishing());
		// The result code the login screen set on back is passed back into home, as the framework
		// would do.
		shadowOf(home).receiveResult(login.intent, shadowOf(loginScreen).getResultCode(), null);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(((RadioButton) home.findViewById(R.id.touBa)).isChecked());
		Fragment shown = null;
		for (Fragment f : home.getSupportFragmentManager().getFragments()) {
			if (f != null && !f.isHidden()) {
				// Fails if a second fragment is visible, so exactly one visible fragment is
				// allowed, and it must be TouBa.
				assertNull(shown);
				shown = f;
			}
		}
		assertTrue(shown instanceof TouBaFragment);

		// 服务器上的版本更高：弹出更新对话框
		server.accounts.appVersion = 2;
		try {
			HomeActivity newer = Robolectric.buildActivity(HomeActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() != null);
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertTrue(dialog.isShowing());
			assertEquals("发现新版本，是否立即更新？",
					((TextView) dialog.findViewById(R.id.dialog_desc)).getText().toString());
			// 立即更新：交给 DownloadManager 下载 apk；下次再说：关掉首页（代码如此）
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			dialog.findViewById(R.id.enter).performClick();
			DownloadManager downloads = (DownloadManager) newer.getSystemService(Context.DOWNLOAD_SERVICE);
			assertEquals(1, shadowOf(downloads).getRequestCount());
			assertEquals(server.baseUrl() + "app/android/app.apk",
					shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
			dialog.findViewById(R.id.cancel).performClick();
			assertTrue(newer.isFinishing());
		} finally {
			// The server is shared across tests, so its version is put back even when an assertion
			// fails.
			server.accounts.appVersion = 1;
		}
	}

	/** Threads of this test: not among the earlier tests' threads, which the end of a test can leave waiting */
	private static Set<Thread> earlier;

	private static long threads(String prefix) {
		// Counts threads that are alive, whose names start with the prefix, and that are absent
		// from the snapshot. The earlier set must be assigned before the first call, or the filter
		// throws NullPointerException.
		return Thread.getAllStackTraces().keySet().stream()
				.filter(t -> t.isAlive() && t.getName().startsWith(prefix) && !earlier.contains(t)).count();
	}

	@Test
	public void touBaThreadsEndAndARecreatedHomeTakesBackItsTabs() {
		// Snapshots every thread that exists now, so threads left by earlier tests are not
		// counted.
		earlier = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
		waitFor(() -> ((TextView) home.get().findViewById(R.id.tv_big_detail)).length() > 0);
		// 涨跌动画播完，它的线程结束；暂停时热门股票的定时器线程结束，恢复时再开一个
		waitFor(() -> threads("handler_thread") == 0);
		long timers = threads("Timer-");
		home.pause().resume().pause().resume();
		// Two pause and resume cycles must leave the same number of timer threads as before them.
		waitFor(() -> threads("Timer-") == timers);

		// 在解股页时重建（如旋转屏幕）：接回恢复的两页，不再叠加一个投吧页；切回投吧时解股页隐藏
		home.get().findViewById(R.id.jieGu).performClick();
		home.recreate();
		// After recreate the container must hold exactly the two restored pages.
		assertEquals(2, ((ViewGroup) home.get().findViewById(R.id.container)).getChildCount());
		home.get().findViewById(R.id.touBa).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(home.get().findViewById(R.id.tv_big_detail).isShown());
		assertFalse(home.get().findViewById(R.id.lv_questions).isShown());
	}
}
