/*
 * Checks the update dialog the start shows from the stub's check_version reply, and what its OK
 * button opens. Each launch serves base settings (latest version 2, a title and a message) plus
 * the test's extra keys, starts MainActivity, waits for the start's two replies and returns the
 * newest AlertDialog. clickOk presses OK and returns the data of the activity that press started.
 */
package com.telvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** UpdateHelper.checkUpdate from the start, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private AlertDialog launch(String settings) throws Exception {
		// Properties.load keeps the last value of a repeated key, so the extra settings override
		// the base. For example, latest_version_code=1 below replaces 2, and the stub then answers
		// 304 instead of offering an update.
		Stub.serve("com.telvalio.latest_version_code=2\ncom.telvalio.title=New\n"
				+ "com.telvalio.message=Get it\n" + settings);
		Robolectric.buildActivity(MainActivity.class).setup();
		Stub.awaitReplies(2);
		// This is the newest dialog shown in the whole test, so if a launch shows none, an earlier
		// dialog comes back again, and null only means no launch has shown one yet.
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private String clickOk(AlertDialog dialog) {
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
	}

	@Test
	public void marketUpdateForAnotherPackage() throws Exception {
		AlertDialog dialog = launch("com.telvalio.updateType=1\ncom.telvalio.packageName=com.new.app\n");
		assertEquals("New", shadowOf(dialog).getTitle());
		assertEquals("Get it", shadowOf(dialog).getMessage());
		assertTrue(shadowOf(dialog).isCancelable());
		// updateType 1 points OK at the market page of packageName, here another app, and without
		// force_update the dialog can be dismissed.
		assertEquals(View.VISIBLE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
		assertEquals("market://details?id=com.new.app", clickOk(dialog));
	}

	@Test
	public void forcedUpdateHasNoCancel() throws Exception {
		AlertDialog dialog = launch("com.telvalio.updateType=1\ncom.telvalio.packageName=com.new.app\n"
				+ "com.telvalio.force_update=1\n");
		assertFalse(shadowOf(dialog).isCancelable());
		assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
	}

	@Test
	public void updateOfThisApp() throws Exception {
		assertEquals("market://details?id=com.telvalio",
				clickOk(launch("com.telvalio.updateType=1\ncom.telvalio.packageName=com.telvalio\n")));
		assertEquals("https://example.org/get?id=com.telvalio", clickOk(launch("com.telvalio.updateType=0\n"
				+ "com.telvalio.directUrl=https://example.org/get?id=com.telvalio\n")));
	}

	@Test
	public void directUpdateUntilItsPackageIsInstalled() throws Exception {
		// The test's first launch shows nothing, so null here means an empty directUrl with
		// updateType 0 gives no dialog.
		assertEquals(null, launch("com.telvalio.updateType=0\ncom.telvalio.directUrl=\n"));
		String settings = "com.telvalio.updateType=0\ncom.telvalio.packageName=com.telvalio\n"
				+ "com.telvalio.directUrl=https://example.org/get?id=com.new.app\n";
		assertEquals("https://example.org/get?id=com.new.app", clickOk(launch(settings)));
		// com.new.app appears only in the directUrl's id, since packageName is this app.
		// Installing it is what stops the next launch from prompting, and the shown count stays at
		// one.
		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.new.app";
		shadowOf(app.getPackageManager()).installPackage(installed);
		launch(settings);
		assertEquals(1, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void noUpdateStoresTheLauncherAds() throws Exception {
		// Version 1 is not above the version the app reports, so the stub replies 304 with
		// adsLaucher and launcher_type, which the app stores instead of showing a dialog.
		assertEquals(null, launch("com.telvalio.latest_version_code=1\ncom.telvalio.adsLaucher=1\n"
				+ "com.telvalio.launcher_type=" + AdsHelper.LAUNCHER_TYPE_STA + "\n"));
		assertTrue(AdsHelper.isLauncherShow(app));
		assertEquals(AdsHelper.LAUNCHER_TYPE_STA, AdsHelper.getLauncherType(app));
	}
}
