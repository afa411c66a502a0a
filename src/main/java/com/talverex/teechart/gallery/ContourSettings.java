/*
 * Palette settings for a Contour, created by updatePalette; enabled starts true, and Contour runs
 * its base prepare and mark positioning only once it is false. The owner is kept in owner7 while
 * the base gets null, and precision starts at 4.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.OwnedElement;

public class ContourSettings extends OwnedElement {
	
    protected Contour owner7 = null;
    protected boolean locked = false;
    protected boolean enabled = true;
    protected boolean interpolated = false;
    protected int precision = 4;
    protected int offset = 0;
    
    public ContourSettings( Contour owner )
    {
    	super(null);
    	owner7=owner;
    }
    
    public boolean isEnabled()
    {
    	return enabled;
    }

    public boolean isLocked()
    {
    	return locked;
    }

    public boolean isInterpolated()
    {
    	return interpolated;
    }

    public int getPrecision()
    {
    	return precision;
    }

    public int getOffset()
    {
    	return offset;
    }
}
