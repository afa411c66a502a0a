/*
 * Refills the adapter after LoadAppListRunnable has loaded items. It clears the adapter first so
 * entries aren't repeated. Index 2 takes the analytics usage through toItemList; any other index
 * converts owner.items with toStatItems.
 */
package com.pelmelix.m2appmonitor.app.applist;

class UpdateAdapterRunnable implements Runnable {

	final LoadAppListRunnable loader;
	
	UpdateAdapterRunnable(LoadAppListRunnable loader){
		this.loader = loader;
	}
	
	@Override
	public void run() {

		loader.owner.adapter.clear();
		if(loader.owner.listSettings.getSelectedIndex() == 2) {	
			loader.owner.adapter.addApps(loader.owner.toItemList(loader.owner.listSettings.analytics.getUsage()));
			
		}else {
		    loader.owner.adapter.addApps(loader.owner.toStatItems(loader.owner.items));
		}		
	}	
}
