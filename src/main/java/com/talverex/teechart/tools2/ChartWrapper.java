package com.talverex.teechart.tools2;

import android.content.Context;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.Chart;
import com.talverex.teechart.util.MathUtils;

/** Holds the chart panel of a sub chart. */
public class ChartWrapper  {
	private BaseTool tool;
	private String title;
	private Chart chart;
	private Context context;
	
	/**
	 * The chart is built at once only when the list has a style tool; otherwise it waits for the
	 * first getChart call.
	 */
	public ChartWrapper(HeaderItemList h, Context c) {
		context=c;
		if (h!=null) {
			tool=h.getStyle();
			if (tool!=null) getChart();
		}
		
	}

	public ChartWrapper(HeaderItemList h) {
		if (h!=null) {
			tool=h.getStyle();
			if (tool!=null) getChart();
		}
		
	}
	
	public ChartWrapper() {
		this(null);
	}
	
	/** Chart panel, created on first use. */
	public final Chart getChart() { 
		if (chart==null)  {
			chart=new SubChart(this, context);
			ensureChartInit();
		}
		return chart; 
	}

	/** Tool this wrapper belongs to. */
	public BaseTool getTool() {  return tool; }
	
	/** Returns the bounding rectangle of the chart panel. */
	public BoundsRect getBounds() {
		// Absolute values are used, so negative coordinates or sizes turn positive: x -5 with
		// width -40 gives 5 and 40.
		BoundsRect r=getChart().getChart().copy();
		return new BoundsRect(Math.abs(r.getX()), Math.abs(r.getY()), 
				MathUtils.toInt(Math.abs(r.getWidth())), 
				MathUtils.toInt(Math.abs(r.getHeight())));
	}
		
	/**
	 * Touches the inner chart only when a title is set.
	 */
	private void ensureChartInit() {
		if (!MathUtils.isNull(title)) chart.getChart();
	}
}
