/*
 * Defines three surface modes as singletons with values 0 to 2; the private constructor prevents
 * any others.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class SurfaceMode 

	extends Enumeration2 {
	
	public static final SurfaceMode NORMAL=new SurfaceMode(0);
	public static final SurfaceMode SMOOTH=new SurfaceMode(1);
	public static final SurfaceMode WIRE=new SurfaceMode(2);

	private SurfaceMode(int value) { 
		super(value); 
	}
}
