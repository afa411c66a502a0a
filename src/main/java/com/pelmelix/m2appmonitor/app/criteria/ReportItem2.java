package com.pelmelix.m2appmonitor.app.criteria;

/**
 * One row of the report lists: the report index it opens, its icon (and the gray icon shown while
 * the report is not yet available), title, subtitle and availability status (0 unavailable,
 * 1 new, 2 available). A report id of -1 marks the separator row.
 */
public class ReportItem2 {

	int reportId;
	int icon;
	int grayIcon;
	String title;
	String subtitle;
	int status;

	public ReportItem2(int reportId, int icon, int grayIcon, String title, String subtitle, int status) {
		this.reportId = reportId;
		this.icon = icon;
		this.grayIcon = grayIcon;
		this.title = title;
		this.subtitle = subtitle;
		this.status = status;
	}

	public ReportItem2(int reportId, int icon, int grayIcon, String title, int status) {
		this(reportId, icon, grayIcon, title, "", status);
	}

	public int getReportId() {
		return reportId;
	}

	public int getIconResource() {
		return icon;
	}

	public int getGrayIconResource() {
		return grayIcon;
	}

	public String getTitle() {
		return title;
	}

	public int getStatus() {
		return status;
	}
}
