/*
 * Three threshold modes for the grouped slice. PieSeries.refresh turns values into percentages
 * only in PERCENT, and groups nothing in VALUE.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class OtherThresholdMode extends Enumeration2
{
	public static final OtherThresholdMode VALUE = new OtherThresholdMode(0);
	public static final OtherThresholdMode PERCENT = new OtherThresholdMode(1);
	public static final OtherThresholdMode BOTH = new OtherThresholdMode(2);
	
	private OtherThresholdMode(int ordinal) 
	  {
	    super(ordinal);
	  }
}
