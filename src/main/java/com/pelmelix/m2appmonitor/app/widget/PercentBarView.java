/*
 * View that fills a rectangle from the left edge across the given percentage of its width, using
 * the public color and percent fields. onMeasure records the sizes that onDraw later reads.
 */
package com.pelmelix.m2appmonitor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

public class PercentBarView extends View {

	Paint paint = new Paint();
	public int color = Color.argb(255, 153, 153, 153);
	/**
	 * A percentage of the width: 50 on a view 300 pixels wide fills up to x = 150.
	 */
	public float percent = 0;
	public int defaultSize = 35;
	
	private int viewHeight;
	private int viewWidth;
	
	public PercentBarView(Context context) {
		super(context);
	}
    
	// stores the measured size of the view in "viewWidth" and "viewHeight"
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// Uses the spec sizes rather than getMeasuredWidth, so the bar spans the full space
		// offered by the parent.
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = width;
		viewHeight = height;
	}
  
   @Override
    public void onDraw(Canvas canvas) 
   {
	   	paint.setColor(color);
	   	canvas.drawRect(0, 0, ((percent/100) * viewWidth), viewHeight, paint); 
    }
}
