/*
 * Mutable integer rectangle stored as left, top, width and height, with right and bottom derived
 * as x+width and y+height. Edge setters adjust the size so the opposite edge stays put. Bounds
 * tests treat all four edges as inside, and intersectInto writes its result into a caller-supplied
 * rectangle.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Point;

import java.io.Serializable;

public final class BoundsRect implements Serializable
{
	public int x, y, width, height;
	
	/**
	 * Shared instance with every field zero; its fields are public and not final.
	 */
	public static final BoundsRect EMPTY=new BoundsRect();
	
	public BoundsRect(Point pos, CellIndex size)
	{
		x=pos.x;
		y=pos.y;
		width=size.column;
		height=size.row;
	}
	
	public BoundsRect(int x, int y, int width, int height)
	{
		this.x=x;
		this.y=y;
		this.width=width;
		this.height=height;
	}
	
	public BoundsRect()
	{
		
	}
	
	public Point center()
	{
		// Integer division truncates, so (0,0,5,5) gives a center of (2,2).
		return new Point(x+width/2, y+height/2);
	}
	
	public BoundsRect(BoundsRect other)
	{
		this(other.x, other.y, other.width, other.height);
	}
	
	public BoundsRect copy()
	{
		return new BoundsRect(x, y, width, height);
	}
	
	public int getX()
	{
		return x;
	}
	
	public void setX(int value)
	{
		// Moves only the left edge: x=10, width=20, setX(5) gives width 25, so the right edge
		// stays at 30.
		width+=x-value;
		x=value;
	}
	
	public int getRight()
	{
		return x+width;
	}
	
	public void setRight(int value)
	{
		// Changes the width only; x is kept.
		width=value-x;
	}
	
	public int getY()
	{
		return y;
	}
	
	public void setY(int value)
	{
		height+=y-value;
		y=value;
	}
	
	public int getBottom()
	{
		return y+height;
	}
	
	public void setBottom(int value)
	{
		height=value-y;
	}
	
	public static BoundsRect fromCorners(int left, int top, int right, int bottom)
	{
		// Corners are inclusive, so left=0 and right=9 give width 10.
		return new BoundsRect(left, top, right-left + 1, bottom-top + 1);
	}
	
	public void inflate(int horizontalAmount, int verticalAmount)
	{
		// Each edge moves outward by the amount, so the size grows by twice it; negative amounts
		// shrink.
		x-=horizontalAmount;
		y-=verticalAmount;
		width+=horizontalAmount*2;
		height+=verticalAmount*2;
	}
	
	public void intersect(BoundsRect other)
	{
		intersectInto(this, other, this);
	}
	
	public void offset(int dx, int dy)
	{
		x+=dx;
		y+=dy;
	}
	
	public Point getLocation()
	{
		return new Point(x, y);
	}
	
	public void inflateBy(int horizontalAmount, int verticalAmount)
	{
		x -= horizontalAmount;
		y -= verticalAmount;
		width += (horizontalAmount * 2);
		height += (verticalAmount * 2);
	}	
	
	public boolean contains(Point point)
	{
		return contains(point.x,point.y);
	}
		
	public boolean contains(int pointX, int pointY)
	{
		// All edges are inclusive, so a point at exactly x+width or y+height counts as inside.
		return ((((((pointX >= x) && (pointY >= y)) && (pointX <= (x + width))) && (pointY <= (y + height)))));		
	}
	
	/**
	 * With a separate destination, a=(0,0,10,10) and b=(5,5,10,10) give (5,5,5,5).
	 */
	public static void intersectInto(BoundsRect a, BoundsRect b, BoundsRect dest)
	{
		dest.x = Math.max(a.x, b.x);
		dest.y = Math.max(a.y, b.y);

		final int right=Math.min(a.x + a.width, b.x + b.width);
		final int bottom=Math.min(a.y + a.height, b.y + b.height);
		
		// With no overlap, the width or height comes out zero or negative, which isEmpty reports
		// as empty.
		dest.width = (right - dest.x);
		dest.height = (bottom - dest.y);		
	}
	
	public double getWidth()
	{
		return width;
	}
	
	public double getHeight()
	{
		return height;
	}
	
	public boolean isEmpty()
	{
		return (width<=0)||(height<=0);
	}
	
	public boolean intersects(BoundsRect other)
	{
		return (((((x + width) >= other.x) && ((y + height) >= other.y)) && (x <= (other.x + other.width))) && (y <= (other.y + other.height)));
	}
}
