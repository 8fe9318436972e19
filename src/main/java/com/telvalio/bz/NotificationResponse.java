/*
 * Gson target for one promotion. Fields are filled by matching JSON keys, so a missing key leaves
 * id and type at 0 and the strings null.
 */
package com.telvalio.bz;

/** One promotion of the message list. */
public class NotificationResponse {

	private int id;
	private int type;
	private String packageName;
	private String title;
	private String content;
	private String direct_url;
	private String icon;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getDirect_url() {
		return direct_url;
	}

	public String getIcon() {
		return icon;
	}
}
