/*
 * Builds a trend-strength line from an OHLC source. The true range and the up and down moves of
 * each point are smoothed over the period into two hidden helper line series, and the normalized
 * gap between those helpers is then smoothed again into the function's own series. calculate does
 * all of this in one pass on each recalculation, first clearing the output and both helpers and
 * restyling the helpers from the output series. The helpers start at source index period, so
 * spreadPercent shifts its index back by period to line them up with the source. With the default
 * period of 14, the source needs at least 28 points before any output appears.
 */
package com.talverex.teechart.indicators;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.gallery.FastLineSeries;
import com.talverex.teechart.gallery.OHLCSeries;
import com.talverex.teechart.gallery.Series;
import com.talverex.teechart.gallery.ValueList;
import com.talverex.teechart.util.MathUtils;

import java.util.ArrayList;

public class DirectionalIndicator extends Function {


	private boolean smoothed=true;
	private int smoothPeriod=4;

	private FastLineSeries upSeries;
	private FastLineSeries downSeries;

	public DirectionalIndicator(){
		this(null);
	}

	public DirectionalIndicator(ChartContext chart){
		super(chart);
		period = 14.0;
		singleSource = true;
		noSourceRedraw = true;

		upSeries = new FastLineSeries();
		hideSeries(upSeries);
		upSeries.setColor(Color2.PRIMARY);
		
		downSeries = new FastLineSeries();
		hideSeries(downSeries);
		downSeries.setColor(Color2.SECONDARY);
	}
	
	private void hideSeries(Series s)
	{
		s.setMarkEnabled(false);
		s.changed=true;
	}

	/**
	 * Copies the colors owner, both axis modes and the x value type from the function's own series
	 * so that helper points land on the same axes, then attaches a FunctionListener pointing back
	 * to this indicator; calculate runs this on every recalculation.
	 */
	private void styleSeries(Series series)
	{
		series.setColors(getSeries().getOwner());
		series.setXAxisMode(getSeries().getXAxisMode());
		series.setYAxisMode(getSeries().getYAxisMode());
		series.getLeftLabel().setValueType(getSeries().getLeftLabel().getValueType());
		
		series.addListener(new FunctionListener(this));
	}
	
	/**
	 * Returns 100 times the absolute gap between the two helper values, divided by their sum;
	 * values of 30 and 10 give 100*20/40 = 50. With period 14, source index 20 reads helper index
	 * 6.
	 */
	private double spreadPercent(int valueIndex)
	{
		int DIIndex=valueIndex-MathUtils.toInt(getPeriod());
		return 100.0*Math.abs(downSeries.getRightLabel().getValue(DIIndex)-
			        upSeries.getRightLabel().getValue(DIIndex))/
		 (downSeries.getRightLabel().getValue(DIIndex)+
         upSeries.getRightLabel().getValue(DIIndex));
	}

	@Override
	public void calculate(ArrayList dataSeries) {

		if ((! disabled)&&(dataSeries!=null)&&(dataSeries.size()>0))
		{
			getSeries().clearValues();
			Series source1 = (Series)dataSeries.get(0);
			
			if ( source1.getDefaultWidth() > 0 )
			{
				// The output has already been cleared, so a period below 2 leaves it empty.
				if (getPeriod()<2)
					return;
								
				int index;

				downSeries.clearValues();
				upSeries.clearValues();
				styleSeries(downSeries);
				styleSeries(upSeries);

				if ( source1.getDefaultWidth() >= 2*getPeriod())
				{
					
					// The cast means the source must be an OHLCSeries, otherwise a
					// ClassCastException is thrown here.
					OHLCSeries fs=(OHLCSeries)source1;
					
					ValueList open = fs.getOpenValues();
					ValueList high = fs.getHighValues();
					ValueList low = fs.getLowValues();
					
					double sumUpMovement;
					double sumDownMovement;
					double sumRange=0.0;
					double avgRange;
					double smAT1;
					
					// Index 0 of these arrays is never written and stays 0, because each entry
					// compares a point with the one before it.
					double [] trueRange=new double[source1.getDefaultWidth()];
					double [] pdmu=new double[source1.getDefaultWidth()];
					double [] pdmd=new double[source1.getDefaultWidth()];

					// true range and directional movements of each point against the previous one
					for (index = 1; index < source1.getDefaultWidth(); index++)
					{
						// True range is the largest of high minus low and the distances of high
						// and low from the previous close.
						double o=fs.getCloseValues().getValue(index-1);
						trueRange[index]=high.getValue(index) - low.getValue(index);
						trueRange[index]=Math.max(trueRange[index],Math.abs(high.getValue(index)-o));
						trueRange[index]=Math.max(trueRange[index],Math.abs(low.getValue(index)-o));

						// An up move counts only when the rise in the high beats the drop in the
						// low, and a down move only in the reverse case, so at most one of them is
						// nonzero per point and a tie gives both 0; for example, a high going from
						// 10 to 12 with a low going from 8 to 7 gives up 2 and down 0.
						if ((high.getValue(index)-high.getValue(index-1))>(low.getValue(index-1)-low.getValue(index)))
							pdmu[index]=Math.max(0.0,high.getValue(index)-high.getValue(index-1));
						else
							pdmu[index]=0;

						if ((low.values[index-1]-low.values[index])>(high.values[index]-high.values[index-1]))
							pdmd[index]=Math.max(0.0,low.getValue(index-1)-low.getValue(index));
						else
							pdmd[index]=0;
					}
					
					sumUpMovement=0;
					sumDownMovement=0;
					sumRange=0;
					index = MathUtils.toInt(getPeriod());
					for (int index2 = index; index2 < source1.getDefaultWidth(); index2++)
					{
						// The first pass seeds each sum with the raw values of points 1 to period.
						// Each later pass keeps (period-1)/period of the sum and adds the new
						// point, so with period 14 a range sum of 140 and a new range of 5 becomes
						// 135.
						if (index2==index)
						{
							for (int i = 1; i<=MathUtils.toInt(getPeriod()); i++)
							{
								  sumRange+=trueRange[i];
								  sumUpMovement+=pdmu[i];
								  sumDownMovement+=pdmd[i];
							} 
						}
						else 
						{
							 sumRange=sumRange-sumRange/getPeriod() + trueRange[index2];	
							 sumUpMovement=sumUpMovement-sumUpMovement/getPeriod()+pdmu[index2];
							 sumDownMovement=sumDownMovement-sumDownMovement/getPeriod()+pdmd[index2];
						}

						// Each helper gets one point per source index from period on, placed at
						// the source's x. The two movement sums are each divided by the same range
						// sum, so the period cancels out. Which helper holds which sum does not
						// affect spreadPercent, because it takes the gap as an absolute value.
						double x=source1.getLeftLabel().getValue(index2);
						downSeries.add(x, 100.0*(sumUpMovement/sumRange));
						upSeries.add(x, 100.0*(sumDownMovement/sumRange));						
					}					
					
					avgRange=0;
					// The seed averages spreadPercent over source indices period through
					// 2*period-2, which is period-1 values and hence the division by period-1.
					// Later points use (previous*(period-1)+new)/period. With period 14, output
					// starts at index 26, so 30 source points yield 4 output points.
					index = MathUtils.toInt(2*getPeriod()-2);


					for (int index2 = index; index2<source1.getDefaultWidth(); index2++)
					{
						if (index2==index)
						{
							smAT1=0;
							for (int index3 = MathUtils.toInt(getPeriod()); index3<=index; index3++)
							{
								smAT1=smAT1+spreadPercent(index3);
							}
							avgRange=smAT1/(getPeriod()-1);
						}
						else 
							avgRange=(avgRange*(getPeriod()-1)+spreadPercent(index2))/getPeriod();
						
						getSeries().add(source1.getLeftLabel().getValue(index2),avgRange);						

					}
					
				}

			} 
			
		}

	}

}
