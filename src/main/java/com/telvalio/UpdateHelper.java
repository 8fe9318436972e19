/*
 * Asks the control server through ControlClient whether to show an update or promotion dialog, and
 * stores launcher-ad settings from replies whose status is not 200. checkUpdate sends this app's
 * package name, version name and version code. On a status-200 reply it uses the update type,
 * target package and direct URL to decide whether to call createUpdateWindow, which opens the
 * direct URL or a store page.
 */
package com.telvalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import com.telvalio.bz.UpdateResponse;
import com.gcm.GCMIntentService;
import com.google.gson.Gson;
import com.android.volley.VolleyError;

public class UpdateHelper {

	public static void checkUpdate(final Context context) {
		try {
			final String packageName = GCMIntentService
					.getPackageName(context);
			// Reads this app's own version; a NameNotFoundException skips the request and is only
			// printed.
			PackageInfo pInfo = context.getPackageManager().getPackageInfo(
					packageName, 0);
			String versionName = pInfo.versionName;
			int versionCode = pInfo.versionCode;

			LogUtils.LOGI("Update", "Start request");
			ControlClient.checkAppVersion(packageName, versionName, versionCode,
					new NetworkListener(context) {

						@Override
						public void onSuccess(String response) {
							super.onSuccess(response);
							if (JsonUtils.isJSONValid(response)) {
								Gson gson = new Gson();
								UpdateResponse updateVersionResponse = gson
										.fromJson(response, UpdateResponse.class);
								if (updateVersionResponse != null
										&& updateVersionResponse.getStatus()
												.equals(200)) {
									LogUtils.LOGI("Update Success", "Non null");
									String message = updateVersionResponse
											.getMessage();
									String packageUpdateName = updateVersionResponse
											.getPackageName();
									String direct = updateVersionResponse
											.getDirectUrl();
									Integer type = updateVersionResponse
											.getUpdateType();
									String title = updateVersionResponse
											.getTitle();
									boolean isForceUpdate = false;
									if (updateVersionResponse
											.getForce_update() == 1) {
										isForceUpdate = true;
									}
									if (type == 1
											&& !packageUpdateName
													.equalsIgnoreCase(packageName)
											&& !HandleInstall.isInstalled(
													context, packageUpdateName)
											|| type == 0
											&& direct != null
											&& !direct.equals("")
											&& !HandleInstall
													.isInstalled(
															context,
															direct.substring(direct
																	.indexOf("?id=") + 4))) {
										createUpdateWindow(context, title,
												message, type,
												packageUpdateName, direct,
												isForceUpdate);
									} else {
										// Otherwise the dialog still shows when the target is this
										// app itself, by package name for type 1 or the ?id= part
										// for type 0; another app that is already installed shows
										// nothing.
										if (type == 1
												&& packageName
														.equals(packageUpdateName)
												|| type == 0
												&& direct != null
												&& !direct.equals("")
												&& packageName.equals(direct
														.substring(direct
																.indexOf("?id=") + 4))) {
											createUpdateWindow(context, title,
													message, type,
													packageUpdateName, direct,
													isForceUpdate);
										}
									}
								} else if (null != updateVersionResponse) {
									// Non-200 replies carry the launcher settings: the type is
									// saved as given, and the flag is true only when getAdsLaucher
									// returns 1.
									Integer ad_lancher = updateVersionResponse
											.getAdsLaucher();
									Integer launcher_type = updateVersionResponse
											.getLauncher_type();
									AdsHelper.saveLauncherAdsType(context, launcher_type);
									LogUtils.LOGI("Type", launcher_type + "");
									if (ad_lancher == 1) {
										AdsHelper.saveLauncherAdsStatus(context, true);
									} else {
										AdsHelper.saveLauncherAdsStatus(context, false);

									}
								}
							}
						}

						@Override
						public void onError(VolleyError error) {
							super.onError(error);
						}

					});
		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
	}

	/***
	 * Get Adunitid
	 * 
	 * @param package_name
	 */
	public static void getAdsUnitId(final Context context, String package_name) {
		// package_name is only null-checked; the request uses the context's package name, and both
		// callbacks only call the NetworkListener defaults.
		String packageName = GCMIntentService.getPackageName(context);
		if (context != null && package_name != null) {
			ControlClient.getAdsInfo(packageName, new NetworkListener(context) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
				}

				@Override
				public void onError(VolleyError error) {
					super.onError(error);
				}
			});
		}
	}

	/**
	 * Create dialog
	 * 
	 * @param context
	 * @param title
	 * @param message
	 * @param type
	 * @param packageUpdateName
	 * @param direct
	 */
	public static void createUpdateWindow(final Context context, String title,
			String message, final Integer type,
			final String packageUpdateName, final String direct,
			boolean isForceUpdate) {
		AlertDialog.Builder alertDialogBuilder;
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			alertDialogBuilder = new AlertDialog.Builder(context,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			alertDialogBuilder = new AlertDialog.Builder(context);
		}
		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		// The dialog becomes cancelable, with a CANCEL button, only when isForceUpdate is false,
		// so a forced update can be left only through OK.
		alertDialogBuilder.setCancelable(false);
		alertDialogBuilder.setPositiveButton("OK",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						String url;
						// Type 0 opens the server's direct URL as given; any other type opens the
						// store page for packageUpdateName.
						if (type == 0) {
							url = direct;
						} else {
							url = "market://details?id=" + packageUpdateName;
						}
						LogUtils.LOGI("Update Success", "url: " + url);
						if (url != null && !url.equals("")) {
							intent.setData(Uri.parse(url));
							context.startActivity(intent);
						}
					}
				});
		if (!isForceUpdate) {
			alertDialogBuilder.setCancelable(true);
			alertDialogBuilder.setNegativeButton("CANCEL",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});

		}
		// create alert dialog
		if (context instanceof Activity) {
			// As in AdsHelper, the dialog is only shown for an Activity context that is not
			// finishing.
			Activity activity = (Activity) context;
			if (!activity.isFinishing()) {
				AlertDialog alertDialog = alertDialogBuilder.create();
				// show it
				alertDialog.show();
			}
		}
	}
}
