package com.cs.csgamecenter.dao.entity;

/**
 * A custom boss alarm: name = boss name + map, time = creation time (ms), delayTime in minutes.
 */
public class BossClock {

	private String name;
	private long time;
	private int delayTime;

	public BossClock(String name, long time, int delayTime) {
		this.name = name;
		this.time = time;
		this.delayTime = delayTime;
	}

	public String getName() {
		return name;
	}

	public long getTime() {
		return time;
	}

	public int getDelayTime() {
		return delayTime;
	}
}
