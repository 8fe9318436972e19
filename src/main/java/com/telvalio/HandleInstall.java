/*
 * Records installed package names in SharedPreferences and checks whether a package is present on
 * the device. The receiver takes the package name from each broadcast's data URI. Package-added
 * broadcasts append it to a set in install_preference, while package-removed broadcasts are only
 * logged. isInstalled asks the PackageManager directly, and a second set in
 * uninstall_info_preference, kept under the same key name, is read and written through the static
 * uninstall helpers.
 */
package com.telvalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HandleInstall extends BroadcastReceiver {

	public static final String INSTALL_PREFERENCE = "install_preference";

	public static final String KEY_PACKAGE_NAME_SET = "key_package_name_set";
	
	public static final String UNINSTALL_INFO_PREFERENCE = "uninstall_info_preference";

	@Override
	public void onReceive(Context context, Intent intent) {
		String packageName = getPackageName(intent);
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
			// An empty or null package name is neither saved nor logged.
			if (packageName != null && !packageName.equals("")) {
				LogUtils.LOGI("Install", packageName);
				saveInstallPackageName(context, packageName);
			}
		}
		if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
			if (packageName != null && !packageName.equals("")) {
				LogUtils.LOGI("Uninstall", packageName);
			}
		}
	}

	/**
	 * getPackageName of installed or uninstall
	 * 
	 * @param intent
	 *            : intent
	 */
	private static String getPackageName(Intent intent) {
		// Package broadcasts carry a data URI such as package:com.example.app, whose
		// scheme-specific part is the bare package name.
		return intent.getData().getSchemeSpecificPart();
	}

	public static SharedPreferences getInstallSharePreference(Context context) {
		return context
				.getSharedPreferences(INSTALL_PREFERENCE, Context.MODE_PRIVATE);
	}

	/**
	 * save Install packagename
	 */
	public void saveInstallPackageName(Context context, String packageName) {
		Set<String> packageName_set = getInstallSharePreference(context)
				.getStringSet(KEY_PACKAGE_NAME_SET, null);
		if (packageName_set == null) {
			packageName_set = new HashSet<String>();
		} else {
			// the set returned by the preferences must not be modified
			packageName_set = new HashSet<String>(packageName_set);
		}
		// The duplicate check ignores case, so com.Example.App is not added when com.example.app
		// is stored, which a plain add would allow.
		for (String temp : packageName_set) {
			if (temp.equalsIgnoreCase(packageName)) {
				return;
			}
		}
		packageName_set.add(packageName);
		getInstallSharePreference(context).edit().putStringSet(
				KEY_PACKAGE_NAME_SET, packageName_set).commit();
	}

	/**
	 * Check app has installed
	 */
	public static boolean isInstalled(Context context, String pkgName) {
		boolean isInstall = false;
		// Each call fetches the whole installed-application list and compares names without regard
		// to case; false comes back when no entry matches.
		List<ApplicationInfo> pkgAppsList = context.getPackageManager()
				.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo info : pkgAppsList) {
			if (info.packageName.equalsIgnoreCase(pkgName)) {
				isInstall = true;
				break;
			}
		}
		return isInstall;
	}
	
	/**
	 * Uninstall function
	 */
	public static final SharedPreferences getUninstallSharedPreference(
			Context context) {
		return context.getSharedPreferences(UNINSTALL_INFO_PREFERENCE,
				Context.MODE_PRIVATE);
	}

	public static Set<String> getUninstallSet(Context context) {
		// Returns null, not an empty set, when nothing has been saved.
		return getUninstallSharedPreference(context).getStringSet(
				KEY_PACKAGE_NAME_SET, null);
	}

	public static void saveUninstallPackageName(Context context,
			String pakageName) {
		// Works like saveInstallPackageName, with the same copy and case-insensitive duplicate
		// check, but on the uninstall file.
		Set<String> packageName_set = getUninstallSharedPreference(context)
				.getStringSet(KEY_PACKAGE_NAME_SET, null);
		if (packageName_set == null) {
			packageName_set = new HashSet<String>();
		} else {
			// the set returned by the preferences must not be modified
			packageName_set = new HashSet<String>(packageName_set);
		}
		for (String temp : packageName_set) {
			if (temp.equalsIgnoreCase(pakageName)) {
				return;
			}
		}
		packageName_set.add(pakageName);
		getUninstallSharedPreference(context).edit().putStringSet(
				KEY_PACKAGE_NAME_SET, packageName_set).commit();
	}

}
