/*
 * Holds bar layout settings for one owner, namely an offset, a count and a stacked flag. The
 * default width is asked from the owner, and the constructor calls init to create a fresh
 * DrawState.
 */
package com.talverex.teechart;

import com.talverex.teechart.events.DrawState;

public class BarGroup extends OwnedElement {

    private int offset = 0;
	private int count = 1;
	private boolean stacked = true;
	private boolean visible;
	
	protected transient DrawState drawState;
       
    public BarGroup(ChartOwner owner)
    { 
        super(owner); 
        init();
    }

    protected Object init()
    { 
        drawState = new DrawState(); 
        return this; 
    }

    public int getDefaultWidth()
    {
        return owner.getDefaultBarWidth();
    }
	
	public int getCount()
	{
		return count;
	}

	public int getOffset()
	{
		return offset;
	}

	public boolean isStacked()
	{
		return stacked;
	}

	public boolean isVisible()
	{
		return visible;
	}

	public int getTotalSpacing()
	{
		// Counts only the gaps between items: count 3 with offset 5 gives (3 - 1) * 5 = 10, and
		// count 1 gives 0.
		return (count - 1) * getOffset();
	}
}
