/*
 * Holds an ARGB_8888 Android bitmap of the given size and exposes its width, height and
 * single-pixel writes.
 */
package com.talverex.teechart.drawing;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

public final class BitmapCanvas extends BitmapDrawable {
	
	public final Bitmap bitmap;
	
	public BitmapCanvas(int w, int h){
		bitmap=Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	}	
    /**
     * The third argument is ignored, so only the width and height shape the bitmap.
     */
    public BitmapCanvas(int w, int h, Object attr) {
       this(w,h);
    }

	/**
	 * The argument is unused here and below; the size always comes from the bitmap itself.
	 */
	public int getBitmapWidth(Object canvas_) {
		return bitmap.getWidth();
	}

	public int getBitmapHeight(Object canvas_) {
		return bitmap.getHeight();
	}


	public void setBitmapPixel(int x, int y, int color) {
		bitmap.setPixel(x, y, color);
	}

}
