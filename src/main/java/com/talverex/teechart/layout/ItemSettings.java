/*
 * Per-item record of an owner rectangle, a placement, a size, a position, a title and a caption.
 * Each setter assigns only when the value differs. The two string setters ignore null, so once a
 * title or caption is set it cannot be cleared back to null.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.drawing.Placement;

public class ItemSettings extends OwnedElement 
{
	/**
	 * Rectangle exposed through setOwner and getOwner.
	 */
	private BoundsRect owner6;
	private ChartListener chart;
	/**
	 * Placement value exposed through setBrush and getBrush.
	 */
	private Placement brush;
	private int size;
	private int position;
	private String title;
	private String caption;
	
	public ItemSettings(ChartListener chart)
	{
		super(chart.getOwnerChart());
		this.chart = chart;
	}

	public void setOwner(BoundsRect owner)
	{
		if (owner != owner6)
			owner6 = owner;
	}
	
	public BoundsRect getOwner()
	{
		return owner6;
	}
	
	public void setBrush(Placement value)
	{
		if (value != brush)
			brush = value;
	}
	
	public Placement getBrush()
	{
		return brush;
	}
	
	public void setSize(int value)
	{
		if (value != size)
			size = value;
	}
	
	public int getSize()
	{
		return size;
	}
	
	public void setPosition(int value)
	{
		if (value != position)
			position = value;
	}
	
	public int getPosition()
	{
		return position;
	}
	
	public void setTitle(String value)
	{
		// Null is skipped, so null never replaces an existing title.
		if (value != null && !value.equals(title))
			title = value;
	}
	
	public String getTitle()
	{
		return title;
	}
	
	public void setCaption(String value)
	{
		if (value != null && !value.equals(caption))
			caption = value;
	}
	
	public String getCaption()
	{
		return caption;
	}
}
