/*
 * Series panel with its border hidden and rounded corners turned off from construction, plus a
 * helper that snaps a point to a rectangle's edge or centre.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.gallery.SeriesContract;
import com.talverex.teechart.gallery.SeriesPanel;

/** <p>Series panel without border and rounded corners.</p> */
public class BoundedPanel extends SeriesPanel {
	private int leftMargin=0, topMargin=0, rightMargin=0;
	
	public BoundedPanel(SeriesContract h) {
		super(h);
		getBorder().setVisible(false);
		setRounded(false);
	}
		
	/**
	 * Each axis is handled on its own: a coordinate past an edge snaps to that edge, and any other
	 * takes the midpoint. For r spanning x 0..100, origin x 150 gives 100 and origin x 40 gives
	 * 50.
	 */
	protected Point clampPoint(BoundsRect r, Point origin) {
		int x,y;
		if (origin.x>r.getRight()) x=r.getRight();
		else if (origin.x<r.getX()) x=r.getX();			
			 else x=(r.getX()+r.getRight())/2;
		if (origin.y>r.getBottom()) y=r.getBottom();
		else if (origin.y<r.getY()) y=r.getY();			
			 else y=(r.getY()+r.getBottom())/2;
		return new Point(x,y);
	}

	public int getLeftMargin() { return leftMargin; }
	public int getTopMargin() { return topMargin; }
	public int getRightMargin() { return rightMargin; }
}
