/*
 * Connects an AxisBreaksTool to the axis label resolver interface: each label passes through the
 * tool's filterLabel, and a ParseException is logged and the label returned as it was; label
 * ranges pass through unchanged.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.b.Axis;
import com.talverex.teechart.axis.LabelRange;
import com.talverex.teechart.axis.LabelResolver;
import com.talverex.teechart.gallery.SeriesContract;

import java.text.ParseException;
import java.util.logging.Level;
import java.util.logging.Logger;

class AxisLabelResolver implements LabelResolver {
	
	final AxisBreaksTool owner;

	@Override
	public String resolveLabel(Axis axis, SeriesContract series, int index,
			String label) {
		try {
			label = owner.filterLabel(axis, series, index, label);
		} catch (ParseException ex) {
			Logger.getLogger(AxisBreaksTool.class.getName()).log(
					Level.SEVERE, null, ex);
		}
		return label;
	}

	@Override
	public LabelRange resolveRange(Axis axis, int axisIndex, LabelRange range) {
		return range;
	}

	AxisLabelResolver(AxisBreaksTool owner) {
		this.owner = owner;
	}
}
