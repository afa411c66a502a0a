/*
 * Builds the second list of report rows from the ReportStatusManager singleton. It follows the
 * same lifecycle as the other report fragment, and it also publishes which report heads the list.
 * onCreate reads scroll and selection from arguments and saved state, defaults the selection to
 * the first row, registers with reportState and sizes the icons. loadReports sorts the rows by
 * status, records the first row's id in reportState.defaultStatus, and wires a ReportRowAdapter
 * and a MyAppsItemClickListener, which both reach into this fragment's fields. Through update,
 * reportState can clear the highlight, rebuild the list, or select a report by id via a Bundle.
 */
package com.pelmelix.m2appmonitor.app.report.list;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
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

public class MyAppsReportFragment extends BaseReportFragment  implements Observer{	
	
	final String logTag = 					"ReportListFragment";
	
	private ListView listView;
	private ArrayList reportItems;
	
	/**
	 * Created in loadReports; MyAppsItemClickListener and selectReportType change its selected
	 * position.
	 */
	ReportRowAdapter adapter;
	/**
	 * The hosting activity must implement OnReportClickedListener; onAttach throws ClassCastException
	 * otherwise.
	 */
	OnReportClickedListener listener;
	private ReportItem2 currentReport;
	
	Point screenSize;
	View fragmentView;
	
	M2AppMonitorController2 screenUtils = M2AppMonitorController2.getInstance();
	ReportStatusManager reportState = ReportStatusManager.getInstance();
	
	/**
	 * Read from reportState on each loadReports. Rows 3, 4, 17 and 18 take trendingDisplayMode;
	 * every other row takes dataDisplayMode.
	 */
	int trendingDisplayMode =		2;
	int dataDisplayMode =			2;
	
	Bitmap iconBitmap;
	/**
	 * The index of the first visible row and its pixel offset, restored through
	 * setSelectionFromTop.
	 */
	int scrollPosition = 		0;
	int scrollTop = 				0;
	int selectedPosition = -1;
	int iconSize = 75;
	Drawable iconDrawable = null;
	
	/**
	 * Android re-creates fragments through a public no-argument constructor, so this must stay.
	 */
	public MyAppsReportFragment()
	{
		super();
	}
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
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
		// The keys match those written by getReportState, including itemSelectedPosition.
		if(getArguments() != null)
		{
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			scrollTop = getArguments().getInt("top", 0);
			selectedPosition = getArguments().getInt("itemSelectedPosition", -1);
		}
		// A missing selection defaults to row 0, so the first row is highlighted on first display.
		// The saved-state block below can still restore -1.
		if(selectedPosition == -1)
		{
			selectedPosition = 0;
		}
		// Saved state overrides the arguments. The selection is always taken from it, while the
		// scroll values are replaced only when they are non-zero.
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
		// Paired with deleteObserver in onDestroy. computeIconSize needs the activity attached in
		// onAttach.
		reportState.addObserver(this);
		computeIconSize();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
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
		loadReports();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	public void loadReports()
	{
		// Needs an attached activity for resources and the adapter's context, and fragmentView
		// from onCreateView to find the ListView.
		if(getActivity() != null)
		{
			// Both modes are read again on every build, so status changes made by the click
			// listener show after a refresh.
			trendingDisplayMode = reportState.getInitialReportsStatus();
			dataDisplayMode = reportState.getReportsStatus();
			ArrayList<ReportItem2> temp = new ArrayList<ReportItem2>();
			reportItems = new ArrayList<ReportItem2>();
			
			currentReport = new ReportItem2(6, 
				R.drawable.reports_icon_battery, R.drawable.reports_icon_battery_gray,
				getResources().getString(R.string.carrier_battery_use_report_title), 
				getResources().getString(R.string.carrier_battery_use_report_title_short),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(1,
				R.drawable.reports_icon_battery, R.drawable.reports_icon_battery_gray,
				getResources().getString(R.string.carrier_battery_report_title), 
				getResources().getString(R.string.carrier_battery_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(3, 
				R.drawable.reports_icon_contacts,  R.drawable.reports_icon_contacts_gray,
				getResources().getString(R.string.carrier_contacts_report_title), 
				getResources().getString(R.string.carrier_contacts_report_subtext),
				trendingDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(0, 
				R.drawable.reports_icon_data,  R.drawable.reports_icon_data_gray,
				getResources().getString(R.string.carrier_data_report_title), 
				getResources().getString(R.string.carrier_data_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(5, 
				R.drawable.reports_icon_data,  R.drawable.reports_icon_data_gray,
				getResources().getString(R.string.carrier_wifi_vs_mobile_report_title),
				getResources().getString(R.string.carrier_wifi_vs_mobile_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(13, 
				R.drawable.reports_icon_data,  R.drawable.reports_icon_data_gray,
				getResources().getString(R.string.carrier_wifi_report_title),
				getResources().getString(R.string.carrier_wifi_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);

			currentReport = new ReportItem2(4,
                    R.drawable.reports_icon_analytics,  R.drawable.reports_icon_analytics_gray,
                    getResources().getString(R.string.carrier_analytics_report_title),
                    getResources().getString(R.string.carrier_analytics_report_subtext),
                    trendingDisplayMode);
            temp.add(currentReport);

			currentReport = new ReportItem2(2, 
				R.drawable.reports_icon_usage,  R.drawable.reports_icon_usage_gray, 
				getResources().getString(R.string.carrier_runtime_report_title), 
				getResources().getString(R.string.carrier_runtime_report_subtext),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(14, 
				R.drawable.reports_icon_cpu,  R.drawable.reports_icon_cpu_gray,
				getResources().getString(R.string.carrier_cpu_report_title),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(15, 
				R.drawable.reports_icon_memory,  R.drawable.reports_icon_memory_gray,
				getResources().getString(R.string.carrier_memory_report_title),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(16, 
				R.drawable.reports_icon_crashes,  R.drawable.reports_icon_crashes_gray,
				getResources().getString(R.string.carrier_crashes_report_title),
				dataDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(17, 
				R.drawable.reports_icon_permissions,  R.drawable.reports_icon_permissions_gray,
				getResources().getString(R.string.carrier_permissions_report_title_short),
				trendingDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(18,
				R.drawable.reports_icon_storage,  R.drawable.reports_icon_storage_gray,
				getResources().getString(R.string.carrier_storage_space_report_title), 
				trendingDisplayMode);
			temp.add(currentReport);
			
			currentReport = new ReportItem2(19, 
				R.drawable.reports_icon_updates,  R.drawable.reports_icon_updates_gray, 
				getResources().getString(R.string.carrier_updates_report_title),
				dataDisplayMode);
			temp.add(currentReport);
			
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
			
			// The separator is added only when data rows are unavailable. For example, with data
			// mode 0 and trending mode 2, the order is 3, 4, 17, 18, the separator, then 6, 1, 0,
			// 5, 13, 2, 14, 15, 16, 19.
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
			
			// Stores the id of the first row in reportState.defaultStatus and passes 2 to
			// notifyChanged only when that id changes; update here takes no branch for 2. For
			// example, with data mode 1 the first row is id 6, and with data mode 0 and trending
			// mode 2 it is id 3.
			if(reportState.defaultStatus != ((ReportItem2)reportItems.get(0)).getReportId())
			{
				reportState.defaultStatus = ((ReportItem2)reportItems.get(0)).getReportId();
				reportState.notifyChanged(Integer.valueOf(2));
			}
			
			// The new adapter gets the selectedPosition from onCreate, not the highlight held by
			// the previous adapter.
			adapter = new ReportRowAdapter(this, getActivity(), R.layout.report_list_row, reportItems);
			adapter.setSelectedPosition(selectedPosition);		
			listView = (ListView)fragmentView.findViewById(R.id.reportListView);
			listView.setAdapter(adapter);
			listView.setClickable(true);
			
			listView.setOnItemClickListener(new MyAppsItemClickListener(this));
			
			// Skipped when both values are zero, so the list opens at the top.
			if((scrollPosition > 0) || (scrollTop != 0))
			{
				listView.setSelectionFromTop(scrollPosition, scrollTop);
			}
		}
	}
	
	/**
	 * Uses the same brackets as CrowdSourcedReportFragment. For example, a 480x800 phone fails the
	 * first bracket on height and gets 90, and a 540x960 phone gets 80.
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
	
	// request a particular report by its id
	public void selectReportType(int id)
	{
		// A linear scan over the rows from the last loadReports, which must have run so that
		// reportItems and adapter exist. The first matching id is highlighted, and if none matches
		// the selection is left unchanged. The listener is not called.
		for(int i = 0; i < reportItems.size(); i++)
		{
			if(((ReportItem2)reportItems.get(i)).getReportId() == id)
			{
				adapter.setSelectedPosition(i);
				adapter.notifyDataSetChanged();
				break;
			}
		}
	}
	
	@Override
	public Bundle getReportState()
	{
	    // Writes itemSelectedPosition, the key onCreate reads from the arguments, along with
	    // scrollPosition and top.
	    Bundle state = new Bundle();
        if (listView != null) {
            state.putInt("scrollPosition", listView.getFirstVisiblePosition());
	        View v = listView.getChildAt(0);
	        state.putInt("top", (v == null) ? 0 : v.getTop());
        }
        if (adapter != null) {
        	state.putInt("itemSelectedPosition", adapter.getSelectedPosition());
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
	    // onCreate reads these keys from savedInstanceState; only the selection key is shared with
	    // getReportState.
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
	public void update(Observable o, Object arg) {
		// The argument may be an Integer flag or a Bundle holding flag and reportType, and each
		// failed cast is caught. An Integer therefore reaches only the first two checks, with
		// reportType left at -1. A Bundle leaves flag at -1 until it is read from the Bundle, so
		// only the last check can run.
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
			
			// MyAppsItemClickListener sets status 0 when a report from this list opens, so the
			// highlight is cleared only while a report from another list is open.
			if(flag == 0 && 
					reportState.getStatus() != 0 &&
					adapter != null)
			{
				adapter.setSelectedPosition(-1);
				adapter.notifyDataSetChanged();
			}
			if(flag == 3)
			{
				loadReports();
			}
			int reportType = -1;
			try
			{
				Bundle bundl = (Bundle)arg;
				flag = bundl.getInt("flag", -1);
				reportType = bundl.getInt("reportType", -1);
			}
			catch(Exception e)
			{
				Log.e(logTag, "object is not a bundle");
			}
			
			// For example, a Bundle with flag 1 and reportType 13 highlights the row for id 13
			// wherever the status sorting placed it.
			if(flag == 1 && reportType > -1)
			{
				selectReportType(reportType);
				
			}
		}
		
	}
	
	@Override
	public void onDestroy()
	{
		// Removes this fragment from the singleton's observers so it is no longer called after
		// destruction.
		reportState.deleteObserver(this);
		super.onDestroy();
	}
	
}
