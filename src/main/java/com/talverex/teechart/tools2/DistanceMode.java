/*
 * Fixed set of distance directions the nearest point tool uses to pick the closest point; the tool
 * compares them by identity.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

/** <p>Defines distance direction for nearest point tool</p> */
public class DistanceMode extends Enumeration2 {
	static public final DistanceMode Horizontal=new DistanceMode(0);
	static public final DistanceMode Vertical=new DistanceMode(1);
	static public final DistanceMode Diagonal=new DistanceMode(2);
	
	private DistanceMode(int value) {
		super(value);
	}	
}
