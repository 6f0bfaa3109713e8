package com.minevex.touba.start;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.minevex.touba.TestSupport;
import com.minevex.touba.ui.base.BaseCordovaActivity;
import com.pingan.clientinfocollector.PAClientCollector;

import java.util.Map;

import org.apache.cordova.api.CallbackContext;
import org.apache.cordova.api.CordovaPlugin;
import org.apache.cordova.api.PluginResult;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StubServer;

/**
 * The hybrid library's example, doing a host's part and no more: the stub server on a loopback port; the Cordova plugins
 * that res/xml/config.xml lists, created for a page host and called as a page's cordova.exec reaches them; then the
 * client-info collector used as an app uses it, pointed at the stub server, and what the server received.
 * Run: mvn -q test-compile exec:java -Dstart.main=com.minevex.touba.start.LibraryExample
 */
public class LibraryExample {

	public static void main(String[] args) {
		// Start.run exits the JVM with 0 on success or 1 on failure.
		Start.run(Run.class);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@Test
		public void run() throws Exception {
			StubServer server = TestSupport.server();
			System.out.println("stub server: " + server.baseUrl());
			BaseCordovaActivity host = Robolectric.buildActivity(BaseCordovaActivity.class).setup().get();
			// The plugins res/xml/config.xml lists, created for this host.
			Map<String, CordovaPlugin> plugins = TestSupport.plugins(host);
			System.out.println("plugins: " + plugins.keySet());
			// saveData takes a key and a value; the getData calls read them back.
			exec(plugins, "NativeStorage", "saveData", "[\"stock\",\"600000\"]");
			exec(plugins, "NativeStorage", "saveData", "[\"market\",\"SH\"]");
			exec(plugins, "NativeStorage", "getData", "[\"stock\"]");
			exec(plugins, "NativeStorage", "getData", "[\"market\"]");
			// openUri starts an activity from the host, read back from its shadow.
			exec(plugins, "CommonTools", "openUri", "[\"tel\",\"95511\",{}]");
			Intent started = shadowOf(host).getNextStartedActivity();
			System.out.println("  started: " + started.getAction() + " " + started.getData());

			PAClientCollector.configureIC(RuntimeEnvironment.getApplication(), "example-device");
			// The collector is configured first, then pointed at collector/ on the stub server.
			PAClientCollector.setHostAddress(server.baseUrl() + "collector/");
			PAClientCollector.sendBasicInfo();
			PAClientCollector.setFunction_use_stat("0000");
			PAClientCollector.collectActionInfo();
			PAClientCollector.sendActionInfo();
			// Done when basic info has arrived and no queued actions remain, meaning they were
			// sent.
			TestSupport.waitFor(() -> !server.collector.basicInfo.isEmpty() && PAClientCollector.getActionCount() == 0);
			System.out.println("server received BasicInfoServlet: " + server.collector.basicInfo);
			System.out.println("server received ActionInfoServlet: " + server.collector.actionInfo);
		}

		/**
		 * Calls one plugin action as a page would. It prints whether the action was found and, if
		 * the callback finished, its status name and message.
		 */
		private static void exec(Map<String, CordovaPlugin> plugins, String service, String action, String args) throws Exception {
			CallbackContext callback = new CallbackContext(service + "." + action, null);
			boolean found = plugins.get(service).execute(action, new JSONArray(args), callback);
			System.out.println(service + "." + action + args + " -> " + found
					+ (callback.isFinished() ? ", " + PluginResult.Status.values()[callback.getPluginResult().getStatus()] + " " + callback.getPluginResult().getMessage() : ""));
		}
	}
}
