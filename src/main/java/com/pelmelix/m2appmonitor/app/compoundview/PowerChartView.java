/*
 * Chart view that reuses MemoryChartView's method set but overrides each method to drive its own
 * copies of the fields, the ones ending in 2, so the inherited chart, holder and totals are never
 * set through this class. Construction, initView and buildChart run in the same order as in the
 * parent, and since calls dispatch to these overrides, applyFontSizes and addSeries act on chart2.
 * Its series differ in three ways: they use a different series setting, their labels use the
 * format_units_mw string, and whether a series is flagged as last depends on workingDataType
 * rather than on its position. Null points are not skipped here.
 */
package com.pelmelix.m2appmonitor.app.compoundview;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.pelmelix.m2appmonitor.R;
import com.pelmelix.m2appmonitor.app.criteria.ChartPoint;
import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.e;
import com.talverex.teechart.gallery.ck;
import com.talverex.teechart.gallery.dm;
import com.talverex.teechart.gallery.en;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

public class PowerChartView extends MemoryChartView{


	/**
	 * Set once super(context) returns; the parent constructor calls no overridable method, so it
	 * is filled before initView can use it.
	 */
	Context context2;
	
	TChart chart2;
	LinearLayout chartHolder2;
	double[] seriesTotals2;
	
	NumberFormat numberFormat2 = new DecimalFormat("###0.0");
	
	int titleFontSize2 = 25;
	int axisFontSize2 = 25;
	int legendFontSize2 = 20;
	
	public PowerChartView(Context context) {
		super(context);
		this.context2 = context;
	}
	
	/**
	 * Same steps as the parent, but the inflater, holder and chart fields are the ones ending in
	 * 2; initView must run before any other method, as chart2 starts null.
	 */
	@Override
	public void initView(){
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater) context2.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.compound_view_holder, this, true); 
        
        // chart2 is added to this view in buildChart.
        chartHolder2 = (LinearLayout)this.getRootView();
        
        buildChart();
	}
	
	@Override
	public void buildChart(){
		
		chart2 = new TChart(context2);		
	    
		// Repaint stays off while the settings below are applied and is switched back on as the
		// last step.
		chart2.setAutoRepaint(false);
		
		chartHolder2.addView(chart2);
	    
	    chart2.getAspect().d(false);	    
	    chart2.getLegend().a(false);
	    
	    chart2.getPanel().a(e.u);
	    chart2.getPanel().c().a(false);
	    
	    chart2.getWalls().c().j().c(false);
	    chart2.getWalls().c().e().c(e.u);
	    chart2.getWalls().c().h().b(false);
	    chart2.getWalls().c().c().a(false);
	    
	    
	    chart2.getHeader().a(false);
	    chart2.getZoom().a(false);
	    
	    chart2.getAxes().f().n().c(false);
	    
	    chart2.getAxes().g().f(false);
	    chart2.getAxes().h().f(false);
	    
	    chart2.getAxes().f().m().b(e.a("#E4E4E4"));
	    chart2.getAxes().f().m().b(4);
	    
	    chart2.getAxes().f().e().a(false);
	    chart2.getAxes().f().e().u().a(e.a("#A7A7A7"));
	    chart2.getAxes().f().D().c(false);
	   
	    chart2.getAxes().f().E().c(false);
	    chart2.getAxes().f().z().c(false);
	    
	    chart2.getAxes().i().b(false);
	    
	    chart2.getAxes().i().e().u().a(e.a("#A7A7A7"));
	    chart2.getAxes().i().m().b(e.a("#E4E4E4"));
	    chart2.getAxes().i().m().b(4);
	    
	    chart2.getAxes().i().D().c(false);
	    chart2.getAxes().i().E().c(false);
	    chart2.getAxes().i().z().c(false);
	    
	    chart2.getAxes().i().e(true);
	    chart2.getAxes().i().n().b(e.a("#E4E4E4"));
	    chart2.getAxes().i().n().b(4);
	    
	    // Dispatches to this class's override, which uses axisFontSize2.
	    applyFontSizes();
	    
	    chart2.setAutoRepaint(true);
	}
	
	@Override
	public void applyFontSizes(){
		
		// Needs chart2 to exist, so setTextSize before initView would fail here.
		chart2.getAxes().f().e().u().a(axisFontSize2);
	    chart2.getAxes().i().e().u().a(axisFontSize2);		
	}
	
	@Override
	public void setAxisMax(int maxY){		
		chart2.getAxes().i().d((double)maxY);
		// Integer halving before the cast: 75 gives 37.0.
		chart2.getAxes().i().c((double)(maxY / 2));		
	}
	
	@Override
	public void roundAxisMax(){
		
		chart2.getAxes().i().c(true);		
		
		double maxY = chart2.getAxes().i().u();
		// An increment of zero makes the rounded value below NaN.
		double increment = chart2.getAxes().i().O();
		
		// Rounds maxY up to a whole multiple of increment: 87 with 20 gives 100, and 50 is set
		// beside it.
		double roundedValue = Math.ceil(maxY / increment) * increment;
		
		chart2.getAxes().i().d(roundedValue);
		chart2.getAxes().i().c(roundedValue / 2);
	}
	
	/**
	 * seriesList must be non-empty and hold ChartPoint[] values, none longer than the first. Every
	 * series gets true when workingDataType is 1 or 2 and false for any other value: with 3, all
	 * of them pass false.
	 */
	@Override
	public void addAllSeries(ArrayList seriesList, int workingDataType){
		
		ChartPoint[] firstSet= (ChartPoint[]) seriesList.get(0);
		
		int seriesCount = firstSet.length;
		seriesTotals2 = new double[seriesCount];
		
		for(int i = 0; i < seriesList.size(); i++){			
			
			if(workingDataType == 1 || workingDataType ==2){
				addSeries((ChartPoint[]) seriesList.get(i),true);
			}
			else{
				addSeries((ChartPoint[]) seriesList.get(i),false);
			}
		}
	}

	
	@Override
	public void addSeries(ChartPoint[] chartPoints, boolean isLastSeries){

	    en series = new ck(chart2.getChart());	    
	    ((ck) series).C().c(false);	    
	    ((ck) series).a(dm.b);	    
	    ((ck) series).av().E().c(false);
	    
	    ((ck) series).av().h(5);	    
	    ((ck) series).av().u().a(e.a("#7D7D7D"));
	    ((ck) series).av().u().a(titleFontSize2);	    
	    ((ck) series).av().j().c(false);
	    
	    ((ck) series).av().e().b(false);	            
	    
	    // Unless isLastSeries is set, this setting is turned off on the series.
	    if(isLastSeries == false){	    	
		    ((ck) series).av().a(false);	    	      
	    }	    
	    
	    // The variable keeps its parent's name, but the text comes from the format_units_mw
	    // resource.
	    String mbString = this.getResources().getString(R.string.format_units_mw);	    
	    
	    for(int i = 0; i < chartPoints.length; i++){	    	
			series.a(chartPoints[i].value, chartPoints[i].label, chartPoints[i].style);	    	   
	    	// Running total per index across the arrays: 2.0 and then 3.5 at index 1 makes the
	    	// second array's label "5.5".
	    	seriesTotals2[i] += chartPoints[i].value;
			((ck) series).aA().a(i, String.format(mbString, numberFormat2.format(seriesTotals2[i])));	    		    	
	    } 
	}

	
	@Override
	public void clearSeries(){
		// Only chart2's series are removed; seriesTotals2 is allocated again on the next
		// addAllSeries.
		chart2.getSeries().clear();
	}
	
	//  Settings
	@Override
	public void setTextSize(Point displaySize){		
		
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		// Halve the width for tablets in landscape
		Point actualDisplaySize = new Point();
		actualDisplaySize.x = displaySize.x;
		actualDisplaySize.y = displaySize.y;
		
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet){			
			// Integer division: a landscape tablet at 1280x800 is checked as 640x800 and gets
			// sizes 30, 30 and 20.
			actualDisplaySize.x = displaySize.x/2;			
		}
		
		if(isTablet == false){		
			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 320){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 480){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 960 && actualDisplaySize.x <= 540){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 1280 && actualDisplaySize.x <= 720){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 1920 && actualDisplaySize.x <= 1080){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else{
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
		}
		else{			
			// A screen that fits here also fits the next test, since x ≤ 400 implies x ≤ 800; this
			// is a separate if, so the chain below runs as well and its values are the ones kept.
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 400){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 800){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 512){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 1024){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 620){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 1280){
				titleFontSize2 = 30;
				axisFontSize2 = 30;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 960){				
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 1920){
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
			else{
				titleFontSize2 = 25;
				axisFontSize2 = 25;
				legendFontSize2 = 20;
			}
		}
		
		applyFontSizes();
		
	}
}
