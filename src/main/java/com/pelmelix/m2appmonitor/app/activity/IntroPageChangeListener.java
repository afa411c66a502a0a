/*
 * Shows the intro's start button and message once the terms page has been reached. Selecting page
 * 1 marks the terms as accepted, and the controls appear when the terms are also visible.
 */
package com.pelmelix.m2appmonitor.app.activity;

import android.support.v4.view.ViewPager;
import android.view.View;

class IntroPageChangeListener implements ViewPager.OnPageChangeListener {

	final IntroActivity activity;
	
	IntroPageChangeListener(IntroActivity activity){
		
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int arg0) {

		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

		
	}

	@Override
	public void onPageSelected(int newPage) {

		
		if(newPage == 1) activity.tosAccepted = true;
		
		// The startEnabled check makes this run at most once, even if page 1 is selected again.
		if(activity.tosVisible && activity.tosAccepted && !activity.startEnabled){
			
			activity.startEnabled = true;
			
			activity.startButton.setVisibility(View.VISIBLE);
			activity.messageView.setVisibility(View.VISIBLE);

		}
		
	}

}
