/*
 * Shows the report list held by the shared ReportDataManager, restores its scroll offset and
 * refreshes when the manager notifies observers. The host activity must implement
 * OnRuleClickedListener, because row taps go through ReportItemClickListener2 to that listener.
 * The fragment registers as an observer in onCreate and unregisters in onDestroy. Scroll state
 * comes from the arguments, then from the saved instance state, and is applied when the list is
 * built in onActivityCreated.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.data.ReportDataManager;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.util.Observable;
import java.util.Observer;

public class ReportListFragment extends BaseReportFragment implements Observer{

	View rootView;
	private ReportListAdapter adapter;
	private ListView listView;
	OnRuleClickedListener listener;
	
	ReportDataManager reportManager = ReportDataManager.getInstance();
	M2AppMonitorController2 tracker = M2AppMonitorController2.getInstance();
	
	int scrollPosition = 0;
	int top = 0;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    try {
	        // A host that does not implement the interface fails at attach time with a
	        // ClassCastException naming the activity.
	        listener = (OnRuleClickedListener) activity;
	    } catch (ClassCastException e) {
	        throw new ClassCastException(activity.toString() + " must implement OnRuleClickedListener");
	    }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			
		reportManager.addObserver(this);
		
		if(getArguments() != null) {
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			top = getArguments().getInt("top", 0);
		}
		
		// Saved values replace the arguments only when nonzero. With an argument position of 5, a
		// saved position of 0 keeps 5, while a saved position of 8 replaces it.
		if(savedInstanceState != null) {
			int temp = savedInstanceState.getInt("listScrollPosition", 0);
			if(temp > 0)
				scrollPosition = temp;
			
			temp = savedInstanceState.getInt("listScrollTop", 0);
			if(temp != 0)
				top = temp;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle saveInstanceState) {
		// No view is inflated when there is no container to host it.
		if (container == null) {
            return null;
        }

		rootView = inflater.inflate(R.layout.reports_list, container, false);
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		setupList();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	public void setupList() {
		adapter = new ReportListAdapter(this,
				getActivity(),
				R.layout.report_list_row,
				reportManager.getReports());
		
		listView = (ListView)rootView.findViewById(R.id.reportListView);
		listView.setAdapter(adapter);
		listView.setClickable(true);
		listView.setOnItemClickListener(new ReportItemClickListener2(this));
		
		// The selection is moved only when there is a position or offset to restore, so a fresh
		// list stays at its top.
		if(scrollPosition > 0 || top != 0)
			listView.setSelectionFromTop(scrollPosition, top);
	}
	
	@Override
	public Bundle getReportState() {
		Bundle scrollState = new Bundle();
		
		if(listView != null) {
			scrollState.putInt("scrollPosition", listView.getFirstVisiblePosition());
			
			// The first visible child's top offset lets the list return to the same pixel
			// position; with no children the offset is 0.
			View view = listView.getChildAt(0);
			scrollState.putInt("top",  view != null ? view.getTop() : 0);
		}
		
		return scrollState;
	}
	
	/**
	 * Uses keys separate from getReportState. onCreate reads them back.
	 */
	@Override
	public void onSaveInstanceState(Bundle arg0) {
		if(listView != null) {
			arg0.putInt("listScrollPosition", listView.getFirstVisiblePosition());
			
			View view = listView.getChildAt(0);
			arg0.putInt("listScrollTop", view != null ? view.getTop() : 0);
		}
		
		super.onSaveInstanceState(arg0);
	}
	
	@Override
	public void onDestroy() {
		reportManager.deleteObserver(this);
		super.onDestroy();
	}
	
	@Override
	public void update(Observable observable, Object data) {
		// -1 means no id, so a null or non-Integer payload triggers no refresh; only ids 10 and 12
		// redraw the list.
		int observerId = -1;
    	
    	if(data != null) {
    		try{
    			observerId = (Integer)data;
    		} catch (Exception e) {
    			Log.e("RulesListFragment", "object in update method not an int");
    		}
    		
    		if(observerId == 10) {
    			adapter.notifyDataSetChanged();
    		}
    		
    		if(observerId == 12) {
    			adapter.notifyDataSetChanged();
    		}
    	}
		
	}

}
