/*
 * Plain event record in which every field is a string.
 */
package com.cs.csgamecenter.entity;

/**
 * An event; step is its group header.
 */
public class ActiveInfo {

	private String id;
	private String title;
	private String description;
	private String picurl;
	/**
	 * ActiveInfoComparator orders by step and then by id, both as strings, so "10" sorts before
	 * "9".
	 */
	private String step;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
