package com.pelmelix.m2appmonitor.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;
import android.view.View;

public class PieChartView extends View{

	public PieChartView(Context context) {
		super(context);
	}

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF bounds;
	
	public int[] colors = new int[] {Color.argb(255, 26, 165, 11), //default green
									 Color.argb(255, 255, 200, 0), // default yellow
									 Color.argb(255, 209, 14, 14), // default red
									 Color.argb(255, 153, 153, 153)}; // default gray
	
	public float[] values = new float[4];
	private float[] sliceAngles;		
	private int viewWidth;
	private int viewHeight;
	private int squareSize;

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// use the smallest size for both
		// (ensures the pie chart is a perfect circle)
		squareSize = Math.min(viewWidth, viewHeight);
		// A 10 px inset on every side keeps the circle inside the view. squareSize must exceed 20
		// for the oval to have any area.
		bounds = new RectF(10, 10, squareSize - 10, squareSize - 10);

		float centerX = bounds.centerX();
		float centerY = bounds.centerY();
		
		// A mismatch is only logged. Drawing continues, using each value's position as its colour
		// index.
		if(values.length != colors.length || values.length < 1 || colors.length < 1) {
			Log.d("Pie Chart Drawing", "__Colors and values don't match__");
		}

		float sum = 0;
		// Determine the unit sum of all values
		for(int i = 0; i < values.length; i++) {
			sum += values[i]; 
		}
		
		float value = 0;
		
		// Scale the values so that they add up to 360 degrees
		for(int i = 0; i < values.length; i++) {
			// Scaling is done in place, so values now hold degrees. For example, {1, 1, 2, 0}
			// becomes {90, 90, 180, 0}. All-zero values divide zero by zero and give NaN angles.
			values[i] = (values[i] / sum) * 360.0f;
			value += values[i];
			// Float rounding can leave the total just under 360. The shortfall goes to the last
			// slice so the circle closes.
			if(i == values.length - 1 && value < 360.0f) {
				values[i] += 360.0f - value;
			}
		}
		
		sliceAngles = new float[values.length];
		for(int i = 0; i < values.length; i++) {
			sliceAngles[i] = values[i];
		}
		
		int startAngle = 0;
		// Draw each slice with the given angle
		for(int i = 0; i < sliceAngles.length; i++){

			if(i == 0){
				paint.setColor(colors[i]); 
				canvas.drawArc(bounds, 0, sliceAngles[i], true, paint);
			}
			else {
				// Start angles are truncated to whole degrees. For example, slices of 90.6 and
				// 90.6 start the third slice at 180, not 181.2.
				startAngle += (int)sliceAngles[i-1];
				paint.setColor(colors[i]); 
				canvas.drawArc(bounds, startAngle, sliceAngles[i], true, paint);
			}
		}
	}

	// stores the measured size of the view in "viewWidth" and "viewHeight"
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		viewWidth = width;
		viewHeight = height;
		
		int minSize = Math.min(viewWidth, viewHeight);
		// Both sides take the smaller spec size so the view is square.
		setMeasuredDimension(minSize, minSize);
	}
	
	public int getSquareSize() {
		return squareSize;
	}
}
