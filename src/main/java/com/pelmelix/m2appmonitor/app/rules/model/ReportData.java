package com.pelmelix.m2appmonitor.app.rules.model;

import java.util.ArrayList;

/**
 * One report rule (a rules_tbl row with its link rows): title is the rule's name, count its type
 * (index into the rule labels), description and footer its start and end times, enabled whether
 * rules are shown, visible whether data is included, items the group ids, alerts the device ids,
 * history the category indexes and note its summary. reportId is the row id; -1 marks the
 * placeholder of an empty list.
 */
public class ReportData {

	int reportId = 0;
	String title = "";
	int count = 0;
	String description = "";
	String footer = "";
	boolean enabled = false;
	boolean visible = false;
	ArrayList<Integer> items = new ArrayList<Integer>();
	ArrayList<Integer> alerts = new ArrayList<Integer>();
	ArrayList<Integer> history = new ArrayList<Integer>();
	String note = "";

	public ReportData() {
	}

	public ReportData(String title, int count, String description, String footer, boolean enabled,
					  boolean visible, ArrayList<Integer> items, ArrayList<Integer> alerts,
					  ArrayList<Integer> history, String note) {
		this.title = title;
		this.count = count;
		this.description = description;
		this.footer = footer;
		this.enabled = enabled;
		this.visible = visible;
		this.items = items;
		this.alerts = alerts;
		this.history = history;
		this.note = note;
	}

	public int getReportId() {
		return reportId;
	}
	public void setReportId(int reportId) {
		this.reportId = reportId;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public int getCount() {
		return count;
	}
	public void setCount(int count) {
		this.count = count;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getFooter() {
		return footer;
	}
	public void setFooter(String footer) {
		this.footer = footer;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public boolean isVisible() {
		return visible;
	}
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
	public ArrayList<Integer> getItems() {
		return items;
	}
	public void setItems(ArrayList<Integer> items) {
		this.items = items;
	}
	public ArrayList<Integer> getAlerts() {
		return alerts;
	}
	public void setAlerts(ArrayList<Integer> alerts) {
		this.alerts = alerts;
	}
	public ArrayList<Integer> getHistory() {
		return history;
	}
	public void setHistory(ArrayList<Integer> history) {
		this.history = history;
	}
	public String getNote() {
		return note;
	}
	public void setNote(String note) {
		this.note = note;
	}
}
