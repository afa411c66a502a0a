/*
 * ViewPager that takes its height from the page at the current item's child index instead of from
 * the height it is given. After the normal measure pass, it remeasures that child with the
 * available height as an unspecified limit. It then keeps the measured width and uses the child's
 * height.
 */
package com.pelmelix.m2appmonitor.app.viewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapHeightViewPager extends ViewPager {
	
	public WrapHeightViewPager(Context context) {
		super(context);
	}
	
	public WrapHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		 super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		 // Uses the current item number directly as a child index.
		 View selectedPage = getChildAt(getCurrentItem());
		 if (selectedPage == null) {
			 return;
		 }
		
		 if (selectedPage.getVisibility() != GONE) {
			 // UNSPECIFIED lets the page report its natural height, which can exceed the given
			 // size.
			 selectedPage.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(heightMeasureSpec), MeasureSpec.UNSPECIFIED));
		 }
		
		 int height = selectedPage.getMeasuredHeight();
		 setMeasuredDimension(getMeasuredWidth(), height);
	}
}
