/*
 * Finds where the lines of the output's first two source series cross. applyWindow walks the
 * segments of both lines together like a merge, advancing the second line when its next x is
 * smaller and the first line otherwise. It adds each point that intersectLines marks visible. The
 * placement fields hold the x lists and the value fields hold the y lists, shared with
 * intersectionAt.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Flags;
import com.talverex.teechart.gallery.Placement;
import com.talverex.teechart.gallery.Series;

import java.util.ArrayList;

public class IntersectionIndicator extends Indicator {

	private Placement firstValues;
	private Placement secondValues;
	private Placement firstPlacement;
	private Placement secondPlacement;

	public IntersectionIndicator() {
		this((ChartContext) null);
	}

	public IntersectionIndicator(ChartContext context) {
		super(context);

		initialized = false;
	}

	/**
	 * Intersects the segment from value to value+1 on the first line with the segment from
	 * otherValue to otherValue+1 on the second.
	 */
	private Flags intersectionAt(int value, int otherValue) {

		return AbstractCanvas3D.intersectLines(firstPlacement.values[value],
				firstValues.values[value], firstPlacement.values[value + 1],
				firstValues.values[value + 1],
				secondPlacement.values[otherValue],
				secondValues.values[otherValue],
				secondPlacement.values[otherValue + 1],
				secondValues.values[otherValue + 1]);
	}

	@Override
	public void calculate(ArrayList list) {
		if (list.size() > 0) {
			final Series source = (Series) list.get(0);
			if (source.getCount() > 0)
				applyWindow(source, source.getValues());
		}
	}

	@Override
	protected void applyWindow(Series series, Placement values) {

		// At least two source series are needed.
		if (getSeries().getSourceSeriesList().size() <= 1)
			return;

		firstValues = valuesOf((Series) getSeries().getSourceSeriesList().get(0));
		// The first line's x values come from the values calculate passed in, and its y values
		// come from valuesOf.
		firstPlacement = values;

		final Series other = (Series) getSeries().getSourceSeriesList().get(1);

		secondValues = valuesOf(other);
		secondPlacement = other.getValues();

		getSeries().clearValues();

		// Each line needs two points to form a segment.
		if ((firstPlacement.count <= 1) || (secondPlacement.count <= 1))
			return;

		int firstIndex = 0;
		int secondIndex = 0;

		do {
			final Flags flags = intersectionAt(firstIndex, secondIndex);

			if (flags.visible)
			{
				getSeries().addXY(flags.point.x, flags.point.y);
			}

			if (secondPlacement.values[secondIndex + 1] < firstPlacement.values[firstIndex + 1])
			{
				secondIndex++;
			}
			else
			{
				firstIndex++;
			}
		} while ((firstIndex < firstPlacement.count - 1)
				&& (secondIndex < secondPlacement.count - 1));

	}

}
