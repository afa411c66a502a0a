/*
 * Carries the column and row counts that a SurfaceSeries grid computation returns.
 */
package com.talverex.teechart.gallery;

final class GridSize {

	final SurfaceSeries owner;

	int columns;
	int rows;

	public GridSize(SurfaceSeries aOwner, int cols, int rws) {

		owner = aOwner;
		columns = cols;
		rows = rws;
	}

}
