package com.pelmelix.m2appmonitor.app.applist;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.app.widget.PercentBarView;

//used for holding references to list adapter views
//separate class to allow access from other class
class AppRowHolder{

	ImageView icon;
	TextView sizeText;
	TextView gaugeText;
	/**
	 * A new gauge view replaces this on every bind that shows the gauge.
	 */
	PercentBarView gauge;
	RelativeLayout gaugeLayout;
	TextView nameText;
	/**
	 * Starts false when a row is inflated and becomes true after its first bind.
	 */
	boolean rowBound;
	ImageView colorBar; 
}
