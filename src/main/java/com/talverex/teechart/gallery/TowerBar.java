/*
 * Holds one tower's screen rectangle, value pixel, base pixel and depth span, as built by
 * TowerSeries.makeBar.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;

final class TowerBar {

	final TowerSeries owner;
	
	BoundsRect shape;
	
	int x;
	
	int top;
	int z;
	
	int zDepth;

	TowerBar(TowerSeries owner) {
		this.owner = owner;
		this.shape=new BoundsRect();
	}
}
