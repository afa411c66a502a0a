/*
 * Tracks which pages of the about pager have been selected. It sets one flag on AboutActivity for
 * each page index from 1 to 3 and leaves the scroll callbacks empty.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.support.v4.view.ViewPager;

class AboutPageChangeListener implements ViewPager.OnPageChangeListener{

	final AboutActivity activity;

	AboutPageChangeListener(AboutActivity activity){

		this.activity = activity;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
			int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {

		// Index 0, and any index above 3, sets no flag.
		if(position == 1) activity.hasSecondPage = true;
		if(position == 2) activity.hasThirdPage = true;
		if(position == 3) activity.hasFourthPage = true;


	}

}
