package com.talverex.teechart;

import com.talverex.teechart.drawing.BitmapCanvas;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.GradientInfo;
import com.talverex.teechart.drawing.Painter;

/**
 * Rectangular panel with bounds, fill, brush, bevel and an optional shadow.
 */
public class Panel extends OwnedElement
{
	protected boolean hidden;
	protected Brush brush;
	protected ChartFrame bevel;
	protected Shadow shadow;
	protected FillStyle pen;
	protected int cornerRadius;
	protected boolean visible=true;
	/**
	 * getBounds returns this live object, so caller edits change the panel directly.
	 */
	protected BoundsRect bounds=new BoundsRect();
	protected transient boolean active=true;

	public Panel(ChartContext owner)
	{
		super(owner);
	}
	
	public Panel()
	{
		// Builds a panel with no owner. Parts created lazily before setOwner receive a null owner.
		this(null);
	}
	
  public BoundsRect getBounds()
  {
    return bounds;
  }

  /**
   * Copies the values into the existing bounds, so the caller's rectangle is never aliased and
   * references from getBounds stay valid.
   */
  public void setBounds(BoundsRect newBounds)
  {
    bounds.x=newBounds.x;
    bounds.y=newBounds.y;
    bounds.width=newBounds.width;
    bounds.height=newBounds.height;
  }	    
	
	@Override
	public void setOwner(ChartContext value)
	{
		super.setOwner(value);
		// Only parts that already exist are updated. Parts created later take the owner current at
		// that time.
		if (brush!=null) brush.setOwner(owner); 

		if (shadow!=null) shadow.setOwner(owner); 
		if (bevel!=null) bevel.setOwner(owner);
		if (pen!=null) pen.setOwner(owner); 
	}
	
	/**
	 * The bevel frame, created on first use.
	 */
	public ChartFrame getBevel()
	{
		if (bevel==null) 
			bevel=new ChartFrame(owner);
			
		return bevel;
	}

	/**
	 * The "shadow" is the cast shadow that appears at the right and bottom sides of the panel.
	 */
	public Shadow getShadow()
	{
		if (shadow==null) 
			shadow=new Shadow(owner);
		
		return shadow;
	}
	
	/**
	 * The fill style used when drawing the panel, created on first use.
	 */
	public FillStyle getPen()
	{
		if (pen==null) 
			pen=new FillStyle(owner);
		
		return pen;
	}
  
  /**
   * Corner radius; values above zero draw the panel with rounded corners.
   */		
  public void setCornerRadius(int value)
  {
    cornerRadius=updateInt(cornerRadius, value);
  }

	/**
	 * Returns the pen's canvas, creating the pen if it is absent.
	 */
	public BitmapCanvas getFont()
	{
		return getPen().getCanvas();
	}
	
	/**
	 * Sets both the active and the visible flag.
	 */
	public void setActive(boolean value)
	{
		// Sets both fields directly without going through updateBoolean.
		active=value;
		visible=value;
	}
	
  /**
   * The color of the panel's fill style.
   */		
  public Color2 getColor()
  {
    return getPen().getColor();
  }

  public void setColor(Color2 value)
  {
    getPen().setColor(value);
  }	
  
  /**
   * The gradient settings of the panel's fill style.
   */
	public GradientInfo getStroke()
	{
		return getPen().getGradient();
	}

	/**
	 * Determines if this panel is visible. By default, its value is true.
	 */
	public boolean isVisible()
	{
		return visible;
	}

	public void setVisible(boolean value)
	{
		visible=updateBoolean(visible,value);
	}

	/**
	 * Determines if this panel is hidden. A hidden panel draws nothing.
	 */
	public boolean isHidden()
	{
		return hidden;
	}
	
	public void setHidden(boolean value)
	{
		hidden=updateBoolean(hidden, value);
	}
	
	/**
	 * The panel background brush, created on first use.
	 */
	public Brush getBrush()
	{
		if (brush==null)
		  brush=new Brush(owner,Color2.BACKGROUND);

		return brush;
	}
	
	public int getLeft()
	{
		return this.bounds.x;
	}
	
	public void setLeft(int value)
	{
		// Moves only x while keeping the width, so the right edge shifts too, unlike
		// BoundsRect.setX.
		this.bounds.x=updateInt(bounds.x, value);
	}
	
	public int getTop()
	{
		return bounds.y;
	}
	
	public void setTop(int value)
	{
		this.bounds.y=updateInt(this.bounds.y, value);
	}
	
	public int getRight()
	{
		return bounds.getRight();
	}

	public void setRight(int value)
	{
		// Left stays fixed and the width changes. The owner is notified only when the edge
		// actually moves.
		if (this.bounds.getRight()!=value)
		{		
			this.bounds.setRight(value);
			notifyOwner();
		}
	}

	public void setBottom(int value)
	{
		if (this.bounds.getBottom()!=value)
		{
			this.bounds.setBottom(value);
  		notifyOwner();
		}
	}
	
	public int getHeight()
	{
		return bounds.height;
	}
	
	public void setHeightValue(int value)
	{
		// Assigns the height directly, with no owner notification.
		bounds.height=value;
	}
	
	public int getWidth()
	{
		return bounds.width;
	}
	
	public void setWidth(int value)
	{
		bounds.width=value;
	}

	public void copyFrom(Panel source)
	{
		// A null source is ignored. Only the parts the source has are copied, and the matching
		// parts here are created on demand.
		if (source!=null)
		{
			if (source.bevel!=null) getBevel().copyFrom(source.bevel);

			if (source.pen!=null) getPen().copyFrom(source.pen);
			this.setBounds(source.bounds);
			
			if (source.brush!=null) getBrush().copyFrom(source.brush, source.brush.getColor());
			if (source.shadow!=null) getShadow().copyFrom(source.shadow);
			setVisible(source.isVisible());
			setHidden(source.isHidden());
		}
	}
	
	public void draw(Painter g, BoundsRect r)
	{
		// Only the hidden flag suppresses drawing; visible is not checked here.
		if (!hidden)
		{
			// The shadow is drawn first so the panel paints over it.
			if (shadow!=null && shadow.isVisible()) 
				shadow.draw(g, r);

			g.setBrush(getPen());
			g.setFont(getBrush());
			
      // The bevel is drawn only on square panels. Rounded panels are filled with the corner radius
      // instead.
      if (cornerRadius>0)
        g.fillRectAt(r, cornerRadius, cornerRadius);
      else
      {
        g.clipTo(r);
        if (bevel!=null) bevel.draw(g,r);
      }
		}
	}
}
