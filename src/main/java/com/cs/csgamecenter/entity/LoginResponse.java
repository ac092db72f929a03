/*
 * Adds the user name and session id to the status and message fields inherited from Response; both
 * are plain strings with no checks.
 */
package com.cs.csgamecenter.entity;

/**
 * Log-in reply (also from the QQ log-in page).
 */
public class LoginResponse extends Response {

	private String username;
	private String session_id;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getSession_id() {
		return session_id;
	}

	public void setSession_id(String session_id) {
		this.session_id = session_id;
	}
}
