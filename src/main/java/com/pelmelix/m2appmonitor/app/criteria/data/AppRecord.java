package com.pelmelix.m2appmonitor.app.criteria.data;

/**
 * One member of a family group (a groups_devices_tbl row): start is the row id, end the group id,
 * title the member's name, priority the member device's uuid (-1 until known) and summary the
 * request code, which is empty once the request has been answered.
 */
public class AppRecord {

	int start = 0;
	int end = 0;
	String title = "";
	int priority = -1;
	String summary = "";

	public AppRecord() {
	}

	public AppRecord(int start, int end, String title, int priority, String summary) {
		this.start = start;
		this.end = end;
		this.title = title;
		this.priority = priority;
		this.summary = summary;
	}

	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getEnd() {
		return end;
	}
	public void setEnd(int end) {
		this.end = end;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getPriority() {
		return priority;
	}
	public void setPriority(int priority) {
		this.priority = priority;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
}
