/*
 * Checks how AdsHelper stores the ad ids from the stub server's /ads reply, first through the
 * requests MainActivity sends at the start and then through direct calls. It also checks that
 * UpdateHelper.getAdsUnitId logs its reply under NetworkListener.TAG.
 */
package com.telvalio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** AdsHelper.getAdsInfo from the start and UpdateHelper.getAdsUnitId, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void idsAreStoredAndBlankOnesKept() throws Exception {
		Stub.serve(Stub.shipped());
		Robolectric.buildActivity(MainActivity.class).setup();
		// The start logs two replies. The count is cumulative within a test, so the next wait is
		// for the third.
		Stub.awaitReplies(2);
		assertEquals("interstitial-1", AdsHelper.getInterAdsId(app));
		assertEquals("video-1", AdsHelper.getVideoAds(app));
		assertEquals("fb-banner-1", AdsHelper.getFbBannerId(app));
		assertEquals("fb-interstitial-1", AdsHelper.getFbIntersId(app));
		assertEquals("startapp-1", AdsHelper.getStartAppId(app));
		assertEquals(1, AdsHelper.getBannerType(app));
		assertEquals(2, AdsHelper.getInterType(app));
		// The blank ids come back as empty strings and leave the stored ids unchanged.
		// facebook_banner_id is left out of the reply altogether and is stored as empty, and
		// bannerType 3 replaces the old 1.
		Stub.serve("com.telvalio.bannerId=\ncom.telvalio.fullscreenId=\ncom.telvalio.videoId=\n"
				+ "com.telvalio.startapp_id=\ncom.telvalio.bannerType=3\n");
		AdsHelper.getAdsInfo(app);
		Stub.awaitReplies(3);
		assertEquals("banner-1", AdsHelper.getBannerAds(app));
		assertEquals("interstitial-1", AdsHelper.getInterAdsId(app));
		assertEquals("video-1", AdsHelper.getVideoAds(app));
		assertEquals("startapp-1", AdsHelper.getStartAppId(app));
		assertEquals("", AdsHelper.getFbBannerId(app));
		assertEquals(3, AdsHelper.getBannerType(app));
	}

	@Test
	public void unknownAppKeepsIdsAndClearsTheSendFlag() throws Exception {
		// Only other.app has settings, so the stub answers this app's /ads request with status 404
		// and no ids.
		Stub.serve("other.app.bannerId=banner-2\n");
		AdsHelper.saveBannerAdsid(app, "banner-0");
		AdsHelper.getAdsInfo(app);
		Stub.awaitReplies(1);
		assertEquals("banner-0", AdsHelper.getBannerAds(app));
		// The read defaults to true, so the app must have written false after the 404.
		assertFalse(app.getSharedPreferences("gcm_preference", 0).getBoolean("key_send_app_info", true));
	}

	@Test
	public void adsUnitIdReplyIsLogged() throws Exception {
		Stub.serve(Stub.shipped());
		UpdateHelper.getAdsUnitId(app, "com.telvalio");
		Stub.awaitReplies(1);
		// The ad-unit reply is the first entry logged under this tag and holds the shipped banner
		// id.
		assertTrue(ShadowLog.getLogsForTag(NetworkListener.TAG).get(0).msg.contains("banner-1"));
	}
}
