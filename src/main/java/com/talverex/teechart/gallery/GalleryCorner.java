/*
 * Holds one edge vertex: its projected data point, a second point at the same x and a given pixel
 * y, and its color index.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Point;

final class GalleryCorner {

	final SurfaceGallery owner;
	
	Point corner;
	Point topCorner;

	int index;

	GalleryCorner(SurfaceGallery owner) {
		
		this.owner=owner;
	}
}
