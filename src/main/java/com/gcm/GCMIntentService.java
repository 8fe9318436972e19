/*
 * Builds and posts one promotion notification per call. The type picks a target URL, and a view
 * intent for that URL is wrapped in a PendingIntent. The notification is then posted under
 * notifyId. On Android O and later, a default-importance channel named after the app label is
 * created first. Older releases build without a channel.
 */
package com.gcm;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;

/** Promotion notifications. */
public class GCMIntentService {

	private static final String CHANNEL_ID = "promotion";

	/** The app's own package. */
	public static String getPackageName(Context context) {
		return context.getPackageName();
	}

	/**
	 * Posts a promotion. Tapping it opens the direct URL for type 0, else the market page of the
	 * package.
	 */
	public static void generateNotification(Context context, int type,
			String title, String message, int notifyId, String directUrl,
			String packageName, Bitmap icon, boolean ongoing) {
		String url;
		if (type == 0) {
			url = directUrl;
		} else {
			url = "market://details?id=" + packageName;
		}
		// notifyId is both the request code and the notification id. A repeated id therefore
		// replaces the earlier notification, and FLAG_UPDATE_CURRENT refreshes its intent instead
		// of adding another.
		PendingIntent contentIntent = PendingIntent.getActivity(context,
				notifyId, new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		NotificationManager manager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification.Builder builder;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			// Creating a channel whose id already exists does not add a second one, so this can
			// run on every post.
			manager.createNotificationChannel(new NotificationChannel(
					CHANNEL_ID, context.getApplicationInfo().loadLabel(
							context.getPackageManager()),
					NotificationManager.IMPORTANCE_DEFAULT));
			builder = new Notification.Builder(context, CHANNEL_ID);
		} else {
			builder = new Notification.Builder(context);
		}
		builder.setSmallIcon(android.R.drawable.stat_notify_more)
				.setLargeIcon(icon).setContentTitle(title)
				.setContentText(message).setContentIntent(contentIntent)
				.setAutoCancel(true).setOngoing(ongoing);
		manager.notify(notifyId, builder.build());
	}
}
