package com.pelmelix.m2appmonitor.app.criteria.data;

import android.util.SparseArray;

/**
 * One family group: level is the group id (groups_tbl.id), label its name, and status the key of
 * the member currently selected in entries. entries holds the group's members keyed by their row
 * id.
 */
public class SessionState {

	int level = 0;
	String label = "";
	int status = 0;
	public SparseArray<AppRecord> entries = new SparseArray<AppRecord>();

	public int getLevel() {
		return level;
	}
	public void setLevel(int level) {
		this.level = level;
	}
	public String getLabel() {
		return label;
	}
	public void setLabel(String label) {
		this.label = label;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
