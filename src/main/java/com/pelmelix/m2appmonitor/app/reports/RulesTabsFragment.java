/*
 * Hosts a ReportsFragment on page 0 and a ReportListFragment on page 1 in a ViewPager, with a
 * TabPageIndicator for the titles and a create-rule action bar item. onCreate reads the tab
 * titles, which set the page count, and takes the selected tab and scroll offsets from the
 * arguments. onViewCreated connects the pager to a TabsPagerAdapter and opens the selected tab.
 * TabPageChangeListener keeps currentPage in step and invalidates the menu, so the create item
 * shows only on page 1.
 */
package com.pelmelix.m2appmonitor.app.reports;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.activity.fragmentactivity.GroupDetailsHolderFragmentActivty;
import com.pelmelix.m2appmonitor.app.ui.report.base.BaseReportFragment;
import com.viewpagerindicator.TabPageIndicator;

public class RulesTabsFragment extends BaseReportFragment {
	
	public RulesTabsFragment(){}
	
	TabsPagerAdapter pagerAdapter;
	ViewPager pager;
	TabPageIndicator indicator;
	
	String[] tabNames;
	MenuItem createRuleItem; 
	
	/**
	 * Index of the page shown. onViewCreated and TabPageChangeListener write it, and
	 * onPrepareOptionsMenu reads it.
	 */
	int currentPage = 0;
	
	int selectedTab =  0;
	/**
	 * Scroll position and top offset from the arguments; TabsPagerAdapter copies them into a tab
	 * fragment's arguments when it creates it.
	 */
	int scrollPosition = 0;
	int top =0;
	int rulesScrollPosition = 0;
	int rulesListTop = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		tabNames = getResources().getStringArray(R.array.rules_and_notifications_tabs_name_array);
		
		if(getArguments() != null) {
			selectedTab = getArguments().getInt("selectedTab", 0);
			scrollPosition = getArguments().getInt("scrollPosition", 0);
			top = getArguments().getInt("top", 0);
			
			rulesScrollPosition = getArguments().getInt("rulesScrollPosition", 0);
			rulesListTop = getArguments().getInt("rulesListTop", 0);
		}
		
		setHasOptionsMenu(true);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		
		View mainView = null;
		mainView = inflater.inflate(R.layout.report_lists_tabs_holder_layout, parent, false);
		
		return mainView;
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		
		// The adapter field lives as long as the fragment instance, so a recreated view reuses it
		// and the tab fragments it already caches.
		if(pagerAdapter == null) {
			pagerAdapter = new TabsPagerAdapter(this, getChildFragmentManager());
		}
		
		pager = (ViewPager)view.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		
		pager.setCurrentItem(0);
		
		indicator = (TabPageIndicator)view.findViewById(R.id.indicator);
		indicator.setViewPager(pager);
		
		// The page change listener is attached only after this call, so currentPage is set here by
		// hand for the initial tab.
		pager.setCurrentItem(selectedTab);
		currentPage = selectedTab;
			
		indicator.setOnPageChangeListener(new TabPageChangeListener(this));

	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		getSherlockActivity().getSupportActionBar().setIcon(R.drawable.ic_compose);
		getSherlockActivity().getSupportActionBar().setTitle(getResources().getString(R.string.rules_system));
		getSherlockActivity().getSupportActionBar().setDisplayShowTitleEnabled(true);
		
		// Clearing first removes any items already in the menu before the create item is added
		// with id Menu.FIRST.
		menu.clear();
		
		// Menu item for creating a rule
		createRuleItem = menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, getResources().getString(R.string.create_rule));
		createRuleItem.setTitle(getResources().getString(R.string.create_rule));
		createRuleItem.setIcon(R.drawable.ic_action_new_dark);
		createRuleItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
		Intent intent = null;
		
		switch (item.getItemId()) {
		case Menu.FIRST:
			intent = new Intent(this.getActivity(), GroupDetailsHolderFragmentActivty.class);
			intent.putExtra("whichFragment", 5);
	    	getActivity().startActivity(intent);
			result =  true;
			break;

		default:
			result =  super.onOptionsItemSelected(item);
			break;
		}
		
		return result;
	}
	
	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		
		// createRuleItem is set in onCreateOptionsMenu, which the framework runs before this. For
		// example, after switching to tab 1, currentPage is 1 and the item is shown and enabled.
		if(currentPage ==  1) {
			createRuleItem.setVisible(true).setEnabled(true);
		} else {
			createRuleItem.setVisible(false).setEnabled(false);
		}
		
	}
	
	@Override
	public Bundle getReportState() {
		Bundle bundle = new Bundle(); 
		
		// The pager must exist here, so this needs onViewCreated to have run.
		bundle.putInt("selectedTab", pager.getCurrentItem());
		
		// getItem returns the tab fragment cached by the adapter, creating it if needed; each tab
		// must extend BaseReportFragment for this cast.
		BaseReportFragment fragment = (BaseReportFragment) pagerAdapter.getItem(0);
		Bundle scrollState = fragment.getReportState();
		bundle.putInt("scrollPosition", scrollState.getInt("scrollPosition"));
		bundle.putInt("top", scrollState.getInt("top"));
				
		// A ReportListFragment whose list was never built returns an empty bundle, so both values
		// read from it are 0.
		fragment = (BaseReportFragment) pagerAdapter.getItem(1);
		scrollState = fragment.getReportState();
		bundle.putInt("crowdSourcedReportListScrollPosition", scrollState.getInt("scrollPosition"));
		bundle.putInt("crowdSourcedReportListTop", scrollState.getInt("top"));
		
		return bundle;
	}
	
	
	
	@Override
	public void onSaveInstanceState(Bundle arg0) {
		super.onSaveInstanceState(arg0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
}
