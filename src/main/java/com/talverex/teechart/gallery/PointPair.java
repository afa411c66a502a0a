/*
 * Holds a from point and a to point, together with the arrow series that owns them, which is fixed
 * at construction.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Point;

final class PointPair
{
	final ArrowSeries owner;

	Point from, to;

	PointPair(ArrowSeries inst)
	{
		owner = inst;
	}
}
