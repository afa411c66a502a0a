/*
 * Handles taps on the app list. It reads the AppEntry at the tapped position from the owner's list
 * view and logs an appDetails event with the app's name. On tablets it then passes the uid to the
 * owner's selection listener; otherwise it opens the details activity with the uid in the "uid"
 * extra.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.ApplicationDetailsHolderFragmentActivity;

class AppItemClickListener implements AdapterView.OnItemClickListener {
	
	final ApplicationListFragment owner;
	
	AppItemClickListener(ApplicationListFragment owner){
		this.owner = owner;
	}
	
	@Override
	public void onItemClick(AdapterView<?> listView, View item, int position,
			long id) {
		AppEntry app = (AppEntry) owner.listView.getItemAtPosition(position);
		
		//track app click
		owner.displayHelper.monitorHelper.logEvent("appDetails","entryPoint", "appList", "appName", app.appName);
		
		if(owner.getResources().getBoolean(R.bool.isTablet)){
			owner.listener.onAppSelected(app.uid);
		} else {				
			Intent intent = new Intent(owner.getActivity().getApplicationContext(), ApplicationDetailsHolderFragmentActivity.class);					
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("uid", app.uid);
			owner.startActivity(intent);
		}
	}

	
	
}
