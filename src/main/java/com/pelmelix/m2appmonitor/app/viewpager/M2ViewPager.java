/*
 * ViewPager whose swiping can be switched off with setSwipeable. When it is off, touch events are
 * not consumed, and canScroll reports true so the pager leaves drags to its children instead of
 * intercepting them.
 */
package com.pelmelix.m2appmonitor.app.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class M2ViewPager extends ViewPager {
	
	/**
	 * Starts true, so the pager acts as a plain ViewPager until setSwipeable(false) is called.
	 */
	private boolean swipeable = true;
	
	public M2ViewPager(Context context) {
		super(context);
	}
	public M2ViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void setSwipeable(boolean swipe) {
		swipeable = swipe;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return swipeable ? super.onTouchEvent(event) : false;
	}
	
	@Override
	protected boolean canScroll(View view, boolean checkView, int dx, int x, int y) {
		return swipeable ? super.canScroll(view, checkView, dx, x, y) : true;
	}
}
