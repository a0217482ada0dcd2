package com.android.manbu;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.ListView;

import com.android.manbu.activity.NewMainActivity;

import com.android.sdksandbox.flags.FeatureFlags;
import com.android.sdksandbox.flags.Flags;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/** Starts the stand-in server (stubs/server) once for the test run, and waits on the app's threads. */
public final class StandIn {
	/** The loopback address it listens on; stubs/hosts (or -Dhosts.file) maps the app's hosts to it. */
	public static final String HOST = System.getProperty("standin.host", "127.0.0.1");
	private static final File LOG = new File("stubs/server/data/requests.log");
	private static Process server;

	public static synchronized void start() throws Exception {
		if (server != null) {
			return;
		}
		LOG.delete();
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/StandInServer.java", "stubs/server/data", "80", HOST,
				System.getProperty("manbu.report.port", "2332")).inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
		for (int i = 0; i < 200; i++) {
			try (Socket s = new Socket(HOST, 80)) {
				return;
			} catch (Exception notYet) {
				Thread.sleep(100);
			}
		}
		throw new IllegalStateException("stand-in server did not start");
	}

	/**
	 * Starts the server and keeps a login of the stand-in's user as the login screen does (user id 7,
	 * hold id 3, car 10001); the caller may add to the prefs and commits them.
	 */
	public static SharedPreferences.Editor logIn(String user) throws Exception {
		start();
		embeddedActivities();
		return RuntimeEnvironment.getApplication().getSharedPreferences("user", Context.MODE_PRIVATE).edit()
				.putString("USERANDPWD", "UserName=" + user + "&Pwd=123456").putString("USERID", "7")
				.putString("HOLDID", "3").putString("OBJECTID", "10001");
	}

	/** Opens the entry of the main frame's "more" list with this title; returns the intent it starts. */
	public static Intent more(NewMainActivity frame, String title) {
		frame.findViewById(R.id.btn_more).performClick();
		ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
				.getContentView().findViewById(R.id.lv_rightmenu);
		shadowOf(list).clickFirstItemContainingText(title);
		return shadowOf(frame).getNextStartedActivity();
	}

	/**
	 * Lets ActivityGroup embed activities under Robolectric, whose package manager can't answer the
	 * SDK-sandbox check that ActivityThread makes for each embedded launch: that check is turned off.
	 */
	public static void embeddedActivities() throws Exception {
		Field f = Flags.class.getDeclaredField("FEATURE_FLAGS");
		f.setAccessible(true);
		FeatureFlags flags = (FeatureFlags) f.get(null);
		f.set(null, Proxy.newProxyInstance(FeatureFlags.class.getClassLoader(),
				new Class<?>[] { FeatureFlags.class }, (proxy, method, args) -> method.getName()
						.equals("sandboxActivitySdkBasedContext") ? false : method.invoke(flags, args)));
	}

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		RuntimeException last = null;
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				if (condition.getAsBoolean()) {
					return;
				}
			} catch (RuntimeException notYet) { // e.g. a list emptied while it reloads
				last = notYet;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out", last);
	}

	/** The requests the server has logged so far, one a line. */
	public static String requests() throws Exception {
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), "UTF-8") : "";
	}

	/** How many logged requests contain the text. */
	public static int requests(String text) {
		try {
			return requests().split(java.util.regex.Pattern.quote(text), -1).length - 1;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Whether the server has logged a request containing the text. */
	public static boolean requestsHave(String text) {
		try {
			return requests().contains(text);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
