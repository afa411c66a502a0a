/*
 * Hosts a chart inside a vertical LinearLayout and fills it with series built from ChartPoint
 * arrays, labelling each point with a running total in megabytes for its index. Callers construct
 * the view and call initView, which inflates the holder and calls buildChart; only then can the
 * axis, series and font methods run, since chart is null before that. addAllSeries resets
 * seriesTotals and passes each array to addSeries, which adds into it, so the labels on the last
 * array show the sum over every array at each index. clearSeries drops the series before a reload,
 * and setTextSize picks font sizes from the display size and reapplies them to the axes.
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

public class MemoryChartView extends LinearLayout{

	Context context;
	
	TChart chart;
	LinearLayout chartHolder;
	/**
	 * One slot per point index, sized from the first array given to addAllSeries; addSeries adds
	 * into it, so it must be allocated by addAllSeries before addSeries runs.
	 */
	double[] seriesTotals;

	/**
	 * The pattern has no grouping and exactly one decimal digit, so 1234.56 is written as
	 * "1234.6".
	 */
	NumberFormat numberFormat = new DecimalFormat("###0.0");
	
	/**
	 * axisFontSize reaches the chart through applyFontSizes, while titleFontSize is read by
	 * addSeries as each series is built, so a change to it shows only on series added afterwards.
	 */
	int titleFontSize = 25;
	int axisFontSize = 25;
	int legendFontSize = 20;
	
	public MemoryChartView(Context context) {
		super(context);
		this.context = context;
	}
	
	public void initView(){
		
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER_VERTICAL);
		
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.compound_view_holder, this, true); 
        
        // The chart is later added to the view returned here, cast to LinearLayout.
        chartHolder = (LinearLayout)this.getRootView();
        
        buildChart();
	}
	
	public void buildChart(){
		
		chart = new TChart(context);		
	    
		// Repaint stays off while the many settings below are applied, and is turned back on only
		// as the last step.
		chart.setAutoRepaint(false);
		
	    chartHolder.addView(chart);
	    
	    chart.getAspect().d(false);	    
	    chart.getLegend().a(false);
	    
	    chart.getPanel().a(e.u);
	    chart.getPanel().c().a(false);
	    
	    chart.getWalls().c().j().c(false);
	    chart.getWalls().c().e().c(e.u);
	    chart.getWalls().c().h().b(false);
	    chart.getWalls().c().c().a(false);
	    
	    
	    chart.getHeader().a(false);
	    chart.getZoom().a(false);
	    
	    chart.getAxes().f().n().c(false);
	    
	    chart.getAxes().g().f(false);
	    chart.getAxes().h().f(false);
	    
	    chart.getAxes().f().m().b(e.a("#E4E4E4"));
	    chart.getAxes().f().m().b(4);
	    
	    chart.getAxes().f().e().a(false);
	    chart.getAxes().f().e().u().a(e.a("#A7A7A7"));
	    chart.getAxes().f().D().c(false);
	   
	    chart.getAxes().f().E().c(false);
	    chart.getAxes().f().z().c(false);
	    
	    chart.getAxes().i().b(false);
	    
	    chart.getAxes().i().e().u().a(e.a("#A7A7A7"));
	    chart.getAxes().i().m().b(e.a("#E4E4E4"));
	    chart.getAxes().i().m().b(4);
	    
	    chart.getAxes().i().D().c(false);
	    chart.getAxes().i().E().c(false);
	    chart.getAxes().i().z().c(false);
	    
	    chart.getAxes().i().e(true);
	    chart.getAxes().i().n().b(e.a("#E4E4E4"));
	    chart.getAxes().i().n().b(4);
	    
	    // Applies whatever sizes are current, the defaults or those set by an earlier setTextSize.
	    applyFontSizes();
	    
	    chart.setAutoRepaint(true);
	}
	
	/**
	 * Writes axisFontSize to the two axes; chart must already exist, so setTextSize, which ends
	 * here, also needs initView to have run first.
	 */
	public void applyFontSizes(){
		
		chart.getAxes().f().e().u().a(axisFontSize);
	    chart.getAxes().i().e().u().a(axisFontSize);
		
	}
	
	public void setAxisMax(int maxY){		
		chart.getAxes().i().d((double)maxY);
		// Half of maxY is taken with integer division before the cast, so 75 gives 37.0, not 37.5.
		chart.getAxes().i().c((double)(maxY / 2));		
	}
	
	public void roundAxisMax(){
		
		chart.getAxes().i().c(true);		
		
		// If increment comes back as zero, the division below gives Infinity or NaN and
		// roundedValue becomes NaN.
		double maxY = chart.getAxes().i().u();
		double increment = chart.getAxes().i().O();
		
		// Rounds maxY up to a whole multiple of increment: 87 with an increment of 20 gives 100,
		// and 50 is set beside it.
		double roundedValue = Math.ceil(maxY / increment) * increment;		
		
		chart.getAxes().i().d(roundedValue);
		chart.getAxes().i().c(roundedValue / 2);
	}
	
	/**
	 * seriesList must hold ChartPoint[] values and must not be empty, or get(0) throws; no later
	 * array may be longer than the first, since its length sizes seriesTotals. Totals restart from
	 * zero on each call.
	 */
	public void addAllSeries(ArrayList seriesList, int workingDataType){
		
		ChartPoint[] firstSet= (ChartPoint[]) seriesList.get(0);
		
		int seriesCount = firstSet.length;
		seriesTotals = new double[seriesCount];
		
		for(int i = 0; i < seriesList.size(); i++){
			
			// Only the final array gets true: with three arrays, indices 0 and 1 pass false and
			// index 2 passes true.
			if(i == seriesList.size()-1){
				addSeries((ChartPoint[]) seriesList.get(i),true);
			}
			else{
				addSeries((ChartPoint[]) seriesList.get(i),false);
			}			
		}
	}

	
	/**
	 * Builds one series on the chart and styles it. Labels are set by point index, so the index in
	 * chartPoints must match the one used by the other arrays for the totals to line up.
	 */
	public void addSeries(ChartPoint[] chartPoints, boolean isLastSeries){

	    en series = new ck(chart.getChart());	    
	    ((ck) series).C().c(false);	    
	    ((ck) series).a(dm.c);	    
	    ((ck) series).av().E().c(false);
	    
	    ((ck) series).av().h(5);	    
	    ((ck) series).av().u().a(e.a("#7D7D7D"));
	    ((ck) series).av().u().a(titleFontSize);	    
	    ((ck) series).av().j().c(false);
	    
	    ((ck) series).av().e().b(false);
	    
         
	    
	    // Only the series flagged as last keeps this setting on; every other series has it turned
	    // off.
	    if(isLastSeries == false){	    	
		    ((ck) series).av().a(false);	    	      
	    }
	    
	    String mbString = this.getResources().getString(R.string.format_units_mb);	    
	    
	    for(int i = 0; i < chartPoints.length; i++){	    	
	    	// A null point is neither plotted nor added to the total, and later points keep their
	    	// own indexes.
	    	if(chartPoints[i] != null){
				series.a(chartPoints[i].value, chartPoints[i].label, chartPoints[i].style);	    	   
		    	// The label is the running total over every array added so far: 10.0 at index 0 in
		    	// the first array and 5.5 in the second gives "15.5" on the second, inserted into
		    	// the format_units_mb string.
		    	seriesTotals[i] += chartPoints[i].value;
				((ck) series).aA().a(i, String.format(mbString, numberFormat.format(seriesTotals[i])));
	    	}
	    }   
	   
	}
	
	public void clearSeries(){
		// Only the series are removed; seriesTotals is allocated again on the next addAllSeries.
		chart.getSeries().clear();
	}
	
	//  Settings
	public void setTextSize(Point displaySize){
		
		// Sizes are chosen from the first band whose height and width limits the screen fits; a
		// phone at 720x1280 fails the three smaller bands and stops at the 1280/720 band.
		boolean isTablet = getResources().getBoolean(R.bool.isTablet);
		
		// Halve the width for tablets in landscape
		Point actualDisplaySize = new Point();
		actualDisplaySize.x = displaySize.x;
		actualDisplaySize.y = displaySize.y;
		
		// Integer division, so a tablet at 1281 wide counts as 640; a landscape tablet at 1280x800
		// is then checked as 640x800, misses the x ≤ 620 band and lands in the 800/1280 band with
		// sizes 30, 30 and 20.
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE && isTablet){			
			actualDisplaySize.x = displaySize.x/2;			
		}
		
		if(isTablet == false){		
			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 320){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 480){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 960 && actualDisplaySize.x <= 540){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 1280 && actualDisplaySize.x <= 720){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 1920 && actualDisplaySize.x <= 1080){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else{
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
		}
		else{			
			// Any screen that fits here also fits the next test, since x ≤ 400 implies x ≤ 800; as
			// this is a separate if, the chain below still runs and its assignments are the ones
			// that stand.
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 400){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			
			if(actualDisplaySize.y <= 480 && actualDisplaySize.x <= 800){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 512){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 600 && actualDisplaySize.x <= 1024){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 620){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 800 && actualDisplaySize.x <= 1280){
				titleFontSize = 30;
				axisFontSize = 30;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 960){				
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else if(actualDisplaySize.y <= 1080 && actualDisplaySize.x <= 1920){
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
			else{
				titleFontSize = 25;
				axisFontSize = 25;
				legendFontSize = 20;
			}
		}
		
		applyFontSizes();		
	}
}
