/*
 * Paints a border as four nested rectangles, each shrunk inward from the one before. Three of them
 * use brushes built lazily from the color list, and the last uses a fixed shadow brush. When
 * usePen is false, each rectangle is passed to clipTo instead of being filled. Ring thickness
 * scales with the shorter side of the rectangle. Setting new colors drops the cached brushes so
 * the next draw rebuilds them.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartHost;
import com.talverex.teechart.OwnedElement;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;

public class ShadowBorder extends OwnedElement {

	private Color2[] colors;
	
	private int ringPercent=5;
	private boolean rounded=true;
	private FillStyle shadowBrush;
	private FillStyle outerBrush;

	private FillStyle innerBrush;
	private FillStyle middleBrush;
	private boolean usePen;

	public ShadowBorder(ChartContext owner, Color2[] colors) {

		super(owner);
		
		shadowBrush = new FillStyle(owner, Color2.SHADOW, true);
		
		this.colors = colors;
		usePen = true;
	}
	
	public ShadowBorder(ChartContext owner, Color2[] colors, boolean usePen) {

		this(owner, colors);
		this.usePen = usePen;
	}

	public ShadowBorder() {
		this((ChartHost) null, null);
	}
	
	public Painter withBrush(Painter g, FillStyle b) {

		g.setBrush(b);
		return g;
	}

	public void drawShadow(BoundsRect r) {

		Painter g = chart.getPainter();
		
		drawShadowRings(g, r);
	}
	
	public void drawShadowRings(Painter g, BoundsRect r)
	{
		Painter b = withBrush(g, getInnerBrush());

		int shadowSizeMax = getRingWidth(r);

		// One tenth of the ring width; the three inward steps take 1, 7 and 2 tenths per side,
		// about the whole ring width in total.
		double shadowSize =  shadowSizeMax / 10.0;

		// The given rectangle is shrunk in place for each ring.
		BoundsRect shadowRect = r;
		
		if (usePen)
			b.fillRectBase(shadowRect);
		else
			b.clipTo(shadowRect);

		b = withBrush(g, getMiddleBrush());
		
		shadowRect.inflate( Math.round(-Math.round(shadowSize * 1.0)), Math.round(-Math.round(shadowSize * 1.0)));

		if (usePen){
			b.fillRectBase(shadowRect);
		}
		else b.clipTo(shadowRect);

		b = withBrush(g, getOuterBrush());
		
		shadowRect.inflate((int)-Math.round(shadowSize * 7.0), (int)-Math.round(shadowSize * 7.0));

		if (usePen){
			b.fillRectBase(shadowRect);
		}
		else b.clipTo(shadowRect);
		
		b = withBrush(g, shadowBrush);
		
		shadowRect.inflate((int)-Math.round(shadowSize * 2.0), (int)-Math.round(shadowSize * 2.0));

		if (usePen){
			b.fillRectBase(shadowRect);
		}
		else b.clipTo(shadowRect);
	}
	
	/**
	 * Takes ringPercent percent of the shorter side, rounded; a 200 by 300 rectangle at 5 percent
	 * gives 10, so the steps below shrink each side by 1, 7 and 2.
	 */
	public int getRingWidth(BoundsRect r) {

		return (int) Math.round(Math.min(r.width, r.height) / 100.0 * ringPercent);
	}

	/**
	 * With no colors set, falls back to the painter's text styles and keeps them in the field for
	 * later calls.
	 */
	public Color2[] getColors() {
		
		if (colors==null || colors.length==0)
			colors=chart.getPainter().getTextStyles();
		
		return colors;
	}
	

	/**
	 * Clearing the three cached brushes makes their getters rebuild them from the new colors on
	 * next use.
	 */
	public void setColors(Color2[] colors) {
		
		this.colors=colors;
		innerBrush=null;
		outerBrush=null;
		middleBrush=null;
	}
	
	public boolean isRounded() {
		return rounded;
	}
	
	public void setRounded(boolean v) {
		rounded=v;
	}

	public FillStyle getInnerBrush() {
	    
		// Built on first use from color entry 0 and cached until setColors.
		if (innerBrush == null) innerBrush=new FillStyle(chart, ColorPalette.getColor(0, getColors()), true);
		return innerBrush;
	}

	public FillStyle getMiddleBrush(){
		
		// Built on first use from color entry 1 of the field.
		if (middleBrush == null) middleBrush=new FillStyle(chart, ColorPalette.getColor(1, colors), true);
		return middleBrush;
	}
	
	public FillStyle getOuterBrush(){
		
		// Built on first use from color entry 2 of the field.
		if (outerBrush == null) outerBrush=new FillStyle(chart, ColorPalette.getColor(2, colors), true);
		return outerBrush;
	}
}
