/*
 * Plain data holder for one monitored app: its uid, package and display names, usage figures, a
 * score and rank, and a background flag. All fields are public and mutable and default to zero,
 * false or empty strings, so the no-argument constructor gives a blank record that is filled in
 * field by field.
 */
package com.pelmelix.m2appmonitor.app.criteria;

public class AppInfo {
	public int total = 0;
	public int uid = 0;
	public int score = 0;
	public int rank = 0;
	public String packageName = "";
	public int usageCount = 0;
	public double cpuUsage = 0;
	public double memoryUsage = 0;
	public double dataUsage = 0;
	public boolean background = false;
	public String displayName = "";

	public AppInfo(){}
	/**
	 * Leaves rank and dataUsage at their zero defaults.
	 */
	public AppInfo(int total, int uid, int score, String packageName, int usageCount, double cpuUsage,
				double memoryUsage, boolean background, String displayName){
		this.total = total;
		this.uid = uid;
		this.score = score;
		this.packageName = packageName;
		this.usageCount = usageCount;
		this.cpuUsage = cpuUsage;
		this.memoryUsage = memoryUsage;
		this.background = background;
		this.displayName = displayName;
	}

	public AppInfo(int total, int uid, int score, int rank ,String packageName, int usageCount, double cpuUsage,
	               double memoryUsage, double dataUsage, boolean background, String displayName){
		this.total = total;
		this.uid = uid;
		this.score = score;
		this.rank = rank;
		this.packageName = packageName;
		this.usageCount = usageCount;
		this.cpuUsage = cpuUsage;
		this.memoryUsage = memoryUsage;
		this.dataUsage = dataUsage;
		this.background = background;
		this.displayName = displayName;
	}
}
