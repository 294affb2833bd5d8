/*
 * Holds the display state of one plugin entry: an id and logo resource, a description kind with
 * its text, a tip number, an on/off switch state, an install flag and install progress. Callers
 * set the description kind and then read the matching field.
 */
package com.qihoo.srouter.model;

public class PluginInfo {
	/**
	 * Values for descType, telling which description field applies.
	 */
	public static final int NONE = 0;
	public static final int TEXT = 1;
	public static final int TIP_ICON = 2;
	public static final int TIP_NUMBER = 3;

	/**
	 * Values stored in switchStatus.
	 */
	public static final int SWITCH_OFF = 0;
	public static final int SWITCH_ON = 1;

	private int id;
	private int logoResId;
	private int descType = NONE;
	private int descResId;
	private String descText;
	private int tipNumber;
	private int switchStatus;
	private boolean install;
	/**
	 * Install progress; below 0 while no install runs.
	 */
	private int progress = -1;

	public PluginInfo(int id, int logoResId) {
		this.id = id;
		this.logoResId = logoResId;
	}

	/**
	 * Writes the same field as setDescType.
	 */
	public void setType(int type) {
		this.descType = type;
	}

	/**
	 * Both setDescText overloads switch the kind to TEXT but fill separate fields, and each leaves
	 * the other field as it was.
	 */
	public void setDescText(int descResId){
		this.descType = TEXT;
		this.descResId = descResId;
	}

	public void setDescText(String descText) {
		this.descType = TEXT;
		this.descText = descText;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getLogoResId() {
		return logoResId;
	}

	public void setLogoResId(int logoResId) {
		this.logoResId = logoResId;
	}

	public int getDescResId() {
		return descResId;
	}

	public String getDescText() {
		return descText;
	}

	public int getDescType() {
		return descType;
	}
	public void setDescType(int type) {
		descType = type;
	}

	public int getSwitchStatus() {
		return switchStatus;
	}
	public void setSwitchStatus(int status) {
		switchStatus = status;
	}

	public int getTipNumber() {
		return tipNumber;
	}
	public void setTipNumber(int number) {
		tipNumber = number;
	}

	public boolean isInstall() {
		return install;
	}
	public void setInstall(boolean install) {
		this.install = install;
	}

	/**
	 * Returns -1 until setProgress is called.
	 */
	public int getProgress() {
		return progress;
	}
	public void setProgress(int progress) {
		this.progress = progress;
	}
}
