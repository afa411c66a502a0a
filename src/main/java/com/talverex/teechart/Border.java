/*
 * A selection element carrying a border style, initially dashed, and a width, initially 3.
 */
package com.talverex.teechart;

public class Border extends SelectionBase
{
	private BorderStyle style=BorderStyle.DASHED;
	private int width=3;
	
	public Border(ChartContext context)
	{
		super(context);
	}

	public BorderStyle getStyle()
	{
		return style;
	}

	public int getWidth()
	{
		return width;
	}
}
