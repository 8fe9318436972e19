/*
 * Gson target for the saved message list. A missing messages key leaves the list null.
 */
package com.telvalio.bz;

import java.util.List;

/** The saved message list. */
public class ListNotificationResponse {

	private int status;
	private List<NotificationResponse> messages;

	public int getStatus() {
		return status;
	}

	public List<NotificationResponse> getMessages() {
		return messages;
	}
}
