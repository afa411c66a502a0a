/*
 * Reads the sort value that createRow stored as text inside the clicked row, re-enables the shared
 * settings manager when it differs from the selected index, then hands it to the hosting activity.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.view.View;
import android.widget.TextView;

import com.pelmelix.m2appmonitor.R;

/*
 * Passes the sort value of the clicked category row to the hosting activity
 */
class AlertRowClickListener implements View.OnClickListener{

	final AlertsFragment fragment;
	
	AlertRowClickListener(AlertsFragment parentFragment){
		fragment = parentFragment;
	}
	@Override
	public void onClick(View view) {
		TextView category = (TextView) view.findViewById(R.id.category_sort_value);
		Integer categoryIndex = 0;
		// Any failure to read or parse leaves index 0, which is still sent on.
		try{
			categoryIndex = Integer.parseInt(category.getText().toString());
		}catch(Exception e){
			e.printStackTrace();
		}
		
		if(categoryIndex.intValue() != fragment.statusManager.getSelectedIndex()){
			fragment.statusManager.setEnabled(true);
		}
		fragment.categorySelectedListener.onCategorySelected(categoryIndex);
	}
	
}
