package com.minevex.touba;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.concurrent.Callable;

import server.StubServer;

/**
 * What the tests share: the stub API server, started once in-process on a loopback port, with the app pointed at it through
 * the touba.server setting; waiting for work the HTTP threads post to the paused main looper; reading a screen's texts.
 * Call server() from a @BeforeClass method, before the app's UriUtil is loaded.
 */
public final class TestSupport {

	private static StubServer server;

	public static synchronized StubServer server() {
		if (server == null) {
			try {
				server = new StubServer();
				server.start(0);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			System.setProperty("touba.server", server.baseUrl());
		}
		return server;
	}

	/** Runs the main looper until the condition holds (about ten seconds at most). */
	public static void waitFor(Callable<Boolean> condition) {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (Boolean.TRUE.equals(condition.call())) {
					return;
				}
				Thread.sleep(20);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
		}
		fail("condition not met in time");
	}

	/** The texts of the shown TextViews (buttons and edit boxes included) of a screen, one a line. */
	public static String texts(Activity activity) {
		StringBuilder out = new StringBuilder();
		collect(activity.getWindow().getDecorView(), out);
		return out.toString();
	}

	private static void collect(View view, StringBuilder out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	private TestSupport() {
	}
}
