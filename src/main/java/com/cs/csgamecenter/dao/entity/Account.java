/*
 * Immutable record of one successful login: LoginActivity fills it with the typed name and
 * password, the session id from the reply, and System.currentTimeMillis() as loginTime.
 */
package com.cs.csgamecenter.dao.entity;

/**
 * A stored log-in (table login).
 */
public class Account {

	private String userName;
	private String password;
	private String sessionId;
	private long loginTime;

	public Account(String userName, String password, String sessionId, long loginTime) {
		this.userName = userName;
		this.password = password;
		this.sessionId = sessionId;
		this.loginTime = loginTime;
	}

	public String getUserName() {
		return userName;
	}

	public String getPassword() {
		return password;
	}

	public String getSessionId() {
		return sessionId;
	}

	public long getLoginTime() {
		return loginTime;
	}
}
