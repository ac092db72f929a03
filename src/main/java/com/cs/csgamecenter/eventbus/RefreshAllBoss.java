package com.cs.csgamecenter.eventbus;

/**
 * Redraws the boss list; type 1 = open the server picker.
 */
public class RefreshAllBoss {

	private int type;

	public RefreshAllBoss() {
	}

	public RefreshAllBoss(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}
}
