/*
 * One slice's start, end and mid angles in radians, filled by computeSlices.
 */
package com.talverex.teechart.gallery;

public class Slice {
	public double startAngle;
	public double endAngle;
	public double midAngle;

	public boolean contains(double angle) {
		return angle >= startAngle && angle <= endAngle;
	}
}
