/*
 * Computes the difference between a 12-period and a 26-period exponential average of one source
 * and stores it in the function's series. It also maintains two hidden companions: a line series
 * whose function is a 9-period exponential average of that difference, and a bar series, based at
 * 0, of the difference minus that average. The two averages are computed through their own
 * GalleryLine holders, whose right-label values are read point by point and then cleared. The slow
 * average's period follows this indicator's period, and the bar series is refilled only when its
 * isClipped() returns true.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.gallery.BarSeries;
import com.talverex.teechart.gallery.FastLineSeries;
import com.talverex.teechart.gallery.GalleryLine;
import com.talverex.teechart.gallery.Series;

import java.util.ArrayList;

@SuppressWarnings("rawtypes")
public class SpreadIndicator extends MovingFunction {

	private ExpMovingAverage lowerSeriesLine;
	private ExpMovingAverage upperSeriesLine;
	private ExpMovingAverage midSeriesLine;

	private FastLineSeries bandSeries;
	private BarSeries fillSeries;

	private GalleryLine lowerCalc;
	private GalleryLine upperCalc;

	private void hideSeriesFlag(Series series){
		series.setMarkEnabled(false);
		series.changed=true;
	}
	
	/**
	 * Copies the colors owner, axis modes and x value type from the output series so that
	 * companions share its axes; unlike DirectionalIndicator's version, it attaches no listener.
	 */
	private void styleSpread(Series lSeries) {

		lSeries.setColors(getSeries().getOwner());
		lSeries.setXAxisMode(getSeries().getXAxisMode());
		lSeries.setYAxisMode(getSeries().getYAxisMode());

		lSeries.getLeftLabel().setValueType(getSeries().getLeftLabel().getValueType());
	}
	
	public SpreadIndicator(){
		this(null);
	}
	
	public SpreadIndicator(ChartContext chart){
		super(chart);
		singleSource=true;

		lowerSeriesLine = new ExpMovingAverage();
		lowerSeriesLine.setPeriod(12.0);

		lowerCalc = new GalleryLine();
		lowerCalc.setFunction(lowerSeriesLine);

		upperSeriesLine = new ExpMovingAverage();
		upperSeriesLine.setPeriod(26.0);

		upperCalc = new GalleryLine();
		upperCalc.setFunction(upperSeriesLine);

		// calculate copies getPeriod() back into upperSeriesLine each time, so changing this
		// indicator's period changes the slow average while the fast one stays at 12.
		setPeriod(upperSeriesLine.getPeriod());

		midSeriesLine = new ExpMovingAverage();
		midSeriesLine.setPeriod(9.0);

		bandSeries = new FastLineSeries();
		hideSeriesFlag(bandSeries);

		// Because the band's function is the 9-period average, feeding it the difference series as
		// its source gives the smoothed line.
		bandSeries.setFunction(midSeriesLine);

		bandSeries.setColor(Color2.SECONDARY);

		fillSeries = new BarSeries();
		hideSeriesFlag(fillSeries);

		fillSeries.setColor(Color2.PRIMARY);
		// Bars hang from 0, so a positive gap rises above the base and a negative one falls below
		// it.
		fillSeries.setBaseEnabled(true);
		fillSeries.setBaseValue(0.0);
	}

	@Override
	public void calculate(ArrayList dataSeries) {

		if ((!disabled)&&(dataSeries!=null)&&(dataSeries.size()>0)){

			Series sourceSeries = (Series) dataSeries.get(0);
			getSeries().clearValues();

			// A single point gives no difference, so the output stays empty, though the companions
			// are still restyled and rewired below.
			if(sourceSeries.getDefaultWidth()>1){
	
				lowerSeriesLine.calculate((ArrayList)dataSeries);
				upperSeriesLine.setPeriod(getPeriod());
				upperSeriesLine.calculate((ArrayList)dataSeries);
	
				// difference between the fast and the slow average
				for(int index=0;index < sourceSeries.getDefaultWidth();index++){
					// Index i in both holders must line up with source point i; a fast value of
					// 10.4 and a slow value of 10.1 give 0.3 at that point's x.
					getSeries().add(sourceSeries.getLeftLabel().values[index],
							lowerCalc.getRightLabel().values[index]-
							upperCalc.getRightLabel().values[index]);
				}
	
				// The holders are emptied once read, so neither average is kept between
				// calculations.
				lowerCalc.clearValues();
				upperCalc.clearValues();
			} 

	
			styleSpread(bandSeries);
	
			if (getSeries().getColor()==Color2.EMPTY)
				getSeries().setColor(Color2.DEFAULT);
	
			// The band is re-pointed at the output on every calculation, after the output has been
			// filled, so its average sees the new differences.
			bandSeries.setDataSource((Object) getSeries());
	
			if (fillSeries.isClipped()){
	
				styleSpread(fillSeries);
				// The refill happens between beginUpdate and endUpdate. Each bar is the output
				// minus the band at the same index, so 0.3 and 0.2 give a bar of 0.1.
				fillSeries.beginUpdate();
	
				fillSeries.clearValues();
	
				for(int index=0;index <bandSeries.getDefaultWidth();index++){
					fillSeries.add(bandSeries.getLeftLabel().values[index],
							getSeries().getRightLabel().values[index]-
					        bandSeries.getRightLabel().values[index]);
				}
	
				fillSeries.endUpdate();
			}
		}
  }

}
