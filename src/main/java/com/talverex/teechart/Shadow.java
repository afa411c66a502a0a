/*
 * Paints a shadow offset from a rectangle or polygon using its own fill style, which starts in the
 * shadow color. Each paint method does nothing when both offsets are zero. It turns off
 * anti-aliasing on the painter's font object while painting and restores the earlier setting
 * afterwards. Setting the owner passes it on to that fill style.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;

/**
 * Shadow painted at an offset behind a rectangle or polygon.
 */
public class Shadow extends OwnedElement
{
	/**
	 * Public field; writing it directly bypasses the updateBoolean call that setVisible makes.
	 */
	public boolean visible; 
	protected transient boolean drawing;
	private int offsetY=3; 
	private int offsetX=3;
	private int radius=3;
	protected boolean rounded=true;
	protected transient int size=3;
	protected FillStyle pen;
	
	public Shadow(ChartContext owner)
	{
		super(owner);
		pen=new FillStyle(owner, Color2.SHADOW);
	}
	
	/**
	 * Both offsets take the size, so Shadow(owner, 5) is shifted 5 right and 5 down.
	 */
	public Shadow(ChartContext owner, int shadowSize)
	{
		this(owner);
		size=shadowSize;
		offsetX=shadowSize;
		offsetY=shadowSize;
	}
	
	/**
	 * Does not copy size or drawing; a null source throws on the first read.
	 */
	public void copyFrom(Shadow source)
	{
		offsetY=source.offsetY;
		offsetX=source.offsetX;
		visible=source.visible;
		pen.copyFrom(source.pen);
		rounded=source.rounded;
		radius=source.radius;
	}
	
  /**
   * The shadow color.
   */		
  public Color2 getColor()
  {
    return pen.getColor();
  }

  public void setColor(Color2 value)
  {
    pen.setColor(value);
  }		
	
  public void setSize(int value)
  {
  	size=value;
  	offsetY=value;
  	offsetX=value;
  }
	
	/**
	 * Writes both flags directly, without going through updateBoolean.
	 */
	public void setDrawing(boolean value)
	{
		visible=value;
		drawing=value;
	}
	
	public void setPenWidth(int newValue)
	{
		pen.setWidth(newValue);
	}
	
	public int getOffsetY()
	{
		return offsetY;
	}
	
	public void setOffsetY(int value)
	{
		offsetY=updateInt(offsetY, value);
	}
	
	public int getOffsetX()
	{
		return offsetX;
	}
	
	public void setOffsetX(int value)
	{
		offsetX=updateInt(offsetX, value);
	}
	
	/**
	 * The style used to paint the shadow.
	 */
	public FillStyle getPen()
	{
		return pen;
	}
	
	/**
	 * Sets the horizontal and vertical distance of the shadow.
	 * Default value is 3 pixels.
	 */
	public void setOffset(int value)
	{
		this.offsetX = value;
		this.offsetY = value;
		// Notifies the owner even when neither offset changed.
		notifyOwner();
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	/**
   * Determines if the shadow is displayed or not.
	 */
	public void setVisible(boolean value)
	{
		visible=updateBoolean(visible,value);
	}
	
	public void draw(Painter g, BoundsRect b)
	{
		drawWithOffset(g, b, 0, 0, false);
	}
	
	/**
	 * The rounded path offsets a copy, leaving the caller's rectangle unchanged; inFront maps it
	 * through rectAt with dy.
	 */
	public void drawWithOffset(Painter g, BoundsRect rect, int dx, int dy, boolean inFront)
	{
		if ((offsetY != 0) || (offsetX != 0))
		{
			BoundsRect bottomRect, rightRect;
			// Saved so that the setting can be put back once painting ends.
			final boolean smooth=g.getFont().isAntiAlias();

			g.getFont().setAntiAlias(false);
			g.setBrush(getPen());
			if (rounded)
			{
				bottomRect=rect.copy();

				bottomRect.offset(offsetX,offsetY);
				if (inFront) bottomRect=g.rectAt(bottomRect,dy);
				g.fillRectToggle(bottomRect,radius,false);
			}
			else
			{
				// Strips below and right of rect: rect (10,10,100,50) with offsets 3 gives bottom
				// (13,60,100,3) and right (110,13,3,47).
				bottomRect= new BoundsRect(rect.getX()+offsetX,
						                       rect.getBottom(),
						                       rect.getRight()-rect.getX(),
						                       offsetY);
		
				rightRect=new BoundsRect(rect.getRight(),
	                               rect.getY()+offsetY,
	                               offsetX,
	                               rect.getBottom()-rect.getY()-offsetY);
	
				if (dx>0)
				{
					g.drawPolygonAt(dy,g.pointsAlongRect(bottomRect,dx));
					g.drawPolygonAt(dy,g.pointsAlongRect(rightRect,dx));
				}
				else
				{
					g.clipTo(bottomRect);
					g.clipTo(rightRect);
				}
			}

			g.getFont().setAntiAlias(smooth);

		}
	}

  /**
   * Shifts each point by (dx, dy) into a new array, leaving the input points unchanged; a zero
   * shift paints nothing.
   */
  public void drawPolygon(Painter g, 
  		                    double dx, double dy, 
  		                    Point[] points)
  {
    if ((dx!=0) || (dy!=0))
    {
      final boolean smooth=g.getFont().isAntiAlias();

      g.getFont().setAntiAlias(false);

      g.setBrush(getPen());
      final PointF[] mark=new PointF[points.length];

      for (int t=0;t<points.length;t++)
        mark[t]=new PointF(points[t].x+dx,points[t].y+dy);

      if (rounded)
        g.drawMarksIndexed(mark, radius);
      else
        g.drawMarks(mark);

      g.getFont().setAntiAlias(smooth);
    }
  }
	
  public void drawRect(Painter g, int left, int top, int right, int bottom)
  {
    drawRoundRect(g, left, top, right, bottom, 0);
  }

  /**
   * The width is right-left, with no +1 as in fromCorners. The parameter radius hides the field:
   * rectAt and createMarkIndex use the parameter, while fillRectToggle uses this.radius.
   */
  public void drawRoundRect(Painter g, int left, int top, int right, int bottom, int radius)
  {
    if ((offsetY!=0)||(offsetX!=0))
    {
      BoundsRect mark;
      final boolean smooth=g.getFont().isAntiAlias();

      g.getFont().setAntiAlias(false);

      g.setBrush(getPen());
      mark=new BoundsRect(left, top, right-left, bottom-top);

      mark.offset(getOffsetX(), getOffsetY());

      if (rounded)
      {
      	// In the rounded path, owner must not be null, because its view is read here.
      	if (owner.getView().is3D())
      		mark=g.rectAt(mark, radius);
      		
        g.fillRectToggle(mark, this.radius, true);
      }
      else
      {
        // Builds 360 marks, one for each index t from 0 to 359, all taken from the same offset
        // rectangle.
        final PointF[] mark1=new PointF[360];

        for (int t=0;t<360;t++)
          mark1[t]=g.createMarkIndex(mark, t, radius);

        g.drawMarks(mark1);
      }

      g.getFont().setAntiAlias(smooth);
    }
  }

	/**
	 * Keeps the fill style's owner the same as this shadow's.
	 */
	@Override
	public void setOwner(ChartContext value)
	{
		super.setOwner(value);
		if (pen!=null) pen.setOwner(owner);
	}	
}
