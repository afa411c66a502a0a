/*
 * Draws a block of text lines as a boxed label inside a chart area. Call updateWidth before paint:
 * it sets the height that layout uses for the bottom edge. calculateWidth gives the matching
 * width: the widest line plus one "W", plus border and shadow allowances. paint lays out bounds
 * inset 2 pixels from the given rectangle, fills the background, then calls drawLabels. drawLabels
 * sets the step, character-size and left-x fields that each drawLabel call then reads.
 */
package com.talverex.teechart.layout;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.Direction;
import com.talverex.teechart.MultiLineText;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Placement;
import com.talverex.teechart.util.MathUtils;

public class AxisLabels extends MultiLineText
{
	private int step;
	private int labelX;
	private int charWidth;
	private int charHeight;
	/**
	 * Horizontal placement of each line: TOP places lines at the left, MIDDLE centres them and
	 * BOTTOM places them at the right.
	 */
	private Placement alignment3 = Placement.MIDDLE;
	
	public AxisLabels(ChartContext owner)
	{
		super.setOwner(owner);
		
		getPen2().setColor(Color2.DEFAULT);
		getPen2().setVisible(true);
		getPen2().getBrush().setColor(Color2.DEFAULT);
		getBrush().setVisible(false);
	}
	
	public void updateWidth()
	{
		getOwner().getGraphics().getFont().assign(getPen2());
		// Height is one "W" line height times the line count; for example a 14 pixel font and 3
		// lines give 42, before the 2 pixel pad and twice the brush width are added.
		setHeight(MathUtils.round(getOwner().getGraphics().textHeight("W") * getLines().length));
		if (!isHidden())
		{
			setHeight(getHeight() + 2);
			if (getBrush().getVisible())
			{
				setHeight(getHeight() + getBrush().getWidth() * 2);
			}
		}
	}
	
	public void drawLabel(int index)
	{
		String label = getLines()[index];
		//Label position
		int y = getBounds().getY() + (charHeight * index + step);
		if (alignment3 == Placement.BOTTOM)
			labelX = getBounds().getRight() - MathUtils.round(getOwner().getGraphics().textWidth(label)) - charWidth / 2;
		else
			if (alignment3 == Placement.MIDDLE)
			{
			  // Centre of the bounds minus half this line's width, so each line is centred on its
			  // own.
			  labelX = MathUtils.round((getBounds().getX() + getBounds().getRight()) / 2) - MathUtils.round(getOwner().getGraphics().textWidth(label) / 2);
			}
		
		getOwner().getGraphics().textOut(labelX, y, label);
	}
	
	public void drawLabels()
	{
		if (getBrush().getVisible())
			step = getBrush().getWidth();
		else
			step = 1;
		
		charWidth = MathUtils.round(getOwner().getGraphics().textWidth("W"));
		charHeight = MathUtils.round(getOwner().getGraphics().textHeight("W"));

		// TOP sets labelX once here for all lines, because drawLabel only overwrites it for BOTTOM
		// and MIDDLE.
		if (alignment3 == Placement.TOP)
			  labelX = getBounds().getX() + charWidth / 2;
		if (getDirection() == Direction.FORWARD)
		{
			for (int i = 0; i < getLines().length; i++)
			{	
				drawLabel(i);
			}
		}
		else
		{
			// The non-forward direction draws the whole text in one call and leaves the placement
			// to the graphics text alignment, instead of drawing line by line.
			if (alignment3 == Placement.MIDDLE)
				labelX = MathUtils.round((getBounds().getX() + getBounds().getRight()) / 2);
			getOwner().getGraphics().setTextAlign(alignment3);
			getOwner().getGraphics().textOut(labelX, step + getBounds().getY(), getText());
		}
	}
	
	public void paint(Painter g, BoundsRect bounds)
	{
		layout(bounds);
		//Paint background
		paintItem(g, this.getBounds(), 0, 0);
		drawLabels();
	}
	
	public int calculateWidth()
	{
		getOwner().getGraphics().getFont().assign(getPen2());
		int rectWidth = 0;
		for (int i = 0; i < getLines().length; i++)
		{
			rectWidth = Math.max(rectWidth, MathUtils.round(getOwner().getGraphics().textWidth(getLines()[i])));
		}
		// One extra "W" width pads the box beyond the widest line.
		rectWidth += MathUtils.round(getOwner().getGraphics().textWidth("W"));
		
		if (!isHidden())
		{
			if (getBrush().getVisible())
				rectWidth += getBrush().getWidth() * 2;
			if (getShadow().getVisible())
				rectWidth += getShadow().getWidth();
		}
		
		return rectWidth;
	}
	
	private void layout(BoundsRect bounds) 
	{
		// The bottom edge depends on getHeight, so it is stale unless updateWidth ran first.
		setBounds(BoundsRect.fromCorners(bounds.getX() + 2, bounds.getY() + 2, bounds.getRight() - 2, bounds.getY() + 4 + getHeight()));
			
		// A positive shadow width pulls the right edge in; a zero or negative width moves the left
		// edge right by its size. A negative shadow height moves the top down.
		if (!isHidden() && getShadow().getVisible())
		{
			// Leave room for the shadow
			if (getShadow().getWidth() > 0)
				setRight(getRight() - getShadow().getWidth());
			else
				this.bounds.x -= getShadow().getWidth();
			if (getShadow().getHeight() < 0)
				this.bounds.y -= getShadow().getHeight();
		}
	} 
}
