/*
 * Holds the latest version string, its APK download url and a status string; it does not extend
 * Response, so it has no msg field.
 */
package com.cs.csgamecenter.entity;

/**
 * Latest app version and its APK url.
 */
public class Version {

	private String status;
	private String version;
	private String url;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
