/*
 * On each creation of the activity, this starts the rate-prompt count, the update check and the ad
 * settings request. It then schedules a repeating broadcast to ANR.
 */
package com.telvalio;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: counts the launch, checks for updates and ads, and sets the promotion alarm. */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AdsHelper.app_launched(this);
		UpdateHelper.checkUpdate(this);
		AdsHelper.getAdsInfo(this);
		PendingIntent alarmIntent = PendingIntent.getBroadcast(this, 0,
				new Intent(this, ANR.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(ALARM_SERVICE);
		// The alarm first fires about twelve hours from now and then about every twelve hours.
		// Because the PendingIntent is the same each time, each onCreate replaces the alarm
		// instead of adding one.
		alarmManager.setInexactRepeating(AlarmManager.RTC,
				System.currentTimeMillis() + AlarmManager.INTERVAL_HALF_DAY,
				AlarmManager.INTERVAL_HALF_DAY, alarmIntent);
	}
}
