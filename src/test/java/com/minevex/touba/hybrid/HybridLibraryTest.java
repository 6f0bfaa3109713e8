package com.minevex.touba.hybrid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.content.res.XmlResourceParser;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.MainActivity;
import com.pingan.clientinfocollector.PAClientCollector;
import com.pingan.clientinfocollector.PAInfoColletorActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaInterface;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.xmlpull.v1.XmlPullParser;

/** Issue 16, library: the Cordova plugins that res/xml/config.xml registers, and the library's sample and the older home. */
@RunWith(RobolectricTestRunner.class)
public class HybridLibraryTest {

	@BeforeClass
	public static void startServer() {
		TestSupport.server();
	}

	@Test
	public void configRegistersThePluginsAndNativeStorageKeepsAString() throws Exception {
		final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		CordovaInterface cordova = new CordovaInterface() {
			public void startActivityForResult(CordovaPlugin command, Intent intent, int requestCode) {
			}
			public void setActivityResultCallback(CordovaPlugin plugin) {
			}
			public Activity getActivity() {
				return activity;
			}
			public Object onMessage(String id, Object data) {
				return null;
			}
			public ExecutorService getThreadPool() {
				return null;
			}
		};
		List<String> names = new ArrayList<String>();
		CordovaPlugin storage = null;
		CordovaPlugin account = null;
		XmlResourceParser xml = activity.getResources().getXml(R.xml.config);
		for (int e = xml.getEventType(); e != XmlPullParser.END_DOCUMENT; e = xml.next()) {
			if (e == XmlPullParser.START_TAG && "plugin".equals(xml.getName())) {
				CordovaPlugin plugin = (CordovaPlugin) Class.forName(xml.getAttributeValue(null, "value")).newInstance();
				plugin.initialize(cordova, null);
				names.add(xml.getAttributeValue(null, "name"));
				if ("NativeStorage".equals(names.get(names.size() - 1))) {
					storage = plugin;
				} else if ("Account".equals(names.get(names.size() - 1))) {
					account = plugin;
				}
			}
		}
		assertEquals("[CommonTools, ContactPicker, NativeStorage, Screem, Account]", names.toString());

		CallbackContext save = new CallbackContext("s1", null);
		assertTrue(storage.execute("saveData", new JSONArray("[\"stock\",\"600000\"]"), save));
		assertEquals(PluginResult.Status.OK.ordinal(), save.getPluginResult().getStatus());
		CallbackContext get = new CallbackContext("s2", null);
		storage.execute("getData", new JSONArray("[\"stock\"]"), get);
		assertEquals("\"600000\"", get.getPluginResult().getMessage());

		CallbackContext login = new CallbackContext("a1", null);
		assertTrue(account.execute("setLoginStatusNative", "[true]", login));
		assertEquals(PluginResult.Status.OK.ordinal(), login.getPluginResult().getStatus());
	}

	@Test
	public void sampleScreenAndOlderHomeStart() {
		Robolectric.buildActivity(PAInfoColletorActivity.class).setup();
		// pa_cc_enabled 为 false：收集器关闭，之后的调用什么也不做
		PAClientCollector.sendActionInfo();
		Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(main.findViewById(R.id.container) != null);
	}
}
