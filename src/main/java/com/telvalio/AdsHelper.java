/*
 * Keeps advertising configuration and a rate-this-app prompt in SharedPreferences. getAdsInfo asks
 * ControlClient for this package's ad settings and writes each network id and type into the
 * key_advertisement preference file through the save methods; the getters read them back with
 * fixed defaults. UpdateHelper writes the launcher flag and type through saveLauncherAdsStatus and
 * saveLauncherAdsType. app_launched counts launches in a separate apprater file and, once the
 * count reaches LAUNCHES_UNTIL_PROMPT, schedules showRateDialog, which records dontshowagain only
 * when the user picks rate.
 */
package com.telvalio;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;

import com.telvalio.bz.AdvertiseResponse;
import com.gcm.GCMIntentService;
import com.gcm.GCMUtil;
import com.google.gson.Gson;
import com.android.volley.VolleyError;

import java.util.Locale;

/** Handel Ads */
public class AdsHelper {
	/** day */
	private static final int DAYS_UNTIL_PROMPT = 0;
	/** launch app */
	private static final int LAUNCHES_UNTIL_PROMPT = 2;
	/**
	 * Ads
	 */
	private static final String KEY_START_APP = "key_start_app";
	/**
	 * The string values, not the constant names, are what get stored, so changing one leaves
	 * values already saved under the old key unread.
	 */
	private static final String KEY_LAUNCHER_ADS = "key_l_ads";
	private static final String KEY_BANNER_ID = "key_banner";
	private static final String KEY_INTER_ID = "key_inter_id";
	public static final String KEY_ADVERTISEMENT = "key_advertisement";
	private static final String KEY_VIDEO_ADS = "key_video_ads";
	private static final String KEY_FB_BANNER = "key_fb_banner";
	private static final String KEY_FB_INTERSTITIAL = "KEY_FB_INTERSTITIAL";

	/**
	 * Launcher ad network codes stored under KEY_LAUNCHER_TYPE. getLauncherType returns 0 when
	 * nothing is saved, which matches none of them.
	 */
	public static final int LAUNCHER_TYPE_ADM = 1;
	public static final int LAUNCHER_TYPE_FB = 2;
	public static final int LAUNCHER_TYPE_STA = 3;

	/**
	 * Type
	 */
	private static final String KEY_LAUNCHER_TYPE = "KEY_L_TYPE";
	/**
	 * Type codes for banner and interstitial ads; their getters return 1 when nothing is saved.
	 */
	private static final String KEY_BANNER_TYPE = "key_banner_type";
	private static final String KEY_INTERS_TYPE = "key_inters_type";

	/**
	 * Rate App
	 */
	public static void app_launched(final Context mContext) {
		// The apprater file is separate from the ad preferences and holds launch_count,
		// date_firstlaunch and dontshowagain.
		SharedPreferences prefs = mContext.getSharedPreferences(
				"apprater", Context.MODE_PRIVATE);
		if (prefs.getBoolean("dontshowagain", false)) {
			return;
		}

		final SharedPreferences.Editor editor = prefs.edit();
		// The count goes up before the check, so the first call stores 1 and the second stores 2,
		// which reaches LAUNCHES_UNTIL_PROMPT; every later call schedules the dialog again until
		// dontshowagain is set.
		long launch_count = prefs.getLong("launch_count", 0) + 1;
		editor.putLong("launch_count", launch_count);

		Long date_firstLaunch = prefs.getLong("date_firstlaunch", 0);
		// Zero means no first-launch time has been stored yet, so the current time is recorded
		// once and kept afterwards.
		if (date_firstLaunch == 0) {
			date_firstLaunch = System.currentTimeMillis();
			editor.putLong("date_firstlaunch", date_firstLaunch);
		}

		if (launch_count >= LAUNCHES_UNTIL_PROMPT) {
			// With DAYS_UNTIL_PROMPT at 0 the added wait is 0 ms, so this holds unless the clock
			// is set before the stored first launch.
			if (System.currentTimeMillis() >= date_firstLaunch
					+ (DAYS_UNTIL_PROMPT * 24 * 60 * 60 * 1000L)) {
				long delayLoading = 5000L;
				// new Handler() binds to the calling thread's Looper, so app_launched must run on
				// a thread that has one, normally the main thread; the dialog then appears about 5
				// seconds later.
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						// The same editor goes to the dialog so the rate button can add
						// dontshowagain to it and commit again later.
						showRateDialog(mContext, editor);
					}
				}, delayLoading);
			}
		}
		// Committing here saves the count and first-launch time at once, before the delayed dialog
		// runs.
		editor.commit();
	}

	/**
	 * Rate dialog
	 * 
	 * @param mContext
	 *            : context
	 * @param editor
	 *            : editor
	 */
	public static void showRateDialog(final Context mContext,
			final SharedPreferences.Editor editor) {
		String APP_TITLE = getApplicationName(mContext);
		String message;
		String rate;
		String later;
		String no_thanks;
		String title;
		// getDisplayLanguage names the language in the default locale itself, so this matches when
		// the device language is Vietnamese; any other language gets the English texts.
		if (Locale.getDefault().getDisplayLanguage()
				.equalsIgnoreCase("Tiếng Việt")) {
			message = "Hãy đánh giá ứng dụng " + APP_TITLE
					+ " với 5 sao để ủng hộ nhà phát triển, xin cảm ơn!";
			rate = "Đánh giá";
			later = "Để sau";
			no_thanks = "Không, cảm ơn";
			title = "Đánh giá";
		} else {
			message = "If you enjoy using " + APP_TITLE
					+ ", please take a moment to rate it. Thanks for your support!";
			rate = "Rate it";
			later = "Later";
			no_thanks = "No, Thanks";
			title = "Rate";
		}
		AlertDialog.Builder builder;
		// From Lollipop on the dialog uses the platform Material light alert theme; older versions
		// use the context's default dialog theme.
		if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
			builder = new AlertDialog.Builder(mContext,
					android.R.style.Theme_Material_Light_Dialog_Alert);
		} else {
			builder = new AlertDialog.Builder(mContext);
		}
		final AlertDialog dialog = builder.create();

		dialog.setTitle(title + " " + APP_TITLE);
		dialog.setMessage(message);
		// The no-thanks and later buttons only close the dialog; neither sets dontshowagain, so
		// app_launched keeps scheduling the prompt on later launches.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, no_thanks,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.setButton(DialogInterface.BUTTON_NEUTRAL, later,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				});
		dialog.setButton(DialogInterface.BUTTON_POSITIVE, rate,
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (editor != null) {
							editor.putBoolean("dontshowagain", true);
							editor.commit();
						}
						// Opens this app's store page through a market URI built from
						// GCMIntentService.getPackageName.
						mContext.startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://details?id="
										+ GCMIntentService.getPackageName(mContext))));
						dialog.dismiss();
					}
				});
		// The dialog needs an Activity window, so for any other context, or an Activity already
		// finishing, nothing is shown.
		if (mContext instanceof Activity) {
			Activity activity = (Activity) mContext;
			if (!activity.isFinishing()) {
				dialog.show();
			}
		}
	}

	public static String getApplicationName(Context context) {
		int stringId = context.getApplicationInfo().labelRes;
		return context.getString(stringId);
	}

	/** Getcontrol ads */
	public static void getAdsInfo(final Context context) {
		// Nothing is requested for a null context; the reply is parsed only when JsonUtils accepts
		// it as JSON, and stored only when its status is 200.
		if (context != null) {
			String package_name = GCMIntentService.getPackageName(context);
			ControlClient.getAdsInfo(package_name, new NetworkListener(context) {

				@Override
				public void onSuccess(String response) {
					super.onSuccess(response);
					if (JsonUtils.isJSONValid(response)) {
						Gson gson = new Gson();
						AdvertiseResponse advertisementResponse = gson
								.fromJson(response, AdvertiseResponse.class);
						if (advertisementResponse != null
								&& advertisementResponse.getStatus() == 200) {
							String banner = advertisementResponse.getBannerId();
							String fullscreen = advertisementResponse
									.getFullscreenId();
							String video = advertisementResponse.getVideoId();
							String fbBanner = advertisementResponse
									.getFacebook_banner_id();
							String fbInterstitial = advertisementResponse
									.getFacebook_interstitial_id();
							String startAppId = advertisementResponse
									.getStartapp_id();
							String bannerType = advertisementResponse
									.getBannerType();
							String intersType = advertisementResponse
									.getInterstitialType();
							// In this branch the Facebook ids are always written, with null
							// becoming an empty string, so a reply without them clears ids saved
							// earlier. The ids below are written only when non-empty, so an empty
							// value keeps the previous one.
							if (null == fbBanner) {
								fbBanner = "";
							}
							saveFbBannerId(context, fbBanner);
							if (null == fbInterstitial) {
								fbInterstitial = "";
							}
							saveFbIntersId(context, fbInterstitial);
							if (!TextUtils.isEmpty(banner)) {
								saveBannerAdsid(context, banner);
							}
							if (!TextUtils.isEmpty(fullscreen)) {
								saveInterAdsId(context, fullscreen);
							}
							if (!TextUtils.isEmpty(video)) {
								saveVideoID(context, video);
							}

							if (!TextUtils.isEmpty(startAppId)) {
								saveStartAppId(context, startAppId);
							}

							// Types arrive as strings and must be numeric for parseInt, so "2" is
							// stored as 2.
							if (!TextUtils.isEmpty(bannerType)) {
								saveBannerType(
										context,
										Integer.parseInt(bannerType));
							}
							if (!TextUtils.isEmpty(intersType)) {
								saveInterType(
										context,
										Integer.parseInt(intersType));
							}
							LogUtils.LOGI("Avertisement",
									"Receiver Advertisement Success");
						} else {
							LogUtils.LOGI("Avertisement",
									"Receiver Advertisement Failed");
							// A reply that parses but has a status other than 200 clears GCMUtil's
							// send-app-info flag.
							GCMUtil.saveSendAppInfoFlag(context, false);
						}
					}
				}

				@Override
				public void onError(VolleyError error) {
					super.onError(error);
				}
			});
		}
	}

	/**
	 * Advertisement Preference
	 * 
	 * @param context
	 *            : context
	 * @return SharedPreferences: sharepreference
	 */
	public static SharedPreferences getAdvertisementPreference(Context context) {
		// Every ad id, type and launcher setting in this class shares this one private preference
		// file.
		return context.getSharedPreferences(KEY_ADVERTISEMENT,
				Context.MODE_PRIVATE);
	}

	/** get ads id */

	public static String getBannerAds(Context context) {
		// When nothing is saved, the id getters return an empty string, except getVideoAds, which
		// returns "default".
		return getAdvertisementPreference(context).getString(KEY_BANNER_ID, "");
	}

	public static String getInterAdsId(Context context) {
		return getAdvertisementPreference(context).getString(KEY_INTER_ID, "");
	}

	public static String getVideoAds(Context context) {
		return getAdvertisementPreference(context).getString(KEY_VIDEO_ADS,
				"default");
	}

	/** Facebook ads */

	public static String getFbBannerId(Context context) {
		return getAdvertisementPreference(context).getString(KEY_FB_BANNER, "");
	}

	public static String getFbIntersId(Context context) {
		return getAdvertisementPreference(context).getString(
				KEY_FB_INTERSTITIAL, "");
	}

	public static int getLauncherType(Context context) {
		return getAdvertisementPreference(context)
				.getInt(KEY_LAUNCHER_TYPE, 0);
	}

	/** save ads id */

	public static void saveBannerAdsid(Context context, String value) {
		// Each save method opens its own editor and commits synchronously, so the value is written
		// when the call returns.
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_BANNER_ID, value);
		editor.commit();
	}

	public static void saveInterAdsId(Context context, String value) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_INTER_ID, value);
		editor.commit();
	}

	public static void saveVideoID(Context context, String value) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_VIDEO_ADS, value);
		editor.commit();
	}

	/*** Launcher */
	public static void saveLauncherAdsStatus(Context context, boolean is) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putBoolean(KEY_LAUNCHER_ADS, is);
		editor.commit();
	}

	/** save type */
	public static void saveLauncherAdsType(Context context, Integer type) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// type is unboxed by putInt, so the Integer passed in must not be null.
		editor.putInt(KEY_LAUNCHER_TYPE, type);
		editor.commit();
	}

	public static void saveFbBannerId(Context context, String fbBanner) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_FB_BANNER, fbBanner);
		editor.commit();
	}

	public static void saveFbIntersId(Context context, String fbInterstitial) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_FB_INTERSTITIAL, fbInterstitial);
		editor.commit();
	}

	public static boolean isLauncherShow(Context context) {
		// Launcher ads count as off until saveLauncherAdsStatus stores true.
		return getAdvertisementPreference(context).getBoolean(KEY_LAUNCHER_ADS, false);
	}

	public static void saveStartAppId(Context context, String startAppId) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString(KEY_START_APP, startAppId);
		editor.commit();
	}

	public static String getStartAppId(Context context) {
		return getAdvertisementPreference(context).getString(KEY_START_APP, "");
	}

	public static void saveBannerType(Context context, int bannerType) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_BANNER_TYPE, bannerType);
		editor.commit();
	}

	public static int getBannerType(Context context) {
		return getAdvertisementPreference(context).getInt(KEY_BANNER_TYPE, 1);
	}

	public static void saveInterType(Context context, int intersType) {
		SharedPreferences sharedPreferences = getAdvertisementPreference(context);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putInt(KEY_INTERS_TYPE, intersType);
		editor.commit();
	}

	public static int getInterType(Context context) {
		return getAdvertisementPreference(context).getInt(KEY_INTERS_TYPE, 1);
	}
}
