/*
 * Bar series whose points each carry a second value, an offset held in the valuesOffset placement
 * list alongside the normal y values. Points are added through addPoint or addPointLabeled, which
 * stage the offset before the base class stores the point. Value queries then combine or expose
 * this offset: getValue adds it to the base value and getValueAt returns it alone. In FIRST and
 * SECOND placement modes, getYMin and getYMax also take offsets into account so the axis range
 * covers them.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.languages.Strings;

public class Bar3DSeries extends BarSeries {
	
	public Bar3DSeries() {
		this(null);
	}
	
	public Bar3DSeries(ChartContext chart) {
		super(chart);
	}
	
	@Override
	protected void addLabelPoints(int numValues) {
		PointInfo info = getPointInfo(numValues);
		
		for (int t=1; t<=numValues; t++) {
			info.y=info.range*info.fraction();
			// The y value is at least 10, so no sample bar is shorter than 10. The offset shrinks
			// as the fraction grows: with range 100 and fraction 0.5 it is 100 / 3.5, about 28.6.
			// fraction() is called once for y and again for the offset.
			addPoint(info.x, 10+Math.abs(info.y), Math.abs(info.range / (1+(info.fraction()*5))));
			info.x += info.stepX;
		}
		
	}
	
	public int addPoint(double x, double y, double z) {
		return addPointLabeled(x, y, z, "", Color2.EMPTY);
	}	
	
	public int addPointLabeled(double x, double y, double z, String s, Color2 color) {
		// The offset must be staged in tempValue before addPointAt runs, because addPointAt only
		// receives x, y, label and colour.
		valuesOffset.tempValue= z;
		return addPointAt(x, y, s, color);		
	}
	
	@Override
	public double getValue(int index) {
		// Gives the combined value, for example base 30 plus offset 5 gives 35.
		return super.getValue(index) + valuesOffset.value[index];
	}

	@Override
	public double getYMin() {
		double result= super.getYMin();
		
		// In these two modes the lowest offset can lower the minimum below every base y value.
		if ((mode == PlacementMode.FIRST) || (mode == PlacementMode.SECOND))
			for (int t=0; t<getCount(); t++)
				result = Math.min(result, valuesOffset.value[t]);
		
		return result;
	}

	@Override
	public double getYMax() {
		double result = super.getYMax();
		
		// Only a negative offset is considered here, and it is added to its own y value.
		if ((mode == PlacementMode.FIRST) || (mode == PlacementMode.SECOND))
			for (int t=0; t<getCount(); t++)
				if (valuesOffset.value[t] < 0)
					result = Math.max(result, yValues.value[t] + valuesOffset.value[t]);
		
		return result;
	}	
	
	@Override
	protected boolean allowsGrouping() {
		return false;
	}

	@Override
	public double getValueAt(int index, boolean sumAllValues) {
		// sumAllValues is ignored, and only the offset at this index is returned.
		return valuesOffset.value[index];
	}
	
	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryBar3D");
	}	


	private Placement valuesOffset= new Placement(this, Strings.translate("ValuesOffset"));
}
