/*
 * List of per-item settings for one chart; itemAt creates entries on demand, and a dirty flag is
 * kept alongside.
 */
package com.talverex.teechart.layout;

import java.util.ArrayList;

public class ItemList extends ArrayList 
{
	private ChartListener chart;
	private boolean dirty = false;
	
	public ItemList(ChartListener chart)
	{
		this.chart = chart;
	}
	
	public void setDirty(boolean value)
	{
		if (value != dirty)
		{
			dirty = value;
		}
	}
	
	public boolean getDirty()
	{
		return dirty;
	}
	
	/**
	 * Pads with new settings up to the index, so on an empty list itemAt(2) adds three entries and
	 * returns the third.
	 */
	public ItemSettings itemAt(int value)
	{
		// Grow the list until the requested index exists
		while (size() - 1 < value)
			super.add(new ItemSettings(chart));
		
		ItemSettings settings = (ItemSettings)this.get(value);
		if (settings != null)
			return settings;
		return new ItemSettings(chart); 
	}
}
