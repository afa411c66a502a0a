/*
 * Supplies the value SurfaceSeries stores for the one-based grid cell x, y.
 */
package com.talverex.teechart.gallery;

public interface SurfaceFunction {
	double calculate(SeriesContract series, int x, int y);
}
