/*
 * Mutable report entry with a priority, weight, title, subtitle and summary, defaulting to zero
 * and empty strings.
 */
package com.pelmelix.m2appmonitor.app.criteria;

public class ReportItem {
	
	int priority = 0;
	/**
	 * Has a setter but no getter, like title and subtitle, so only code in this package can read
	 * these.
	 */
	int weight = 0;
	String title = "";
	String subtitle = "";
	String summary = "";
	
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public void setWeight(int weight) {
		this.weight = weight;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	
	

}
