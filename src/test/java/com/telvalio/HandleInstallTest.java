/*
 * Sends package-added and package-removed broadcasts to HandleInstall and reads back the
 * package-name set it keeps in SharedPreferences. It then checks the uninstall set filled through
 * saveUninstallPackageName. Both sets keep a name once, whatever its case.
 */
package com.telvalio;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;

/** Install tracking through the manifest's package broadcasts. */
@RunWith(RobolectricTestRunner.class)
public class HandleInstallTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private Set<String> broadcast(String action, String packageName) {
		Intent intent = new Intent(action, Uri.parse("package:" + packageName));
		// Robolectric gives manifest receivers their actions but not their data scheme.
		assertEquals(HandleInstall.class.getName(), app.getPackageManager()
				.queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
		// Delivering explicitly to HandleInstall stands in for the scheme filter, once the query
		// above has confirmed that the manifest routes the action to it.
		app.sendBroadcast(intent.setClass(app, HandleInstall.class));
		shadowOf(Looper.getMainLooper()).idle();
		return HandleInstall.getInstallSharePreference(app)
				.getStringSet(HandleInstall.KEY_PACKAGE_NAME_SET, null);
	}

	@Test
	public void addedPackagesAreRecordedOnce() {
		assertEquals(Set.of("com.new.app"), broadcast(Intent.ACTION_PACKAGE_ADDED, "com.new.app"));
		// A name that differs only in case adds no second entry, and a removal leaves the recorded
		// install in the set.
		assertEquals(Set.of("com.new.app"), broadcast(Intent.ACTION_PACKAGE_ADDED, "Com.New.App"));
		assertEquals(Set.of("com.new.app"), broadcast(Intent.ACTION_PACKAGE_REMOVED, "com.new.app"));
	}

	@Test
	public void uninstallSetKeepsOneEntryPerName() {
		// No uninstall has been saved yet, so the set is absent rather than empty.
		assertEquals(null, HandleInstall.getUninstallSet(app));
		HandleInstall.saveUninstallPackageName(app, "com.old.app");
		HandleInstall.saveUninstallPackageName(app, "COM.OLD.APP");
		assertEquals(Set.of("com.old.app"), HandleInstall.getUninstallSet(app));
	}
}
