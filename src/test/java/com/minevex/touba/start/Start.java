package com.minevex.touba.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;

import com.minevex.touba.R;
import com.minevex.touba.TestSupport;

import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start of the program: the stub API server on a loopback port, the app pointed at it, and the manifest's launcher
 * activity run under Robolectric, printing each screen's name and texts: the splash, after 4 s the user guide on a first
 * run, its enter button, then Home with the TouBa tab filled from the server.
 * Run: mvn -q test-compile exec:java
 */
public class Start {

	public static void main(String[] args) {
		run(Run.class);
	}

	/** Runs a Robolectric-runner class as a program: prints its failures and exits, since Robolectric leaves threads running. */
	static void run(Class<?> program) {
		Result result = JUnitCore.runClasses(program);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Exit code 0 means every test passed and 1 means any failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Run {

		@BeforeClass
		public static void server() {
			System.out.println("stub API server: " + TestSupport.server().baseUrl());
		}

		@Test
		public void launch() throws Exception {
			// Resolves the launcher from the manifest instead of naming it. get(0) fails if none
			// is declared.
			Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
					.queryIntentActivities(launcher, 0).get(0);
			launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
			Activity screen = show(launcher);
			// Four seconds of looper time carries the splash past its delay.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
			screen = show(shadowOf(screen).getNextStartedActivity());
			View enter = screen.findViewById(R.id.btn_enter);
			// btn_enter exists only on the first-run guide. Otherwise this screen is already Home.
			if (enter != null) {
				enter.performClick();
				screen = show(shadowOf(screen).getNextStartedActivity());
			}
		}

		private static Activity show(Intent intent) throws Exception {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			Activity activity = Robolectric.buildActivity(type, intent).setup().get();
			// 50 rounds of idle plus a 20 ms sleep, about 1 s, give background requests time to
			// post their results to the main looper.
			for (int i = 0; i < 50; i++) {
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
			System.out.println("== " + type.getSimpleName());
			System.out.print(TestSupport.texts(activity));
			return activity;
		}
	}
}
