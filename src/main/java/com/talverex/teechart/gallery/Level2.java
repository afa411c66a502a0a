/*
 * Holds one contour level's data: its value, base and fill colors, brush and item, plus an array
 * of IntRect segments where count is the number used and capacity starts at 10.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color;

final class Level2 {

	public ContourItem item;
	public Color fillColor;
	public Brush brush;
	final Contour owner; 
	
	public int count;
	public int capacity;
	public IntRect[] segments;
		
	public double value;
	public Color baseColor;
	
	public Level2(Contour owner, double value, Color baseColor) {
		this.owner = owner;
		count = 0;
		capacity = 10; 
		segments = new IntRect[10];
		this.value = value;
		this.baseColor = baseColor;
	}
	
}
