/*
 * Prints, rather than asserts, the title and message of each dialog shown over two launches. It
 * never calls Stub.serve, so replies only come if a server already listens on the stub's port.
 */
package com.telvalio;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** Opens the app twice against the running stub server and prints the dialogs it shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		for (int launch = 1; launch <= 2; launch++) {
			Robolectric.buildActivity(MainActivity.class).setup();
			// Replies are counted over the whole test, so the second launch waits for four.
			Stub.awaitReplies(2 * launch);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		}
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			System.out.println(shadowOf((AlertDialog) dialog).getTitle() + ": "
					+ shadowOf((AlertDialog) dialog).getMessage());
		}
	}
}
