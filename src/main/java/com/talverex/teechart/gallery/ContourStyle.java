/*
 * Enumeration of the two contour drawing styles, NORMAL with ordinal 0 and SHADED with ordinal 1;
 * Contour starts with SHADED.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Contour drawing styles.
 */
public final class ContourStyle extends Enumeration2 {
	
    private static int instanceCount = 0;
    
	private ContourStyle(int ordinal) {
		super(ordinal);
		instanceCount++;
	}

    public static final ContourStyle NORMAL = new ContourStyle(0);
    
    public static final ContourStyle SHADED = new ContourStyle(1);
    
}
