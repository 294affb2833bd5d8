/*
 * Mutable pair of a text label and an integer count; label is null and count is 0 until they are
 * set.
 */
package com.qihoo.srouter.model;

public class LabelCount {
	private String label;
	private int count;

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

}
