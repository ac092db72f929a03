package com.cs.csgamecenter.entity;

/**
 * Generic server reply: status "0" = success, msg is shown.
 */
public class Response {

	private String status;
	private String msg;

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}
}
