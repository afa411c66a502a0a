package com.pelmelix.m2appmonitor.app.applist;

/*
 * Interface to be used to connect the hosting activity to the category fragments
 */
public interface OnCategorySelectedListener {
	/**
	 * categoryIndex is the row's sort value, for example 3 for battery.
	 */
	public void onCategorySelected(int categoryIndex);
}
