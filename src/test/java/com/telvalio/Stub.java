/*
 * Starts the stub control server in its own JVM when nothing answers on its port, and points it at
 * a settings file that every serve call rewrites. The server rereads that file on each request, so
 * later tests change the replies without a restart.
 */
package com.telvalio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs stubs/ControlServer.java on the given settings, and waits for the app's replies. */
class Stub {

	static final Path SETTINGS = Path.of("target/test-apps.properties");

	static void serve(String settings) throws Exception {
		Files.writeString(SETTINGS, settings);
		if (!listening()) {
			// The relative paths assume the project root is the working directory. The child uses
			// the same Java installation, and the shutdown hook stops it when the test JVM exits.
			Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
					"stubs/ControlServer.java", SETTINGS.toString()).redirectErrorStream(true)
					.redirectOutput(new File("target/stub.log")).start();
			Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
			// Polls at most 300 times at 100 ms, about 30 s, and returns without error if the port
			// never opens.
			for (int i = 0; i < 300 && !listening(); i++) {
				Thread.sleep(100);
			}
		}
	}

	static String shipped() throws IOException {
		return Files.readString(Path.of("stubs/apps.properties"));
	}

	/**
	 * Any listener on port 8642 counts, whether or not it is the stub.
	 */
	private static boolean listening() {
		try (Socket socket = new Socket("127.0.0.1", 8642)) {
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	/** Runs the main looper until the app has logged this many replies in the test. */
	static void awaitReplies(int count) throws InterruptedException {
		// At most 500 rounds of 20 ms each, then it returns even if fewer replies were logged. The
		// final idle runs whatever arrived last.
		for (int i = 0; i < 500 && ShadowLog.getLogsForTag(NetworkListener.TAG).size() < count; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
