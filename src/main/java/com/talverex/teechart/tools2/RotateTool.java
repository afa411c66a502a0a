/*
 * Tool that rotates the chart's 3D view while a pointer drag is in progress. onTouch starts a drag
 * on a type 3 press whose button equals step. It passes type 5 and 29 events to rotateBy and ends
 * the drag on type 4. rotateBy turns the pointer movement since the previous event into spin and
 * tilt angles and applies them to the view, or for a clipped pie series to the pie's start angle,
 * then refreshes. With the pen active, it outlines the chart's projected 3D box.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.View3DSettings;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.gallery.PieSeries;
import com.talverex.teechart.gallery.SeriesContract;
import com.talverex.teechart.localization.Strings;
import com.talverex.teechart.util.Geometry;

/** <p>Rotates the chart when the mouse is dragged</p>
 */ 
public class RotateTool extends BaseTool {
	private boolean dragging;
	private int startX, startY;
	/**
	 * Compared with the event button to decide whether a press starts a drag.
	 */
	private int step=1;
	/**
	 * Suppressed state of the owner, captured on the first rotateBy of a drag and restored when
	 * the drag ends.
	 */
	private boolean savedState;
	/**
	 * Set on each drag start so the first rotateBy saves state instead of drawing the box.
	 */
	private boolean needsInit;
	private RotateAxis axis=RotateAxis.Both;
	private boolean clockwise;
	
	public RotateTool(ChartContext c) {
		super(c);
	}
	
	public RotateTool() {
		this(null);
	}

	
	private Point project3D(Painter canvas, int x, int y, int z) {		
		return canvas.pointAtEdge(x, y, z);
	}
	
	/**
	 * Projects the four corners of the chart bounds at depth 0 and again at the view's anchor
	 * depth. It then draws the 12 edges of that box: four per face and four joining the faces.
	 */
	private void setupRotation() {
		Painter painter=owner.getPainter();
		painter.setFont(getPen());
		int zfar=owner.getView3D().getAnchorY();		
		BoundsRect b=owner.getChartBounds();
        Point p0 = project3D(painter, b.getX(), b.getY(), 0);		
        Point p1 = project3D(painter, b.getX(), b.getBottom(), 0);
        Point p2 = project3D(painter, b.getRight(), b.getBottom(), 0);
        Point p3 = project3D(painter, b.getRight(), b.getY(), 0);
       Point p4 = project3D(painter, b.getX(), b.getY(), zfar);
       Point p5 = project3D(painter, b.getX(), b.getBottom(), zfar);
       Point p6 = project3D(painter, b.getRight(), b.getBottom(), zfar);
       Point p7 = project3D(painter, b.getRight(), b.getY(), zfar);
       painter.drawLineBetween(p0, p1);
       painter.drawLineBetween(p1, p2);
       painter.drawLineBetween(p2, p3);
       painter.drawLineBetween(p3, p0);
       painter.drawLineBetween(p4, p5);
       painter.drawLineBetween(p5, p6);
       painter.drawLineBetween(p6, p7);
       painter.drawLineBetween(p7, p4);	
       painter.drawLineBetween(p0, p4);
       painter.drawLineBetween(p1, p5);
       painter.drawLineBetween(p2, p6);
       painter.drawLineBetween(p3, p7);
	}

	/**
	 * Applies at most one correction of 360, so only inputs from -360 to 720 land in 0..360. For
	 * example, 370 gives 10, -30 gives 330, and 360 stays 360.
	 */
	private static int normalizeAngle(int angle) {
		if (angle > 360) angle-=360;
		else if (angle < 0) 
			angle += 360;
		return angle;
	}
	
	/**
	 * Plain sum with no wrapping, used on the path where the painter is not rotated.
	 */
	private int addAngles(int angle1, int angle2) {
		return angle1 + angle2;
	}

	@Override public String getToolName() { 
		return Strings.localize("RotateTool"); 
	}
	
	/** Returns the first clipped pie series of the chart, or null. */
	public static PieSeries findPieSeries(ChartContext chart) {
		for (int t = 0; t < chart.getSeriesCount(); t++) {
			SeriesContract s = chart.getSeries(t);
			if ((s instanceof PieSeries) && s.isClipped())
				return (PieSeries) s;
		}
		return null;
	}

	private void rotateBy(ChartEvent event) {
		int spin, tilt;
		PieSeries pie;
		View3DSettings v3=owner.getView3D();
		// With the pen active, the first call of a drag saves and clears the owner's suppressed
		// flag, and each later call draws the box outline before rotating.
		if (getPen().isActive()) 
			if (needsInit) {
				savedState=owner.isSuppressed();
				owner.setSuppressed(false);
				needsInit=false;
			} else setupRotation();
		v3.setShowBackground(true);
		v3.setOrthogonal(false);
		// A drag across the full owner scale turns 90 degrees, so with getScaleX of 400, a 200
		// pixel move right gives spin 45. Tilt uses startY minus y, so an upward drag is positive,
		// and clockwise negates both.
		spin = Geometry.round(90.0 * (event.getX() - startX) / owner.getScaleX());
		   if (clockwise)
		       spin=-spin;
		tilt = Geometry.round(90.0 * (startY - event.getY()) / owner.getScaleY());		
		if (clockwise)
			tilt=-tilt;
		// A rotated painter has both angles adjusted and normalized; otherwise angles are summed
		// without wrapping.
		if (owner.getPainter().isRotated()) {
			if ((axis == RotateAxis.Horizontal) || (axis == RotateAxis.Both))
				v3.setRotationX(normalizeAngle(v3.getRotationX() + spin));
			if ((axis == RotateAxis.Vertical) || (axis == RotateAxis.Both))
				v3.setRotationY(normalizeAngle(v3.getRotationY() + tilt));
		} else {
			if ((axis == RotateAxis.Horizontal) || (axis == RotateAxis.Both)) {
			   // For a clipped pie, horizontal drags turn the pie's start angle instead of the
			   // view. Rotation X is pinned to 360 and perspective is set to 0.
			   pie=findPieSeries(this.owner); 
			   if (pie!=null) {
			   	 v3.setRotationX(360);
			   	 if (! owner.getPainter().isRotated())
			   	 	v3.setPerspective(0);
			   	 if (spin!=0) pie.setStartAngle(normalizeAngle(pie.getStartAngle()+spin));
			   } else 
				   v3.setRotationX(addAngles(v3.getRotationX(), spin));			   
			}
			if ((axis == RotateAxis.Vertical) || (axis == RotateAxis.Both))
				v3.setRotationY(addAngles(v3.getRotationY(), tilt));
		}
		// Moving the start point to this event makes each call apply only the movement since the
		// previous event, not since the drag began.
		startX = event.getX();
		startY = event.getY();
		owner.setDirty(true);
		// The brush is switched off and the painter reset before the chart bounds and the box are
		// outlined again.
		if (getPen().isActive()) {
		   owner.getPainter().getBrush().setActive(false);
		   owner.getPainter().reset();
		   owner.getPainter().strokeRect(owner.getChartBounds());
			setupRotation();			
		}

		owner.getCanvas().refresh();
	}
	
	@Override public ChartResult onTouch(ChartEvent event, ChartResult result) {
		// A type 4 event ends a drag; with the pen active it also restores the saved suppressed
		// state and redraws.
		if (event.getType()==4) {
           if (dragging) {
        	  dragging=false;
        	  if (getPen().isActive()) {
        		  owner.setSuppressed(savedState);
        	   	  owner.redraw();
        	  }
           }
		} else if ((event.getType()==29) || 
				   (event.getType()==5))  {
			   if (dragging) rotateBy(event);
		} else if (event.getType()==3) {
			   // Only a press whose button equals step starts a drag. It records the start point
			   // and sets needsInit for the next rotateBy.
			   if (event.getButton()==step) {
				  dragging=true;
				  startX=event.getX(); 
				  startY=event.getY();
				  needsInit=true;
				  owner.setDirty(true);
			   }
			   if (dragging) { }
		}
		return result;
}

	/** Pen used to draw rotation rectangle */
	public Brush getPen() {
		if (drawer==null) drawer=new Brush(owner, Color2.HIGHLIGHT, false);
		return drawer;
	}
}
