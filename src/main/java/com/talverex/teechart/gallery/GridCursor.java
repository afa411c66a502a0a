/*
 * Bundles the start, exclusive end and step for rows and columns, filled by
 * SurfaceGallery.createCursor and walked by its drawing loops.
 */
package com.talverex.teechart.gallery;

public final class GridCursor {

	final SurfaceGallery owner;
	
	public int minRow;
	public int maxRow;
	public int rowStep;
	
	public int minCol;
	public int maxCol;
	public int colStep;
	
	public GridCursor(SurfaceGallery owner) {
		
		this.owner=owner;
	}
}
