/*
 * One contour level: its value, an optional explicit color and brush, and groups of points in
 * value units. Every setter ends in refresh, which turns off the owner's auto levels unless the
 * owner is rebuilding them, so editing a level by hand fixes the level set.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.Point;

public class ContourItem {
		
	protected PointGroupList points=new PointGroupList();
	private Color color;
	private double value;
	private Brush customBrush;
	private Contour owner;
	private int index;
	
	public ContourItem(Contour owner, int index) {
		this.owner = owner;
		this.index = index;
	}
	
	/**
	 * The color of the Contour level.
	 */
	public Color getColor()
	{
		// A null or EMPTY color falls back to the owner's color for the level value; getRawColor
		// returns the stored one unchanged.
		return (color == null || color.equals(Color.EMPTY)) ? owner.computeColor(getValue()) : color;
	}
	
    private void refresh()
    {
        if (owner.updating == false)
            owner.setAutoLevels(false);
    }	
	
    protected Brush getBrush()
    {
        return customBrush != null ? customBrush : owner.getDefaultBrush();
    }
	
	/**
	 * Returns the screen points of the given point group.
	 */
	public Point[] getPoints(int point) {

		// Points of the chosen group are converted to pixels through the X axis and the owner's
		// level axis.
		final Point[] result = new Point[points.groupAt(point).count];
		final Axis x = owner.getXAxis();
		final Axis y = owner.getLevelAxis();
		
		for (int t = 0; t < result.length; ++t) {
			result[t] = new Point(x.calcXPosValue(points.groupAt(point).points[t].x),
					y.calcPosValue(points.groupAt(point).points[t].y));
		}
		
		return result;
	}
	
	
	public void setColor( Color value )
	{
		color = value;

        if (owner != null)
               owner.notifyOwner();


        if (customBrush != null)
            customBrush.color = value;
        
        refresh();
	}
	
    private void storeValue(double c)
    {
        value = c;
        refresh();
    }
	
	public double getValue() {
		return value;
	}
	
	public void setValue(double value) {
		storeValue(value);
	}

	public Color getRawColor() {
		return color;
	}
}
