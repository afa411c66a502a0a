/*
 * An ErrorBase series whose title comes from the "GalleryErrorBar" string. Each new instance turns
 * its pointer on with shape THREE, and the no-argument constructor passes a null chart.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.language.Strings;

/**
 * Error bar series.
 * 
 */
public class ErrorBarSeries extends ErrorBase
{
	public ErrorBarSeries()
	{
		this(null);
	}
	
	public ErrorBarSeries(ChartContext c)
	{
		super(c);
		
		pointerVisible=true;
		pointerShape=Shape.THREE;
	}
	
	@Override public String getTitle()
	{
		return Strings.get("GalleryErrorBar");
	}
}
