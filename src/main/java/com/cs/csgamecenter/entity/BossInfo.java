/*
 * Plain data for one boss row. Every value, the minute count included, is kept as a string, so
 * callers parse time and compare bossIsLive as text.
 */
package com.cs.csgamecenter.entity;

/**
 * time = minutes until refresh; bossIsLive "YES" = up now.
 */
public class BossInfo {

	private String bossName;
	private String map;
	private String time;
	private String bossIsLive;

	public String getBossName() {
		return bossName;
	}

	public void setBossName(String bossName) {
		this.bossName = bossName;
	}

	public String getMap() {
		return map;
	}

	public void setMap(String map) {
		this.map = map;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getBossIsLive() {
		return bossIsLive;
	}

	public void setBossIsLive(String bossIsLive) {
		this.bossIsLive = bossIsLive;
	}
}
