/*
 * Drives the ANR broadcast receiver end to end. Each helper call writes the promotion list the
 * receiver reads, starts MainActivity so it schedules its alarm, then fires that alarm and drains
 * the main looper so the receiver's work lands in the shadow NotificationManager. The tests read
 * what was posted from that shadow, and one calls ANR.onReceive directly with a context that
 * counts package-manager lookups.
 */
package com.telvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Base64;

import com.gcm.GCMUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

/** The promotion alarm that the start sets, received by ANR. */
@RunWith(RobolectricTestRunner.class)
public class ANRTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private final NotificationManager notifications = (NotificationManager) app
			.getSystemService(Context.NOTIFICATION_SERVICE);

	/**
	 * A null list leaves the messages file as the previous call left it, so a test can rerun the
	 * alarm on the same list or on a deleted file. Each call starts a fresh activity before firing
	 * the next scheduled alarm.
	 */
	private void alarm(String messages) throws Exception {
		if (messages != null) {
			Files.writeString(new File(app.getFilesDir(), FileUtils.MESSAGES_FILE).toPath(), messages);
		}
		Robolectric.buildActivity(MainActivity.class).setup();
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		// Firing only delivers the broadcast, and idling the main looper is what lets the receiver
		// run and post before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void nothingPostedWithoutAValidList() throws Exception {
		// A list whose status is 500 is not a valid one. The later alarm run over it, and then one
		// with no file at all, must post nothing.
		alarm("{\"status\":500,\"messages\":[{\"id\":1,\"type\":1,\"packageName\":\"com.a\"}]}");
		// After the first start and alarm, the first-launch flag is already false, so the empty
		// result of the two later alarms is not down to a first launch.
		assertFalse(GCMUtil.isFirstLauch(app));
		alarm(null);
		new File(app.getFilesDir(), FileUtils.MESSAGES_FILE).delete();
		alarm(null);
		assertEquals(0, shadowOf(notifications).size());
	}

	@Test
	public void laterAlarmPromotesAnAppNotInstalled() throws Exception {
		// Clears the first-launch flag up front, so this first alarm can already promote an app.
		GCMUtil.saveFirstLauch(app, false);
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.a";
		shadowOf(app.getPackageManager()).installPackage(installed);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// com.a is installed and so skipped, while com.b is not, so it is the one promoted. Its
		// icon is a 4 by 4 PNG sent as Base64 that must decode into the large icon.
		alarm("{\"status\":200,\"messages\":[{\"id\":1,\"packageName\":\"com.a\"},"
				+ "{\"id\":5,\"type\":0,\"packageName\":\"com.b\",\"title\":\"B\",\"content\":\"Try B\","
				+ "\"direct_url\":\"https://example.org/b\",\"icon\":\""
				+ Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP) + "\"}]}");
		// A single notification under this id, carrying com.b's title and content, shows that
		// com.a was passed over.
		Notification notification = shadowOf(notifications).getNotification(1007);
		assertEquals("B", notification.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Try B", notification.extras.getString(Notification.EXTRA_TEXT));
		assertNotNull(notification.getLargeIcon());
		// The link is the direct_url, carried as the data of the content PendingIntent's saved
		// intent.
		assertEquals("https://example.org/b",
				shadowOf(notification.contentIntent).getSavedIntent().getDataString());
		assertEquals(1, shadowOf(notifications).size());
		PackageInfo both = new PackageInfo();
		both.packageName = "com.b";
		shadowOf(app.getPackageManager()).installPackage(both);
		notifications.cancelAll();
		// With every listed app installed, this wrapper fails the test once 1000 package-manager
		// lookups are made. A receiver that keeps picking for an app to promote therefore stops
		// with an assertion instead of looping, and it must give up and post nothing.
		Context lookups = new ContextWrapper(app) {
			int count;

			@Override
			public PackageManager getPackageManager() {
				assertTrue("still picking", ++count < 1000);
				return super.getPackageManager();
			}
		};
		new ANR().onReceive(lookups, new Intent());
		assertEquals(0, shadowOf(notifications).size());
	}
}
