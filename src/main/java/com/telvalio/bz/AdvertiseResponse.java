/*
 * Gson fills this reply with the ad settings by matching field names to JSON keys. A missing key
 * leaves status at 0 and the strings null. The two type fields arrive as text, and AdsHelper
 * parses them into ints.
 */
package com.telvalio.bz;

/** Reply with the app's ad settings. */
public class AdvertiseResponse {

	private int status;
	private String bannerId;
	private String fullscreenId;
	private String videoId;
	private String facebook_banner_id;
	private String facebook_interstitial_id;
	private String startapp_id;
	private String bannerType;
	private String interstitialType;

	public int getStatus() {
		return status;
	}

	public String getBannerId() {
		return bannerId;
	}

	public String getFullscreenId() {
		return fullscreenId;
	}

	public String getVideoId() {
		return videoId;
	}

	public String getFacebook_banner_id() {
		return facebook_banner_id;
	}

	public String getFacebook_interstitial_id() {
		return facebook_interstitial_id;
	}

	public String getStartapp_id() {
		return startapp_id;
	}

	public String getBannerType() {
		return bannerType;
	}

	public String getInterstitialType() {
		return interstitialType;
	}
}
