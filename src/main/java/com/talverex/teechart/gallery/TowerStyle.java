/*
 * Defines the seven tower shapes TowerSeries draws, as singletons compared by identity;
 * TowerSeries.applyOption maps options 6 to 11 to every shape except DEFAULT.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public final class TowerStyle 

	extends Enumeration2 {
	
	public static final TowerStyle DEFAULT =new TowerStyle(0);
	public static final TowerStyle CAP=new TowerStyle(1);
	public static final TowerStyle SIDE=new TowerStyle(2);	
	public static final TowerStyle SHADE=new TowerStyle(3);
	public static final TowerStyle ROUND=new TowerStyle(4);
	public static final TowerStyle BOX=new TowerStyle(5);
	public static final TowerStyle FLAT=new TowerStyle(6);

	private TowerStyle(int value) {
		super(value);
	}
}
