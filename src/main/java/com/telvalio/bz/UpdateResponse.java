/*
 * Gson target for the update check reply. Most numbers are boxed, so a missing key leaves them
 * null rather than 0. Only force_update is primitive; it reads 0 when absent, which UpdateHelper
 * treats as not forced.
 */
package com.telvalio.bz;

/** Reply to the update check. */
public class UpdateResponse {

	private Integer status;
	private String title;
	private String message;
	private String packageName;
	private String directUrl;
	private Integer updateType;
	private int force_update;
	private Integer adsLaucher;
	private Integer launcher_type;

	public Integer getStatus() {
		return status;
	}

	public String getTitle() {
		return title;
	}

	public String getMessage() {
		return message;
	}

	public String getPackageName() {
		return packageName;
	}

	public String getDirectUrl() {
		return directUrl;
	}

	public Integer getUpdateType() {
		return updateType;
	}

	public int getForce_update() {
		return force_update;
	}

	public Integer getAdsLaucher() {
		return adsLaucher;
	}

	public Integer getLauncher_type() {
		return launcher_type;
	}
}
