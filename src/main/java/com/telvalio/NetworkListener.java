/*
 * Routes Volley's success and error callbacks to onSuccess and onError, which only log by default.
 * Subclasses override these and call super to keep the log line. ControlClient reads the held
 * context to get its request queue.
 */
package com.telvalio;

import android.content.Context;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Volley's listener for one request; subclasses act on the reply. */
public class NetworkListener implements Response.Listener<String>,
		Response.ErrorListener {

	public static final String TAG = "Network";

	protected final Context context;

	public NetworkListener(Context context) {
		this.context = context;
	}

	@Override
	public void onResponse(String response) {
		onSuccess(response);
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		onError(error);
	}

	public void onSuccess(String response) {
		LogUtils.LOGI(TAG, "Response: " + response);
	}

	public void onError(VolleyError error) {
		LogUtils.LOGI(TAG, "Error: " + error);
	}
}
