/*
 * Starts MainActivity against the stub server and checks what the start leaves behind: the stored
 * ads, the update dialog, the alarm aimed at ANR and the rate prompt. The rate prompt appears from
 * the second launch on until the user rates.
 */
package com.telvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Locale;

/** The start, and the rate prompt it counts launches for. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private void launch() {
		Robolectric.buildActivity(MainActivity.class).setup();
		// Unlike the tests that await replies, this only advances five seconds of main-looper
		// time, so work the start posts with a delay runs before the test looks for dialogs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
	}

	@Test
	public void startSendsRequestsAndSetsTheAlarm() throws Exception {
		Stub.serve(Stub.shipped());
		Robolectric.buildActivity(MainActivity.class).setup();
		Stub.awaitReplies(2);
		assertEquals("banner-1", AdsHelper.getBannerAds(app));
		assertEquals("Telvalio Plus is out",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The alarm's PendingIntent must carry an intent for the ANR receiver class.
		assertEquals(ANR.class.getName(), shadowOf(shadowOf(alarms).getNextScheduledAlarm().operation)
				.getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void ratePromptFromTheSecondLaunchUntilRated() throws Exception {
		// Empty settings give a 304 with no update and a 404 for ads, so the only dialog a launch
		// can show is the rate prompt.
		Stub.serve("");
		launch();
		assertEquals(0, ShadowDialog.getShownDialogs().size());
		launch();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Rate Telvalio", shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("market://details?id=com.telvalio",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		launch();
		// There is still only one shown dialog after the third launch, because once rated the
		// prompt is not shown again.
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void ratePromptInVietnamese() throws Exception {
		Stub.serve("");
		Locale locale = Locale.getDefault();
		// The default locale is swapped only around the launches and restored in finally, so later
		// tests keep their own locale.
		Locale.setDefault(new Locale("vi"));
		try {
			launch();
			launch();
		} finally {
			Locale.setDefault(locale);
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Đánh giá Telvalio", shadowOf(dialog).getTitle());
		assertTrue(shadowOf(dialog).getMessage().toString().startsWith("Hãy đánh giá ứng dụng Telvalio"));
	}
}
