/*
 * Keeps two boolean flags in one private preference file. Each save commits synchronously, so a
 * read right after it sees the new value.
 */
package com.gcm;

import android.content.Context;
import android.content.SharedPreferences;

/** GCM flags, in one private preference file. */
public class GCMUtil {

	private static final String GCM_PREFERENCE = "gcm_preference";
	private static final String KEY_FIRST_LAUNCH = "key_first_launch";
	/**
	 * AdsHelper sets this flag to false when an ad reply has a status other than 200.
	 */
	private static final String KEY_SEND_APP_INFO = "key_send_app_info";

	private static SharedPreferences getPreference(Context context) {
		return context.getSharedPreferences(GCM_PREFERENCE,
				Context.MODE_PRIVATE);
	}

	/** True until saveFirstLauch stores otherwise. */
	public static boolean isFirstLauch(Context context) {
		return getPreference(context).getBoolean(KEY_FIRST_LAUNCH, true);
	}

	public static void saveFirstLauch(Context context, boolean is) {
		getPreference(context).edit().putBoolean(KEY_FIRST_LAUNCH, is)
				.commit();
	}

	public static void saveSendAppInfoFlag(Context context, boolean is) {
		getPreference(context).edit().putBoolean(KEY_SEND_APP_INFO, is)
				.commit();
	}
}
