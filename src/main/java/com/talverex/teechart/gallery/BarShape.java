/*
 * Closed set of ten bar-shape constants holding ordinals 0 to 9 through Enumeration2. The private
 * constructor stops any other instance from being created, so code such as BarJoinSeries can
 * compare shapes by reference.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class BarShape extends Enumeration2 {
	
	private BarShape(int k) {
		super(k);
	}
	
	public static final BarShape FIRST = new BarShape(0);
	
	public static final BarShape SECOND = new BarShape(1);
	
	public static final BarShape THIRD = new BarShape(2);
	
	public static final BarShape FOURTH = new BarShape(3);
	
	public static final BarShape FIFTH = new BarShape(4);
	
	public static final BarShape SIXTH = new BarShape(5);
	
	public static final BarShape SEVENTH = new BarShape(6);
	
	public static final BarShape EIGHTH = new BarShape(7);
	
	public static final BarShape NINTH = new BarShape(8);
	
	public static final BarShape TENTH = new BarShape(9);
	
}
