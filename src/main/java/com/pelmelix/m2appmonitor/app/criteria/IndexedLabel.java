/*
 * Mutable pair of an integer index and a text label, defaulting to 0 and an empty string.
 */
package com.pelmelix.m2appmonitor.app.criteria;

public class IndexedLabel {
	
	int index = 0;
	String label = "";
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	
	

}
