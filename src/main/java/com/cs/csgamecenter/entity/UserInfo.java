/*
 * Carries the logged-in user's profile on top of the status and message inherited from Response:
 * name, phone, security question, and last log-in place and time. Every field is a string,
 * including the isLoginError flag and the log-in time, so nothing is parsed or checked here and
 * any field may be null.
 */
package com.cs.csgamecenter.entity;

/**
 * The logged-in user: isLoginError "1" = account at risk.
 */
public class UserInfo extends Response {

	private String username;
	private String phone;
	private String question;
	private String isLoginError;
	private String lastLoginAddress;
	private String lastLoginTime;

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getIsLoginError() {
		return isLoginError;
	}

	public void setIsLoginError(String isLoginError) {
		this.isLoginError = isLoginError;
	}

	public String getLastLoginAddress() {
		return lastLoginAddress;
	}

	public void setLastLoginAddress(String lastLoginAddress) {
		this.lastLoginAddress = lastLoginAddress;
	}

	public String getLastLoginTime() {
		return lastLoginTime;
	}

	public void setLastLoginTime(String lastLoginTime) {
		this.lastLoginTime = lastLoginTime;
	}
}
