/*
 * Callback that receives the uid of an app chosen from the list.
 */
package com.pelmelix.m2appmonitor.app.applist;

public interface AppSelectionListener {
		
	public void onAppSelected(int uid);
}
