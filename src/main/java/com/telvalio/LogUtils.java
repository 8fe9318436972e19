package com.telvalio;

import android.util.Log;

/** Log */
public class LogUtils {

	/** Writes an info line to the Android log. */
	public static void LOGI(String tag, String message) {
		Log.i(tag, message);
	}
}
