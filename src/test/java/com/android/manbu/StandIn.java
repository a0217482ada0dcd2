package com.android.manbu;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;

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
		server = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"stubs/server/StandInServer.java", "stubs/server/data", "80", HOST).inheritIO().start();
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

	/** Runs the main looper until the condition holds (worker threads post their results to it). */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The requests the server has logged so far, one a line. */
	public static String requests() throws Exception {
		return LOG.exists() ? new String(Files.readAllBytes(LOG.toPath()), "UTF-8") : "";
	}
}
