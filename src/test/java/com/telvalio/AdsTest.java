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

/** ZAH.gai from the start and UH.getAdsUnitId, against the stub server. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void idsAreStoredAndBlankOnesKept() throws Exception {
		Stub.serve(Stub.shipped());
		Robolectric.buildActivity(MainActivity.class).setup();
		Stub.awaitReplies(2);
		assertEquals("interstitial-1", ZAH.getInterAdsId(app));
		assertEquals("video-1", ZAH.getVideoAds(app));
		assertEquals("fb-banner-1", ZAH.getFbBannerId(app));
		assertEquals("fb-interstitial-1", ZAH.getFbIntersId(app));
		assertEquals("startapp-1", ZAH.getStartAppId(app));
		assertEquals(1, ZAH.getBannerType(app));
		assertEquals(2, ZAH.getInterType(app));
		Stub.serve("com.telvalio.bannerId=\ncom.telvalio.fullscreenId=\ncom.telvalio.videoId=\n"
				+ "com.telvalio.startapp_id=\ncom.telvalio.bannerType=3\n");
		ZAH.gai(app);
		Stub.awaitReplies(3);
		assertEquals("banner-1", ZAH.getBannerAds(app));
		assertEquals("interstitial-1", ZAH.getInterAdsId(app));
		assertEquals("video-1", ZAH.getVideoAds(app));
		assertEquals("startapp-1", ZAH.getStartAppId(app));
		assertEquals("", ZAH.getFbBannerId(app));
		assertEquals(3, ZAH.getBannerType(app));
	}

	@Test
	public void unknownAppKeepsIdsAndClearsTheSendFlag() throws Exception {
		Stub.serve("other.app.bannerId=banner-2\n");
		ZAH.saveBannerAdsid(app, "banner-0");
		ZAH.gai(app);
		Stub.awaitReplies(1);
		assertEquals("banner-0", ZAH.getBannerAds(app));
		assertFalse(app.getSharedPreferences("gcm_preference", 0).getBoolean("key_send_app_info", true));
	}

	@Test
	public void adsUnitIdReplyIsLogged() throws Exception {
		Stub.serve(Stub.shipped());
		UH.getAdsUnitId(app, "com.telvalio");
		Stub.awaitReplies(1);
		assertTrue(ShadowLog.getLogsForTag(NetworkListener.TAG).get(0).msg.contains("banner-1"));
	}
}
