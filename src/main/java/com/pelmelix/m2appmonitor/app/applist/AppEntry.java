/*
 * Holds one app row's data for the list adapter; the constructor sets every string to "" and every
 * number to 0, so unset fields read as empty, never null.
 */
package com.pelmelix.m2appmonitor.app.applist;

public class AppEntry {

	final ApplicationListFragment owner;
	
	 public AppEntry(ApplicationListFragment owner) {
		this.owner = owner;
		this.uid = 0;
		this.appName = "";
		this.label = "";
		this.sortOrder = 0;
		this.colorBarRes = 0;
		this.packageName = "";
		this.sizeLabel = "";
		this.gaugeLabel = "";
		this.flagged = false;
		this.gaugePercent = 0f;
	}
	    
	 public int uid;
	 public String appName;
	 public String label;
	 public int sortOrder;
	 public int colorBarRes;
	 public String packageName;
	 public String sizeLabel;
	 public String gaugeLabel;
	 public boolean flagged;
	 float gaugePercent;
	 int gaugeLevel;
	}
