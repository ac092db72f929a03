/*
 * Plain reply holder: an int status and the BossInfo list for one request.
 */
package com.cs.csgamecenter.entity;

import java.util.List;

/**
 * Boss list reply: status 0 = ok.
 */
public class Boss {

	/**
	 * An int, unlike the string status that other replies compare with "0".
	 */
	private int status;
	private List<BossInfo> bossInfos;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public List<BossInfo> getBossInfos() {
		return bossInfos;
	}

	public void setBossInfos(List<BossInfo> bossInfos) {
		this.bossInfos = bossInfos;
	}
}
