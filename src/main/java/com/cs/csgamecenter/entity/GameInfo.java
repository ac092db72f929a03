/*
 * Plain data for one game in which every field is a string. Callers therefore test category and
 * onSwitch by text comparison against the values noted above, and any numeric use of id needs
 * parsing first.
 */
package com.cs.csgamecenter.entity;

/**
 * A game: category "yy" = web game, onSwitch "on" = boss alarm available.
 */
public class GameInfo {

	private String id;
	private String name;
	private String category;
	private String aliax;
	private String iconPath;
	private String onSwitch;
	private String description;
	/**
	 * step is a plain string like ActiveInfo's, so any ordering by it is textual rather than
	 * numeric.
	 */
	private String step;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public String getAliax() {
		return aliax;
	}

	public void setAliax(String aliax) {
		this.aliax = aliax;
	}

	public String getIconPath() {
		return iconPath;
	}

	public void setIconPath(String iconPath) {
		this.iconPath = iconPath;
	}

	public String getOnSwitch() {
		return onSwitch;
	}

	public void setOnSwitch(String onSwitch) {
		this.onSwitch = onSwitch;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}
}
