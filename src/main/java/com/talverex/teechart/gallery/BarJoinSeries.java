/*
 * Draws a bar series and, after each bar is painted, a join from the previously painted bar to the
 * current one using a lazily created brush that defaults to black. lastBounds keeps the previous
 * bar's bounds from one paint call to the next. skipNext, set by invalidate, stops the first paint
 * after an invalidation from drawing a join. Shapes SECOND, FIFTH, SIXTH and EIGHTH are joined at
 * their bar centres; every other shape is joined edge to edge.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.languages.Strings;

public class BarJoinSeries extends BarSeries {
	
	public BarJoinSeries() {
		this(null);
	}
	
	public BarJoinSeries(ChartContext chart) {
		super(chart);
	}	
	
	public Brush getJoinBrush() {
		if (joinBrush==null) {
			joinBrush=new Brush(chart, Color2.BLACK);
		}
		return joinBrush;
	}
	
	@Override
	public void invalidate() {
		super.invalidate();
		// The next paint draws no join and only records its bounds, so paint relies on invalidate
		// having run before the first bar to avoid reading an unset lastBounds.
		skipNext=true;
	}
	
	@Override
	public void paint(int validExtreme, int maxOffset, int surfaceTop) {
		super.paint(validExtreme, maxOffset, surfaceTop);
		
		if (!skipNext) {

			int startx=0;
			int endx=0;
			
			int starty=lastBounds.getY();
			int endy=getBounds().getY();
			
	        BarShape style = getShape();
	        // The flags build on each other, so func4 is true when the shape is any one of the
	        // four shapes.
	        boolean func1 = (style == BarShape.SECOND);
	        boolean func2 = (style == BarShape.FIFTH) | func1;
	        boolean func3 = (style == BarShape.SIXTH) | func2;  
	        boolean func4 = (style == BarShape.EIGHTH) | func3; 	        
	        
	        // these shapes are joined at their horizontal centers
	        if (func4) {
	        	startx=(lastBounds.getX() + lastBounds.getRight()) /2;
	        	endx=(getBounds().getX() + getBounds().getRight()) /2;
	        }
	        else {
				startx=lastBounds.getRight();
				endx=getBounds().getX();	        	
	        }
			
			// Each end takes its own bar's y. In reversed order the previous bar lies to the right.
			if (!isReversed()) {
				int tmp=endy;
				endy=starty;
				starty=tmp;
			}
			else {
				// Centre joins just swap the two x ends. Edge joins instead run from the current
				// bar's right edge to the previous bar's left edge.
				int tmp=startx;
				startx=func4 ? endx : getBounds().getRight();
				endx=func4 ? tmp : lastBounds.getX();
			}
			
			Painter p=chart.getPainter();
			p.setObject(getJoinBrush());
			
			// On a 3D canvas both ends are drawn at the series depth. In 2D the join is a plain
			// line.
			if (chart.getCanvas().is3D()) {
				p.drawBox(startx, endy, getDepth());
				p.drawCross(endx, starty, getDepth());
			}
			else {
				p.moveTo(startx, endy);
				p.lineTo(endx, starty);
			}
	    
		} 
		
		skipNext=false;
		// Stored after each paint, whether or not a join was drawn, so the next bar joins to this
		// one.
		lastBounds=getBounds();
	}
	
	private Brush joinBrush;
	private transient BoundsRect lastBounds;
	private transient boolean skipNext;

	@Override
	protected int getDefaultLabelLimit() {
		// Limits the sample labels to 3.
		return 3;
	}

	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryBarJoin");
	}	

}
