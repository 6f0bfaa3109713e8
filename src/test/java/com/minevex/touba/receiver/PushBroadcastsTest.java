/*
 * Sends JPush and system broadcasts to the application under Robolectric and checks what the
 * receivers do with each. A registration id is stored and posted to the stub server. A custom
 * message lights Home's dot and posts a notification while the app is in the background, and an
 * opened notification starts Home in a new task. Connectivity changes toggle Home's banner, and a
 * finished download starts the installer only for the update's own download id.
 */
package com.minevex.touba.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.view.View;

import cn.jpush.android.api.JPushInterface;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.HomeActivity;
import com.minevex.touba.utils.AppUpdateUtil;

import java.util.Collections;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** Issue 15: the broadcasts JPush or the system sends to the receivers the manifest declares, and what each one does. */
@RunWith(RobolectricTestRunner.class)
public class PushBroadcastsTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	/**
	 * Every JPush intent built here carries the package name as its category.
	 */
	private static Intent jpush(String action) {
		return new Intent(action).addCategory("com.minevex.touba");
	}

	@Test
	public void registrationIsSavedAndSentToTheServer() {
		Application app = RuntimeEnvironment.getApplication();
		// The id must reach both the stub's registrations and the global_config preferences under
		// regId.
		app.sendBroadcast(jpush(JPushInterface.ACTION_REGISTRATION_ID).putExtra(JPushInterface.EXTRA_REGISTRATION_ID, "reg-15"));
		TestSupport.waitFor(() -> TestSupport.server().accounts.registrations.containsKey("reg-15"));
		assertEquals("reg-15", app.getSharedPreferences("global_config", Context.MODE_PRIVATE).getString("regId", null));
	}

	@Test
	public void customMessageShowsTheRedDotAndANotificationInTheBackground() {
		Application app = RuntimeEnvironment.getApplication();
		// Home is set up first so its dot view exists when the broadcast arrives, and the dot
		// starts hidden.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View dot = home.findViewById(R.id.tv_msg);
		assertEquals(View.GONE, dot.getVisibility());
		// 应用不在前台
		ActivityManager.RunningAppProcessInfo p = new ActivityManager.RunningAppProcessInfo();
		p.processName = app.getPackageName();
		p.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(p));

		// After the message the dot must show, hasMsg must be true, and a notification with id
		// 1111 must be posted.
		app.sendBroadcast(jpush(JPushInterface.ACTION_MESSAGE_RECEIVED).putExtra(JPushInterface.EXTRA_MESSAGE, "新回答"));
		TestSupport.waitFor(() -> dot.getVisibility() == View.VISIBLE);
		assertTrue(app.getSharedPreferences("global_config", Context.MODE_PRIVATE).getBoolean("hasMsg", false));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNotNull(shadowOf(nm).getNotification(1111));
	}

	@Test
	public void openedNotificationBringsHomeToTheFront() {
		Application app = RuntimeEnvironment.getApplication();
		// The extras are an empty JSON object. Idling the main looper lets the receiver run before
		// the started activity is read from the application. Starting an activity from a
		// non-activity context needs FLAG_ACTIVITY_NEW_TASK, which the flag check confirms.
		app.sendBroadcast(jpush(JPushInterface.ACTION_NOTIFICATION_OPENED).putExtra(JPushInterface.EXTRA_EXTRA, "{}"));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(HomeActivity.class.getName(), started.getComponent().getClassName());
		assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	@Test
	public void connectivityChangeShowsAndHidesTheBanner() {
		Application app = RuntimeEnvironment.getApplication();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		View banner = home.findViewById(R.id.ll_net_tips);
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

		// The active network is changed before each broadcast so the receiver reads the new state.
		// Disconnected must show ll_net_tips, and connected must hide it again.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(() -> banner.getVisibility() == View.VISIBLE);

		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		TestSupport.waitFor(() -> banner.getVisibility() == View.GONE);
	}

	@Test
	public void downloadCompleteOfTheUpdateStartsTheInstaller() {
		Application app = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		AppUpdateUtil.downloadApp(app); // 更新对话框的“立即更新”
		// The test takes 0 as the id of this first queued download, and the getRequest check
		// confirms a request exists under it.
		long id = 0; // DownloadManager 给这次下载的 id
		assertNotNull(shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE)).getRequest(id));
		// 别的下载完成：不打开安装界面
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1));
		// Idling runs the receiver. With id + 1 nothing may start, so the receiver has to compare
		// the id with the update's own.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertNull(shadowOf(app).getNextStartedActivity());
		app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// For the matching id the installer is an ACTION_VIEW of the APK mime type, on a path
		// ending in /touba.apk.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("application/vnd.android.package-archive", started.getType());
		assertTrue(started.getData().getPath().endsWith("/touba.apk"));
	}
}
