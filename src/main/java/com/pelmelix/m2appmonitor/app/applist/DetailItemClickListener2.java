/*
 * Handles a tapped criteria row. When refreshInterval is 3 or 4, the host activity's
 * onDetailSelected receives the row's criteria type; otherwise the intent IntentFactory builds for
 * that type starts a new activity.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.app.criteria.ApplicationCriteriaItem;
import com.pelmelix.m2appmonitor.app.util.IntentFactory;

class DetailItemClickListener2 implements AdapterView.OnItemClickListener{

	final AppDetailsFragment fragment;

	DetailItemClickListener2(AppDetailsFragment fragment)
	{
		this.fragment = fragment;
	}

	@Override
	public void onItemClick (AdapterView<?> parent, View view, int position, long id)
	{
		// The parent ListView returns the item from DetailListAdapter.getItem, which reads it from
		// the fragment's rows.
		ListView listView = (ListView) view.getParent();
		ApplicationCriteriaItem details = (ApplicationCriteriaItem) listView.getItemAtPosition(position);

		if (fragment.appState.refreshInterval == 4 || fragment.appState.refreshInterval == 3)
		{
			fragment.callbacks.onDetailSelected(details.getCriteriaType());
		}
		else
		{
			Intent det = IntentFactory.componentDetailsIntent(details.getCriteriaType());
			fragment.getActivity().startActivity(det);
		}
	}
}
