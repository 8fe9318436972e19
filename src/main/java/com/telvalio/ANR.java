/*
 * Alarm-driven receiver that posts one promotional notification from a locally cached message
 * list. After the first delivery, it reads the file FileUtils keeps and parses it with Gson as a
 * ListNotificationResponse. It then passes one randomly chosen message, whose target package
 * HandleInstall reports as not installed, to GCMIntentService.generateNotification.
 */
package com.telvalio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.telvalio.bz.ListNotificationResponse;
import com.telvalio.bz.NotificationResponse;
import com.gcm.GCMIntentService;
import com.gcm.GCMUtil;
import com.google.gson.Gson;

import java.util.Random;

public class ANR extends BroadcastReceiver {

	public static final String TAG = "AlarmReceiver";

	public static String NOTIFICATION_ID = "notification-id";

	public static String NOTIFICATION = "notification";

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!GCMUtil.isFirstLauch(context)) {
			String data = FileUtils.readFromFile(context);
			Gson gson = new Gson();
			ListNotificationResponse responsObj = gson.fromJson(data,
					ListNotificationResponse.class);

			if (responsObj != null && responsObj.getMessages() != null
					&& responsObj.getStatus() == 200
					&& responsObj.getMessages().size() != 0) {

				// pick random messages until one whose app is not installed, dropping the installed
				// ones, so nothing is posted when all of them are
				while (responsObj.getMessages().size() != 0) {
					Random r = new Random();
					int rN = r.nextInt(responsObj.getMessages().size());
					LogUtils.LOGI(TAG, "Random position: " + rN);
					LogUtils.LOGI(TAG,
							responsObj.getMessages() == null ? " List null"
									: "List non-null- size"
											+ responsObj.getMessages().size());
					NotificationResponse object = responsObj.getMessages()
							.get(rN);
					String package_name = object.getPackageName();
					if (HandleInstall.isInstalled(context, package_name)
							&& responsObj.getMessages().size() != 0) {
						// Removing shrinks the list, so the next nextInt bound matches what is
						// left; with three messages of which two are installed, at most three
						// draws happen.
						responsObj.getMessages().remove(rN);
						continue;
					}
					int type = object.getType();
					String title = object.getTitle();
					String message = object.getContent();
					String direct_url = object.getDirect_url();
					int id = object.getId();
					Bitmap icon = FileUtils.StringToBitMap(object.getIcon());
					// The message id is passed as id + 1002, so message id 5 becomes 1007.
					GCMIntentService.generateNotification(context, type, title,
							message, id + 1002, direct_url, package_name,
							icon, false);
					break;
				}
			}
		} else {
			// Nothing is posted on the first delivery; clearing the flag lets the next alarm post.
			GCMUtil.saveFirstLauch(context, false);
		}
	}

}
