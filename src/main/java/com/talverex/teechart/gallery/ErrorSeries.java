/*
 * An ErrorBase series that adds only its title, looked up under "GalleryError". The no-argument
 * constructor passes a null chart.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.language.Strings;

/**
 * Error series.
 * 
 */
public class ErrorSeries extends ErrorBase
{
	public ErrorSeries()
	{
		this(null);
	}
	
	public ErrorSeries(ChartContext c)
	{
		super(c);
	}
	
	@Override public String getTitle()
	{
		return Strings.get("GalleryError");
	}
}
