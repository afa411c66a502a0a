/*
 * Holds a brush created once from the owning gallery's chart; the constructor reads that field, so
 * the gallery must not be null.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Brush;

final class SurfaceOverlay {

	@SuppressWarnings("unused")
	private SurfaceGallery owner;
	@SuppressWarnings("unused")
	private boolean visible=true;
	
	private Brush brush;
	
	public Brush getBrush() {
		
		return brush;
	}

	public SurfaceOverlay(SurfaceGallery surfaceGallery) {
		super();
		this.owner = surfaceGallery;
		
		brush=new Brush(this.owner.chart, false);
	}
}
