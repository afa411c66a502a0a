package com.pelmelix.m2appmonitor.app.util;

/**
 * This class defines a hit testing object to test touch collisions with a pie slice
 */
public class PieSliceHitTester {

	/**
	 * center x value
	 */
	int centerX;
	/**
	 * center y value
	 */
	int centerY;
	/**
	 * circle radius
	 */
	int radius;
	/**
	 * size of the slice
	 */
	int sweep;
	/**
	 * size of the rest of the pie
	 */
	int startOffset;
	/**
	 * total of the slice and the rest of the pie
	 */
	int endOffset;


	/**
	 * endOffset is offset plus sweep; with sweep 90 and offset 270 it is 360.
	 */
	public void setPie(int centerX, int centerY, int radius, int sweepAngle, int offset) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.radius = radius;
		this.sweep = sweepAngle;
		this.startOffset = offset;
		endOffset = startOffset+sweepAngle;
	}

	/**
	 *
	 * @param x the x value of the touch
	 * @param y the y value of the touch
	 * @return 1 if the point is within the slice, 0 if it is elsewhere in the circle, -1 if it is outside the circle.
	 */
	public int hitSlice(int x, int y) {
		int i_in_slice = 1;

		if (isInsideCircle(x, y)) {
			// Get the offset from the center of the circle to the point
			float dX = x - centerX;
			float dY = y - centerY;

			// Share of the full circle taken by the slice, in degrees
			float sliceAngle = ((float) sweep/(float)endOffset) * 360;

			// Determine if the touched point lies inside or outside the slice
			float angle = (float) Math.toDegrees(Math.atan2(dY, dX));

			// Adjust angle to 0-360 instead of -180 to 180
			if (angle < 0) {
				angle += 360;
			}

			i_in_slice = (angle < sliceAngle ? 1 : 0);
		}
		else {
			//not inside the circle
			i_in_slice = -1;
		}

		return i_in_slice;

	}

	/**
	 * Uses circle formula to determine if point is within the circle.
	 *
	 * @param x the x value of the touch
	 * @param y the y value of the touch
	 * @return returns boolean value if it is inside the bounds of the circle.
	 */
	private boolean isInsideCircle(int x, int y) {
		// Squared distances avoid a square root, and the strict less-than puts a point exactly on
		// the edge outside the circle (-1).
		return ((Math.pow(x - centerX, 2) + Math.pow(y - centerY, 2)) < Math.pow(radius, 2));
	}
}
