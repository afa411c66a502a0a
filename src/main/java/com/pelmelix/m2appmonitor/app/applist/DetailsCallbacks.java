package com.pelmelix.m2appmonitor.app.applist;

/**
 * Host activity callbacks for a removed package uid and a tapped criteria type.
 */
public interface DetailsCallbacks 
{
	abstract void onPackageRemoved(int uid);
	abstract void onDetailSelected(int type);
}
