/*
 * Series tool that follows the pointer, finds the closest visible point of its series, and
 * highlights it. For type 5 touch events, onTouch stores the pointer position and recomputes
 * nearestIndex with findNearest. It fires a draw event when the index changes, then either draws
 * the highlight directly or notifies the owner to repaint. A chart notice with a specific code and
 * value also calls drawHighlight. The highlight pen and brush are created lazily in the inherited
 * drawer and overlay fields.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.LineStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.events.ChartNotice;
import com.talverex.teechart.events.ToolEvent;
import com.talverex.teechart.localization.Strings;
import com.talverex.teechart.util.Geometry;

/** Nearest point series tool. Highlights the nearest point of the mouse
	 position. */
public class NearestTool extends SeriesTool {
	private Point lastPoint;
	private boolean showHighlight=true, redrawOnMove=true;
	/**
	 * Holds the index from before the latest search, only to decide whether a draw event must
	 * fire.
	 */
	private int previousIndex;
	/**
	 * Half the highlight's width in pixels, so the default of 20 gives a 40 by 40 box around the
	 * point.
	 */
	private int highlightSize=20;
	private HighlightShape shape=HighlightShape.Rectangle;
	private DistanceMode distanceMode=DistanceMode.Diagonal;

	/** Create a nearest point tool. */
	public NearestTool(ChartContext c) {
		super(c);
		getHighlightPen().setColor(Color2.HIGHLIGHT);
		getHighlightPen().setLineStyle(LineStyle.DASH);
	}
	
	public NearestTool() {
		this(null);
	}

	@Override 
	public String getToolName() {
		return Strings.localize("NearestTool");
	}

	/** Pen to use for drawing the selected nearest point. */
	public Brush getHighlightPen() {
		if (drawer==null) drawer=new Brush(owner, Color2.BACKGROUND);
		return drawer;
	}
		
	/** Brush used to paint the selected nearest point. */
	public FillStyle getHighlightBrush() {
		if (overlay==null) overlay = new FillStyle(owner, false);
		return overlay;
	}
	
	/**
	 * Draws nothing until a series is set and nearestIndex is not -1. The box is centred on the
	 * point's pixel: for px 100, py 50 and size 20 it spans 80..120 by 30..70.
	 */
	private void drawHighlight() {
		if ((series!=null) && (nearestIndex!=-1)) {
			Painter painter=owner.getPainter();
			painter.setFont(getHighlightPen());
			int px=series.getXPixel(nearestIndex);
			int py=series.getYPixel(nearestIndex);
			if (shape!=HighlightShape.None) {
				painter.setBrush(getHighlightBrush());
				BoundsRect r=BoundsRect.fromCorners(px - highlightSize,
						py - highlightSize, px + highlightSize,
						py + highlightSize);
				// With the 3D background shown, the rectangle and ellipse are offset by the
				// series' bar-left value; otherwise the flat variants are used.
				if (shape==HighlightShape.Rectangle) {
					if (owner.getView3D().isShowBackground())
				        painter.fillRectOffset(r, series.getBarLeft());
					else painter.fillRectBase(r);
				} else if (shape==HighlightShape.Ellipse) {
					if (owner.getView3D().isShowBackground())
						painter.fillEdge(r, series.getBarLeft());
					else painter.clipTo(r);
				} else if (shape==HighlightShape.Diamond) {
			        Point[] poly=new Point[4];
			        poly[0]=new Point(px, py - highlightSize);
			        poly[1]=new Point(px + highlightSize, py);
			        poly[2]=new Point(px, py + highlightSize);
			        poly[3]=new Point(px - highlightSize, py);
					painter.drawPolygonAt(series.getBarLeft(), poly);					
				}
			}
			if (showHighlight) {
				painter.getFont().setLineStyle(LineStyle.SOLID);
				painter.moveToPoint(lastPoint);
				painter.setStrokeWidth(px, py);
			}			
		}
	}
	
	@Override 
	public void onEvent(ChartNotice c) {
		super.onEvent(c);
		// Every notice reaches the superclass first; only this exact code with value 1 triggers a
		// highlight draw.
		if ((c.getCode()==54874550) && 
			(c.getValue()==1))
			drawHighlight();		
	}
	
	/**
	 * Linear scan of the visible range that skips points whose pixel lies outside the chart
	 * bounds. In diagonal mode a point 3 pixels across and 4 down is at distance 5. Returns -1
	 * when the range is invalid or no point in bounds is closer than 10000.
	 */
	private int findNearest(Point point) {
		int result=-1, maxDist=10000;		
		int dist;
		IndexRange r=getVisibleRange(series);
		if (r.valid)
			for (int t = r.start; t <= r.end; t++) {
				int px=series.getXPixel(t);
				int py=series.getYPixel(t);				
				if (owner.getChartBounds().contains(px, py)) {
					dist=0;
					if (distanceMode==DistanceMode.Horizontal) 
						dist=Geometry.round(Math.sqrt(
								Geometry.square(point.x - px) + 
								Geometry.square(point.x - px)));
					else if (distanceMode == DistanceMode.Vertical)
						dist = Geometry.round(Math.sqrt(Geometry.square(point.y
								- py)
								+ Geometry.square(point.y - py)));
					else if (distanceMode == DistanceMode.Diagonal)
						dist = Geometry.round(Math.sqrt(Geometry.square(point.x
								- px)
								+ Geometry.square(point.y - py)));
					// The strict comparison means a tie keeps the earlier index.
					if (dist<maxDist) {
						maxDist=dist; result=t;
					}
				}
		}		
		return result;
	}
	
	/**
	 * -1 means no point is selected; drawHighlight checks this before drawing.
	 */
	public int nearestIndex=-1;

	@Override 
	public ChartResult onTouch(ChartEvent event, ChartResult result) {
		// Only type 5 events are handled, and only while a series is set; the result passes
		// through unchanged.
		if ((event.getType()==5) && (series!=null)) {
			// With redrawOnMove off, the highlight is painted directly, once for the old index and
			// once for the new one; with it on, the owner is notified instead.
			if (! redrawOnMove) drawHighlight();
			lastPoint=new Point(event.getPoint());	
			previousIndex = nearestIndex;
			nearestIndex = findNearest(lastPoint);
			// Fires only on a change, so further moves over the same point raise no event.
			if (previousIndex != nearestIndex)
				fireDrawEvent(new ToolEvent(this));						
			if (! redrawOnMove) drawHighlight();
			if (redrawOnMove)
				notifyOwner();
		}			
		return result;
	}
}
