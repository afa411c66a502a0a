/*
 * Base chart element that holds margin settings, a visibility flag and a brush that is created on
 * first use; measure turns the margin settings into a pixel size.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.util.MathUtils;

public class Element extends OwnedElement
{
	protected Mode mode = Mode.AUTO;
	private int marginPercent = 20;
	
	private Unit unit = Unit.PERCENT;
	private boolean enabled = true;
	protected transient ChartListener chart;
	private transient boolean built;
	protected boolean visible;
	private int indent;
	
	private boolean clipped;
	private Brush shape;
	
	public Element(ChartListener chart)
	{
		// build runs before the chart field is assigned, so an override of build sees chart as
		// null.
		super(chart.ownerChart);
		build();
		this.chart = chart;
	}
	
	protected Object build() 
	{
		built = true;
		return this;
	}

	public int getIndent()
	{
		return indent;
	}
	
	public boolean getVisible()
	{
		return visible;
	}
	
	public boolean getBuilt()
	{
		return built;
	}
	
	// Size of the margin: a percentage of the given dimension or a fixed value
	protected int measure(int dimension)
	{
		if (!enabled)
			return 0;
		
		// When clipped, the chart extent less 5 is returned and the given dimension is ignored.
		if (clipped)
			return chart.getExtent() - 5;
		
		if (unit == Unit.PERCENT)
			return MathUtils.round(dimension * marginPercent * 0.01);
		
		return marginPercent;
	} 
	
	public Brush getShape()
	{
		// Created on first call and reused after that.
		if (shape == null)
			shape = new Brush(chart.ownerChart);
		
		return shape;
	}
}
