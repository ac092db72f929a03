package com.cs.csgamecenter.entity;

/**
 * Lock state reply: lock "1" = locked.
 */
public class AccountLock extends Response {

	private String lock;

	public String getLock() {
		return lock;
	}

	public void setLock(String lock) {
		this.lock = lock;
	}
}
