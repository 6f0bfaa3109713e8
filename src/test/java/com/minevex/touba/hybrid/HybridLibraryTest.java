/*
 * Robolectric tests of the Cordova plugins listed in res/xml/config.xml, of PAClientCollector's
 * uploads to the shared test server, and of two activities starting. Plugins are created by
 * TestSupport.plugins for a BaseCordovaActivity and called directly through execute; their results
 * are read back with getPluginResult. The collector keeps static state across calls: it is
 * configured and given the server's address, then each send is waited on until the server records
 * it or the collector's stored action count drops.
 */
package com.minevex.touba.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.MainActivity;
import com.minevex.touba.ui.base.BaseCordovaActivity;
import com.pingan.clientinfocollector.PAClientCollector;
import com.pingan.clientinfocollector.PAInfoColletorActivity;

import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import server.StubServer;

/** Issue 16, library: the Cordova plugins that res/xml/config.xml registers, the client-info collector, and the older home. */
@RunWith(RobolectricTestRunner.class)
public class HybridLibraryTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void configRegistersThePluginsAndNativeStorageKeepsAString() throws Exception {
		Map<String, CordovaPlugin> plugins = TestSupport.plugins(Robolectric.buildActivity(BaseCordovaActivity.class).setup().get());
		// The keys of a LinkedHashMap keep the order of the plugin tags in config.xml, so this
		// string checks that order as well as the names.
		assertEquals("[CommonTools, ContactPicker, NativeStorage, Screem, Account]", plugins.keySet().toString());

		CordovaPlugin storage = plugins.get("NativeStorage");
		CallbackContext save = new CallbackContext("s1", null);
		// The arguments are the key and then the value; a true return means the plugin handled the
		// action.
		assertTrue(storage.execute("saveData", new JSONArray("[\"stock\",\"600000\"]"), save));
		assertEquals(PluginResult.Status.OK.ordinal(), save.getPluginResult().getStatus());
		CallbackContext get = new CallbackContext("s2", null);
		storage.execute("getData", new JSONArray("[\"stock\"]"), get);
		// The message is the JSON form of the result, so the stored string comes back in quotes.
		assertEquals("\"600000\"", get.getPluginResult().getMessage());

		CallbackContext login = new CallbackContext("a1", null);
		// This execute overload takes the arguments as a raw JSON string instead of a JSONArray.
		assertTrue(plugins.get("Account").execute("setLoginStatusNative", "[true]", login));
		assertEquals(PluginResult.Status.OK.ordinal(), login.getPluginResult().getStatus());
	}

	@Test
	public void screenShotAnswersAndGetLocationLeavesNoListener() throws Exception {
		BaseCordovaActivity host = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
		Map<String, CordovaPlugin> plugins = TestSupport.plugins(host);
		CallbackContext shot = new CallbackContext("c1", null);
		plugins.get("Screem").execute("screenShot", "[80,0,\"PNG\",0,0,false]", shot);
		assertEquals(PluginResult.Status.OK.ordinal(), shot.getPluginResult().getStatus());

		LocationManager locations = (LocationManager) host.getSystemService(Context.LOCATION_SERVICE);
		CallbackContext where = new CallbackContext("c2", null);
		plugins.get("CommonTools").execute("getLocation", "[]", where);
		assertEquals(PluginResult.Status.OK.ordinal(), where.getPluginResult().getStatus());
		// One simulated network fix is delivered and the looper is idled; an empty listener list
		// afterwards shows that getLocation removed its listener.
		shadowOf(locations).simulateLocation(new Location(LocationManager.NETWORK_PROVIDER));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(locations).getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void collectorUploadsBasicInfoAndClearsTheActionsItSent() {
		StubServer server = TestSupport.server();
		Application app = RuntimeEnvironment.getApplication();
		PAClientCollector.configureIC(app, "");	// no device id: the collector stays off
		PAClientCollector.destory();
		// The package info is edited through the shadow package manager so that the app label
		// comes from nonLocalizedLabel.
		ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
		info.labelRes = 0;	// a host whose label is written as text
		info.nonLocalizedLabel = "TouBa";
		PAClientCollector.configureIC(app, "device-7");
		// The test server's collector field records what arrives at these paths, and the
		// assertions read that record.
		PAClientCollector.setHostAddress(server.baseUrl() + "collector/");
		PAClientCollector.sendBasicInfo();
		// The upload completes asynchronously, so the test waits until the recorded basic info
		// contains the device id.
		TestSupport.waitFor(() -> server.collector.basicInfo.toString().contains("device_id=device-7"));
		assertTrue(server.collector.basicInfo.toString().contains("app_name=TouBa"));

		PAClientCollector.setFunction_use_stat("0000");
		PAClientCollector.collectActionInfo();
		// Each collectActionInfo call stores one action record carrying the function_use_stat
		// value set just before.
		assertEquals(1, PAClientCollector.getActionCount());
		PAClientCollector.sendActionInfo();
		TestSupport.waitFor(() -> PAClientCollector.getActionCount() == 0);
		// The uploaded action is XML, with the value inside a CDATA section.
		assertTrue(server.collector.actionInfo.get(0).contains("<function_use_stat><![CDATA[0000]]></function_use_stat>"));

		// 101 records are stored; after a send that carries at most 100 of them, 101 - 100 = 1
		// must remain.
		for (int i = 0; i < 101; i++) {
			PAClientCollector.collectActionInfo();
		}
		PAClientCollector.sendActionInfo();
		TestSupport.waitFor(() -> PAClientCollector.getActionCount() == 1);	// one upload carries the newest 100; the oldest stays
	}

	@Test
	public void sampleScreenAndOlderHomeStart() {
		// The collector's sample screen only has to start without throwing.
		Robolectric.buildActivity(PAInfoColletorActivity.class).setup();
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		assertTrue(main.get().findViewById(R.id.container) != null);
		main.recreate(); // 如旋转屏幕：接回恢复的投吧页，不再叠加一个
		assertEquals(1, ((ViewGroup) main.get().findViewById(R.id.container)).getChildCount());
	}
}
