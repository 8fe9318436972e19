package com.telvalio;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/** Control server requests, sent through one Volley queue. */
public class ControlClient {

	private static RequestQueue queue;

	private static Context queueContext;

	/** Asks whether a newer version of the app is out. */
	public static void checkAppVersion(String packageName, String versionName,
			int versionCode, NetworkListener listener) {
		get("check_version?package=" + Uri.encode(packageName)
				+ "&version_name=" + Uri.encode(versionName)
				+ "&version_code=" + versionCode, listener);
	}

	/** Asks for the app's ad settings. */
	public static void getAdsInfo(String packageName, NetworkListener listener) {
		get("ads?package=" + Uri.encode(packageName), listener);
	}

	private static void get(String path, NetworkListener listener) {
		Context app = listener.context.getApplicationContext();
		// The queue belongs to one application; a new one gets a new queue.
		if (queueContext != app) {
			if (queue != null) {
				queue.stop();
			}
			queue = Volley.newRequestQueue(app);
			queueContext = app;
		}
		queue.add(new StringRequest(app.getString(R.string.server_url) + path,
				listener, listener));
	}
}
