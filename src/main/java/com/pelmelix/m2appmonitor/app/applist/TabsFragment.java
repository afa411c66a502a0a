/*
 * Hosts a ViewPager of web pages with a tab indicator bound to it. onCreate loads the tab titles
 * and an optional starting tab from the arguments. onViewCreated wires the adapter, pager and
 * indicator in that order, then selects the starting tab, and TabChangeListener keeps currentTab
 * in step after that. buildHomeUrl supplies the second page's address to TabsPagerAdapter.
 */
package com.pelmelix.m2appmonitor.app.applist;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pelmelix.m2appinsight.sdk.model.AppMonitorModel;
import com.pelmelix.m2appmonitor.R;
import com.viewpagerindicator.TabPageIndicator;

public class TabsFragment extends Fragment implements ViewPager.OnPageChangeListener {

	TabPageIndicator tabIndicator;
	ViewPager pager;
	private AppMonitorModel appInfo = AppMonitorModel.getInstance();
	TabsPagerAdapter pagerAdapter;
	String[] tabNames;
	/**
	 * Both default to 0 when there are no arguments or no "selectedTab" entry.
	 */
	int currentTab = 0, initialTab = 0;

	@Override
	public void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter's page count comes from this array, so it must be loaded before the pager is
		// built.
		tabNames = getResources().getStringArray(R.array.webview_tabs_name_array);
		if (getArguments() != null) {
			initialTab = getArguments().getInt("selectedTab", 0);
			currentTab = initialTab;
		}
	}

	@Override
	public android.view.View onCreateView(android.view.LayoutInflater inflater, android.view.ViewGroup container, android.os.Bundle savedInstanceState) {
		return inflater.inflate(R.layout.tabs_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The adapter is kept when the view is rebuilt, so its cached page fragments survive. The
		// child fragment manager makes the pages belong to this fragment.
		if (pagerAdapter == null) {
			pagerAdapter = new TabsPagerAdapter(this, getChildFragmentManager());
		}
		pager = (ViewPager) view.findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setCurrentItem(0);
		tabIndicator = (TabPageIndicator) view.findViewById(R.id.indicator);

		tabIndicator.setViewPager(pager);

		// initialTab is selected only after the indicator is bound, so the indicator shows that
		// selection too.
		pager.setCurrentItem(initialTab);
		// The listener goes on the indicator, which forwards the pager's page changes to it.
		tabIndicator.setOnPageChangeListener(new TabChangeListener(this));
	}

	@Override
	public void onResume() {
		super.onResume();

	}

	public String buildHomeUrl() {
		// js is 1 on SDK level 10 and below and 0 above that, so SDK 19 gives js=0. The company id
		// comes from the AppMonitorModel singleton.
		int js = 1;
		if (Build.VERSION.SDK_INT > 10) {
			js = 0;
		}

		return "http://reporting.vendor.example/interfaces/reports/homeScreenWebView.php?reportType=1&category=" + "0&" + "&allowScroll=1" + "&company=" + appInfo.companyId
		+ "&js=" + js;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * This fragment's own page callbacks do nothing; page changes reach TabChangeListener through
	 * the indicator.
	 */
	@Override
	public void onPageSelected(int position) {
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
