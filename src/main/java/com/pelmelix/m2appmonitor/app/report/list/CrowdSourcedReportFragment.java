/*
 * Builds a list of report rows, orders them by the status values held in the ReportStatusManager
 * singleton, and keeps the scroll position and the selection across rebuilds. onCreate reads
 * scroll and selection from the arguments and then from saved state, registers with reportState
 * and sizes the icons. onActivityCreated then calls loadReports, which needs both an attached
 * activity and the inflated view. loadReports creates a ReportListAdapter and a
 * CrowdSourcedItemClickListener, and both reach back into this fragment's package-private fields
 * (adapter, listener, reportState, iconSize and the display modes). Flags from reportState arrive
 * in update and either clear the highlight or rebuild the list; onDestroy unregisters.
 */
package com.pelmelix.m2appmonitor.app.report.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.controller.M2AppMonitorController2;
import com.pelmelix.m2appmonitor.app.criteria.ReportItem2;
import com.pelmelix.m2appmonitor.app.data.ReportStatusManager;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Implements Observer so reportState can push integer flags to update; registration happens in
 * onCreate and must be undone in onDestroy.
 */
public class CrowdSourcedReportFragment extends BaseReportFragment implements Observer{
	private ListView listView;
	private ArrayList reportItems;

    /**
     * Replaced on every loadReports and null until the first one, which is why getReportState,
     * onSaveInstanceState and update test it before use.
     */
    ReportListAdapter adapter;
    /**
     * The host activity, cast in onAttach; the click listener calls it to open a report or to
     * request details.
     */
    OnReportClickedListener listener;
    private ReportItem2 currentReport;

    M2AppMonitorController2 screenUtils = M2AppMonitorController2.getInstance();
    ReportStatusManager reportState = ReportStatusManager.getInstance();
	
	View fragmentView;
	
	/**
	 * Copied from reportState on each loadReports. The rows for ids 20 to 23, and for 10 to 12
	 * when built, take trendingDisplayMode; ids 7 and 9 take dataDisplayMode. The click listener
	 * reads both to decide which stored status moves from 1 to 2.
	 */
	int trendingDisplayMode = 2;
	int dataDisplayMode = 2;
	
	/**
	 * Scratch fields written by ReportListAdapter.createIconBitmap for every row it draws.
	 */
	Bitmap iconBitmap;
	/**
	 * The index of the first visible row and its pixel offset from the list top, passed to
	 * setSelectionFromTop.
	 */
	int scrollPosition = 0;
	int scrollTop = 0;
	int selectedPosition = -1;
	
	/**
	 * Gates the rows for ids 10, 11 and 12; it starts false.
	 */
	private boolean showCrowdReports = false;
	Point screenSize;
	int iconSize = 75;
	Drawable iconDrawable = null;

//Lifecycle
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host must implement OnReportClickedListener; otherwise the cast fails and is
		// rethrown with a message naming the activity.
		try
		{
			listener = (OnReportClickedListener)activity;
		}
		catch(ClassCastException e)
		{
			throw new ClassCastException(activity.toString() + " must implement OnReportClickedListener");
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Uses the same keys that getReportState writes, so a Bundle from getReportState can be
		// passed back in as arguments.
		if(getArguments() != null)
		{
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			scrollTop = getArguments().getInt("top", 0);
			selectedPosition = getArguments().getInt("crowdSourcedItemSelectedPosition", -1);
		}
		// Saved state takes precedence over the arguments. The selection is always replaced, with
		// -1 if the key is absent. Each scroll value is replaced only when it is non-zero
		// (scrollPosition only when it is above 0), so a saved 0 keeps the value from the
		// arguments.
		if(savedInstanceState != null)
		{	
			selectedPosition = savedInstanceState.getInt("itemSelectedPosition", -1);
			int savedScrollPosition = savedInstanceState.getInt("listScrollPosition", 0);
			if(savedScrollPosition > 0)
			{
				scrollPosition = savedScrollPosition;
			}
			int savedScrollTop = savedInstanceState.getInt("listScrollTop", 0);
			if(savedScrollTop != 0)
			{
				scrollTop = savedScrollTop;
			}
			
		}
		
		// Paired with deleteObserver in onDestroy. computeIconSize can use getActivity here
		// because onAttach has already run.
		reportState.addObserver(this);
		computeIconSize();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Without a container no view is made; fragmentView stays null and loadReports then does
		// nothing.
		if(container == null)
		{
			return null;
		}
		fragmentView = inflater.inflate(R.layout.reports_list, container, false);		
		
        return fragmentView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// The view exists by this point, so loadReports can find the ListView inside fragmentView.
		loadReports();
	}
	
	public void loadReports()
	{
		// Before attach or after detach there is no activity, and without a container there is no
		// view, so the list is left as it was.
		if(getActivity() != null && fragmentView != null)
		{
			// Both modes are read again on each build, so statuses that the click listener
			// advanced appear after the next refresh.
			trendingDisplayMode = reportState.getInitialCSReportsStatus();
			dataDisplayMode = reportState.getCSReportsStatus();
			ArrayList<ReportItem2> temp = new ArrayList<ReportItem2>();
			reportItems = new ArrayList<ReportItem2>();
			
			currentReport = new ReportItem2(7, 
				R.drawable.reports_icon_data, R.drawable.reports_icon_data_gray,
				getResources().getString(R.string.comparitive_report_data_title),
				getResources().getString(R.string.carrier_data_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(9,
				R.drawable.reports_icon_battery, R.drawable.reports_icon_battery_gray,
				getResources().getString(R.string.comparitive_report_battery_title), 
				getResources().getString(R.string.crowd_battery_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(20, 
				R.drawable.reports_icon_games,  R.drawable.reports_icon_games_gray,
				getResources().getString(R.string.report_trending_apps_games_title), 
				trendingDisplayMode);
			temp.add(currentReport);	
			
			currentReport = new ReportItem2(21, 
				R.drawable.reports_icon_utilities,  R.drawable.reports_icon_utilities_gray,
				getResources().getString(R.string.report_trending_apps_utils_title), 
				trendingDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(22, 
				R.drawable.reports_icon_entertainment,  R.drawable.reports_icon_entertainment_gray,
				getResources().getString(R.string.report_trending_apps_other_title), 
				trendingDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(23, 
				R.drawable.reports_icon_education,  R.drawable.reports_icon_education_gray,
				getResources().getString(R.string.report_trending_apps_educational_title), 
				trendingDisplayMode);
			temp.add(currentReport);
			
	        if (showCrowdReports) {

	            currentReport = new ReportItem2(10, 
	            		R.drawable.reports_icon_battery,  R.drawable.reports_icon_battery_gray,
	            		getResources().getString(R.string.crowd_battery_report_title), 
	            		getResources().getString(R.string.crowd_battery_report_subtext),
	            		trendingDisplayMode);
	            temp.add(currentReport);


	            currentReport = new ReportItem2(11, 
	            		R.drawable.reports_icon_data,  R.drawable.reports_icon_data_gray, 
	            		getResources().getString(R.string.crowd_data_report_title), 
	            		getResources().getString(R.string.crowd_data_report_subtext),
	            		trendingDisplayMode);
	            temp.add(currentReport);
	            
	            currentReport = new ReportItem2(12, 
	            		R.drawable.reports_icon_usage,  R.drawable.reports_icon_usage_gray, 
	            		getResources().getString(R.string.crowd_runtime_report_title), 
	            		getResources().getString(R.string.crowd_runtime_report_subtext),
	            		trendingDisplayMode);
	            temp.add(currentReport);
	        }
			
			//order: status 1 first, then status 2, then the separator, then status 0
			for(ReportItem2 item : temp)
			{
				if(item.getStatus() == 1)
				{
					reportItems.add(item);
				}
			}
			
			for(ReportItem2 item : temp)
			{
				if(item.getStatus() == 2)
				{
					reportItems.add(item);
				}
			}
			
			// The separator is added only when the data rows are unavailable. For example, with
			// data mode 0 and trending mode 2, the order becomes 20, 21, 22, 23, then the
			// separator, then 7 and 9. ReportListAdapter draws a row with report id -1 as the
			// separator.
			if(dataDisplayMode == 0)
			{
				currentReport = new ReportItem2(-1,-1,-1, "", 0);
				reportItems.add(currentReport);
		
			}
			
			for(ReportItem2 item : temp)
			{
				if(item.getStatus() == 0)
				{
					reportItems.add(item);
				}
			}
			temp.clear();
			
			// Each build makes a new adapter and seeds it with the selectedPosition read in
			// onCreate, not with the previous adapter's selection.
			adapter = new ReportListAdapter(this, getActivity(), R.layout.report_list_row, reportItems);
			adapter.setSelectedPosition(selectedPosition);
					
			listView = (ListView)fragmentView.findViewById(R.id.reportListView);
			listView.setAdapter(adapter);
			
			listView.setClickable(true);
			
			// The listener reads and changes this fragment's adapter, reportState and display
			// modes directly.
			listView.setOnItemClickListener(new CrowdSourcedItemClickListener(this));
			
			// Skipped when both values are zero, which leaves the list at its default top.
			if((scrollPosition > 0) || (scrollTop != 0))
			{
				listView.setSelectionFromTop(scrollPosition, scrollTop);
			}
		}	
	}
	
	/**
	 * The first matching bracket wins. A 720x1280 phone fails the 60, 90 and 80 brackets on its
	 * height and gets 125. A 1280x720 phone, with x larger, fits no phone bracket and falls to 90.
	 * Every tablet gets 90.
	 */
	public void computeIconSize()
	{
		
		screenSize = screenUtils.getScreenSize(getActivity());
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		if(screenSize.y <= 480 && screenSize.x <= 320 && isTablet == false)
		{
			iconSize = 60;
		}
		else if(screenSize.y <= 800 && screenSize.x <= 480 && isTablet == false)
		{
			iconSize = 90;
		}
		else if(screenSize.y <= 960 && screenSize.x <= 540 && isTablet == false)
		{
			iconSize = 80;
		}
		else if(screenSize.y <= 1280 && screenSize.x <= 720 && isTablet == false)
		{
			iconSize = 125;
		}
		else if(screenSize.y <= 1920 && screenSize.x <= 1080 && isTablet == false)
		{
			iconSize = 165;
		}
		else if(screenSize.y <= 480 && screenSize.x <= 800 && isTablet == true)
		{
			iconSize = 90;
		}
		else if(screenSize.y <= 600 && screenSize.x <= 1024 && isTablet == true)
		{
			iconSize = 90;
		}
		else
		{
			iconSize = 90;
		}		
	}
	
	@Override
	public Bundle getReportState()
	{
	    // Captures the same data as onSaveInstanceState but under the keys onCreate reads from the
	    // arguments. The top of child 0 gives the pixel offset of the first visible row, and it is
	    // 0 when the list has no children.
	    Bundle state = new Bundle();
        if (listView != null) {
            state.putInt("scrollPosition", listView.getFirstVisiblePosition());
	        View v = listView.getChildAt(0);
	        state.putInt("top", (v == null) ? 0 : v.getTop());
        }
        if (adapter != null) {
        	state.putInt("crowdSourcedItemSelectedPosition", adapter.getSelectedPosition());
        }
        return state;
	}
	
	public void refresh()
	{
		loadReports();
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState)
	{
	    // These keys differ from getReportState's; onCreate reads them back from
	    // savedInstanceState.
	    if (listView != null) {
	        outState.putInt("listScrollPosition", listView.getFirstVisiblePosition());
	        View v = listView.getChildAt(0);
	        outState.putInt("listScrollTop", (v == null) ? 0 : v.getTop());
        }
        if (adapter != null) {
        	outState.putInt("itemSelectedPosition", adapter.getSelectedPosition());
        }
        super.onSaveInstanceState(outState);
	}

	@Override
	public void update(Observable o, Object arg) 
	{
		// Flag 0 clears the highlight unless a report from this list is open (status 1, which
		// CrowdSourcedItemClickListener sets). Flag 3 rebuilds the list. An argument that is not
		// an Integer prints a stack trace and leaves flag at -1, so no branch runs.
		if(arg != null)
		{
			int flag = -1;
			
			try
			{
				flag = (Integer)arg;
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
			
			if(flag == 0 && 
					reportState.getStatus() != 1 &&
					adapter != null)
			{
				adapter.setSelectedPosition(-1);
				adapter.notifyDataSetChanged();
			}
			if(flag == 3)
			{
				loadReports();
			}
		}
	}
	
	@Override
	public void onDestroy()
	{
		// Unregistering stops the singleton from calling, and keeping a reference to, this
		// fragment after it is destroyed.
		reportState.deleteObserver(this);
		super.onDestroy();
	}
}
