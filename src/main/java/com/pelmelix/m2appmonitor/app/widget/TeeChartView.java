/*
 * Wraps a TChart that is built from the context and prepared in the constructor; the caller then
 * adds data with addValues and displays the chart from getChart. addValues builds a base series
 * from an array, then a primary series and, only when secondary is above 0, a secondary series.
 * Each of these repeats its single value once per base point and is bound to a newly added custom
 * axis whose range runs from 0 to the height passed in. setPrimaryVisible and setSecondaryVisible
 * act only on series that already exist.
 */
package com.pelmelix.m2appmonitor.app.widget;

import android.content.Context;

import com.talverex.teechart.TChart;
import com.talverex.teechart.b.c;
import com.talverex.teechart.drawing.e;
import com.talverex.teechart.drawing.j;
import com.talverex.teechart.gallery.a_2;
import com.talverex.teechart.gallery.fx;

public class TeeChartView {

	private TChart chart;
	private a_2 baseSeries;
	private a_2 primarySeries;
	private a_2 secondarySeries;
	/**
	 * Index of the next custom axis, starting at 0. Each primary or secondary series adds one
	 * axis, configures it at this index and then increments it.
	 */
	private int seriesCount;
	/**
	 * Set by addBaseSeries and used as the repeat count for the flat series, so addBaseSeries must
	 * run first; a 7-value base array gives 7 copies of primary.
	 */
	private int pointCount;
	private int maxWidth;
	/**
	 * The height passed to the constructor, used as the upper bound of every custom axis range.
	 */
	private int maxValue;
			
	public TeeChartView(Context context, int width, int height, int valueIncrement, String xLabel, String yLabel) {

		chart = new TChart(context);

		seriesCount = 0;
		pointCount = 0;
		
		configureChart();
		
		// build x-axis
		chart.getAxes().f().b(width, height);
		chart.getAxes().f().c((double) valueIncrement);
		chart.getZoom().a(false); // disable zooming
		
		// configure x-axis caption
		chart.getAxes().f().F().u().a(15);		
		chart.getAxes().f().F().a(xLabel);
		
		chart.getAxes().i().e().h(30);
		
		// assign max values
		maxWidth = width;
		maxValue = height;		
	}
	
	/**
	 * Repeated calls add new series and axes each time, but the fields keep only the latest ones,
	 * so the visibility setters affect only those.
	 */
	public void addValues(double[] baseValues, double primary, double secondary) {
		addBaseSeries(baseValues);
		addPrimarySeries(primary, null);
		// A secondary value of 0 or less adds no series or axis, leaving secondarySeries as it
		// was, so a first call leaves setSecondaryVisible with nothing to act on.
		if (secondary > 0) {
			addSecondarySeries(secondary, null);
		}
	}
	
	private void addBaseSeries(double[] values) {
				
		e color1 = new e(136, 210, 240, 90);
		baseSeries = new a_2(chart.getChart());
		// Every series is styled with the same second argument, so the series differ only in their
		// first colour.
		baseSeries = styleSeries(baseSeries, color1, e.b);
		
		pointCount = values.length; // get point count from base series

		for (int i = 0; i < pointCount; ++i)  
			baseSeries.h(values[i]);
	}
	
	private void addPrimarySeries(double primary, e color) {

		//create extra primary axis
		c primaryAxis = new c(false, false, chart.getChart());
		e primaryColor = new e(254, 216, 135, 90);
		chart.getAxes().c().a(primaryAxis);
		// seriesCount is read before the increment at the end, so the first primary series
		// configures index 0 and a following secondary series index 1.
		chart.getAxes().c().a(seriesCount).b(0.0, maxValue);
		chart.getAxes().c().a(seriesCount).c(1.0);
		chart.getAxes().c().a(seriesCount).e().u().a(15);
		chart.getAxes().c().a(seriesCount).n().c(false);
		chart.getAxes().c().a(seriesCount).F().u().a(15);
		
		primarySeries = new a_2(chart.getChart());
		primarySeries = styleSeries(primarySeries, primaryColor, e.b);
		primarySeries.c(primaryAxis);
		
		for (int i = 0; i < pointCount; ++i)  
			primarySeries.h(primary);
		
		++seriesCount;	
	}
	
	
	private void addSecondarySeries(double secondary, e color) {

		//create extra secondary axis
		c secondaryAxis = new c(false, false, chart.getChart());
		e secondaryColor = new e(195, 226, 106, 90);
		chart.getAxes().c().a(secondaryAxis);
		chart.getAxes().c().a(seriesCount).b(0.0, maxValue);
		chart.getAxes().c().a(seriesCount).c(1.0);
		chart.getAxes().c().a(seriesCount).e().u().a(15);
		chart.getAxes().c().a(seriesCount).n().c(false);
		chart.getAxes().c().a(seriesCount).F().u().a(15);	
		
		secondarySeries = new a_2(chart.getChart());
		secondarySeries = styleSeries(secondarySeries, secondaryColor, e.b);
		secondarySeries.c(secondaryAxis);
		
		for (int i = 0; i < pointCount; ++i)  
			secondarySeries.h(secondary);
		
		++seriesCount;
	}
	
	private void configureChart () {
	
		chart.getChart().C().a(false);
		chart.getChart().D().a(false);
		chart.getAspect().d(false);
		
		chart.getPanel().a(e.u);
		chart.getPanel().c().a(false);
		
		chart.getWalls().c().j().c(false);
		chart.getWalls().c().e().c(e.u);
		chart.getWalls().c().h().b(false);
		
		chart.getWalls().c().c().a(false);
		
		chart.getAxes().f().e().u().a(15);
		chart.getAxes().f().n().c(false);
		
		chart.getAxes().i().e().u().a(15);
		chart.getAxes().i().n().c(false);
	}
	
	/**
	 * Changes the series it receives and returns that same object, so reassigning the result at
	 * the call site keeps the same series.
	 */
	private a_2 styleSeries(a_2 series, e color1, e color2) {
		
		series.m().b(5);
		series.aB().a(fx.a);
		
		// configure the series colours
		series.d_().b(true);
		series.d_().a(color1);
		series.d_().c(color2);
		series.d_().a(j.a);		
		e  opaqueColor = new e(color1.e(), color1.f(), color1.g()); // fill colour without its alpha
		series.d().c(false);
		series.m().b(opaqueColor);
		
		return series;
	}
	
	public TChart getChart() {
		return chart;
	}

	/**
	 * Does nothing before addValues has run, because primarySeries stays null until then.
	 */
	public void setPrimaryVisible(boolean bool) {
		if (primarySeries != null) {
			primarySeries.g(bool);
		}
	}
	
	public void setSecondaryVisible(boolean bool) {
		if (secondarySeries != null) {
			secondarySeries.g(bool);
		}
	}
}
