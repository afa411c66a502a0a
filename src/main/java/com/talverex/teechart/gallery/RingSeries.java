/*
 * Paints three nested filled rings into a bounds rectangle, each with its own brush, shrinking the
 * rectangle between rings by a percentage of the ring width. With sweepAngle below 360, each ring
 * is instead a wedge traced point by point from the centre and optionally widened at both ends.
 * The first and last arc points of each wedge go into innerEnds, middleEnds and outerEnds, and
 * each wedge's radius into ringRadii. drawShadowRings shrinks the caller's rectangle in place.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartHost;

import java.util.ArrayList;

/**
 * 
 * Draws three concentric rings, optionally limited to an arc between a start angle and a sweep angle.
 *
 */


public class RingSeries extends ShadowBorder {

	private ArrayList points=new ArrayList();
	/**
	 * Slots 0 and 1 hold the first and last arc points of a ring's own wedge, and slots 2 and 3
	 * those of the next smaller ring; all are set only for partial sweeps.
	 */
	public com.talverex.teechart.PointF[] outerEnds=new com.talverex.teechart.PointF[4];
	public com.talverex.teechart.PointF[] middleEnds=new com.talverex.teechart.PointF[4];
	public com.talverex.teechart.PointF[] innerEnds=new com.talverex.teechart.PointF[4];

	public double[] ringRadii=new double[3];

	public boolean roundEnds=true;
	
	/**
	 * Shrink shares of the ring width, used in the order index 2, then 1, then 0.
	 */
	private double[] ringPercents=new double[] {25,60,15};

	/**
	 * Any value of 360 or more draws full rings and skips the wedge tracing.
	 */
	private int sweepAngle=360;
	
	private int startAngle=0;
	
	public RingSeries() {
		this((ChartHost)null,null);
	}

	public RingSeries(com.talverex.teechart.ChartContext chart, com.talverex.teechart.drawing.Color2[] values) {
		super(chart,values,true);
	}
	
	public com.talverex.teechart.PointF centerOf(com.talverex.teechart.BoundsRect bounds) {

		com.talverex.teechart.drawing.Point p=com.talverex.teechart.drawing.AbstractCanvas3D.centerOf(bounds);
		int x=p.x;
		int y=p.y;

		return new com.talverex.teechart.PointF(x,y);
	}

	@Override
	public void drawShadowRings(com.talverex.teechart.drawing.Painter painter, com.talverex.teechart.BoundsRect rect) {
		// With a ring width of 200, the rectangle shrinks by 30, then 120, then 50 pixels per side
		// across the three steps.
		final double width = getRingWidth(rect);

		double ringPercent;
		double pointAngle;
		double astep;
		com.talverex.teechart.PointF startCenter=new com.talverex.teechart.PointF();

		final com.talverex.teechart.drawing.Painter g1=withBrush(painter,getInnerBrush());
		
		// The wedge is a polygon from the centre along the arc back to the centre; the centre
		// found here is reused for the smaller rings, since inflate shrinks the rectangle evenly
		// on both sides.
		if (sweepAngle<360) {
			points.clear();
			startCenter=centerOf(rect);
			points.add(startCenter);

			astep=startAngle+sweepAngle;
			pointAngle=startAngle;	
			ringRadii[0]=rect.getWidth()/2.0;

			// round ends:
			if (roundEnds) {
				// Round ends widen the arc by 7.5 degrees on each side; the smaller rings use 7
				// and 1.5.
				astep=astep+7.5;
				pointAngle=pointAngle-7.5;
			}

			// Steps of 0.1 degree give about ten arc points per degree, e.g. roughly 1,050 for a
			// 90-degree sweep with round ends.
			while (pointAngle<=astep) {
				points.add(g1.createMarkAt(rect,pointAngle,0));
				pointAngle=pointAngle+0.1;
			}

			points.add(startCenter);

			// Index 1 and size-2 skip the centre points at both ends of the list, giving the first
			// and last arc points.
			innerEnds[0]=(com.talverex.teechart.PointF)points.get(1);
			innerEnds[1]=(com.talverex.teechart.PointF)points.get(points.size()-2);
			
			com.talverex.teechart.PointF[] ar=new com.talverex.teechart.PointF[points.size()];
			points.toArray(ar);
			g1.drawMarks(ar);
		} else
			g1.fillRectBase(rect); // draw full ring

		final com.talverex.teechart.drawing.Painter g2=withBrush(painter,getMiddleBrush());

		// 2nd ring, smaller by percent
		ringPercent=(ringPercents[2]/100.0)*width;

		rect.inflate(-com.talverex.teechart.util.MathUtils.round(ringPercent), -com.talverex.teechart.util.MathUtils.round(ringPercent));

		if (sweepAngle<360) {
			points.clear();
			points.add(startCenter);

			astep=startAngle+sweepAngle;
			pointAngle=startAngle;			
			ringRadii[1]=rect.getWidth()/2.0;

			// round ends:
			if (roundEnds) {
				astep=astep+7;
				pointAngle=pointAngle-7;
			}

			while (pointAngle<=astep) {
				points.add(g2.createMarkAt(rect,pointAngle,0));
				pointAngle=pointAngle+0.1;
			}

			points.add(startCenter);

			middleEnds[0]=(com.talverex.teechart.PointF)points.get(1);
			middleEnds[1]=(com.talverex.teechart.PointF)points.get(points.size()-2);
			// The middle wedge's ends also fill slots 2 and 3 of innerEnds.
			innerEnds[2]=middleEnds[0];
			innerEnds[3]=middleEnds[1];
			
			com.talverex.teechart.PointF[] ar=new com.talverex.teechart.PointF[points.size()];
			points.toArray(ar);
			g2.drawMarks(ar);
		} else
			g2.fillRectBase(rect); // draw full ring

		final com.talverex.teechart.drawing.Painter g3=withBrush(painter,getOuterBrush());

		// 3rd ring, smaller by percent
		ringPercent=(ringPercents[1]/100.0)*width;

		rect.inflate(-com.talverex.teechart.util.MathUtils.round(ringPercent), -com.talverex.teechart.util.MathUtils.round(ringPercent));

		if (sweepAngle<360) {

			points.clear();
			points.add(startCenter);

			astep=startAngle+sweepAngle;
			pointAngle=startAngle;			
			ringRadii[2]=rect.getWidth()/2.0;
			
			// round ends:
			if (roundEnds) {
				astep=astep+1.5;
				pointAngle=pointAngle-1.5;
			}

			while (pointAngle<=astep) {
				points.add(g3.createMarkAt(rect,pointAngle,0));
				pointAngle=pointAngle+0.1;
			}

			points.add(startCenter);

			outerEnds[0]=(com.talverex.teechart.PointF)points.get(1);
			outerEnds[1]=(com.talverex.teechart.PointF)points.get(points.size()-2);
			middleEnds[2]=outerEnds[0];
			middleEnds[3]=outerEnds[1];
			
			com.talverex.teechart.PointF[] ar=new com.talverex.teechart.PointF[points.size()];
			points.toArray(ar);
			g3.drawMarks(ar);
		} else
			g3.fillRectBase(rect); // draw full ring

		// shrink the bounds by the last percent
		ringPercent=(ringPercents[0]/100.0)*width;

		// The final shrink leaves the caller's rectangle reduced by all three shares.
		rect.inflate(-com.talverex.teechart.util.MathUtils.round(ringPercent), -com.talverex.teechart.util.MathUtils.round(ringPercent));
	}

}
