/*
 * Paints a solid through a Painter as an end face at each extreme, plus a trapezoid face and a
 * side outline for each side. drawShape stores the painter and derives a horizontal midpoint from
 * area and a middle value from topY and bottomY, and every helper then reads those fields. For
 * that reason, area, halfWidth, depth, topY and bottomY must be set before drawShape is called.
 * Whatever is drawn later paints over the end face drawn first.
 */
package com.talverex.teechart.drawing;

import com.talverex.teechart.BoundsRect;

public class ShapeDrawer {

	protected BoundsRect area;
	protected int left;
	protected int halfWidth;
	protected int centerX;
	protected int depth;
	protected Painter painter;
	protected int bottomY;
	protected int topY;
	
	private void drawTopFace(int baseY, int depthY) {
		// The polygon narrows from the full area width at the bottom to 2*halfWidth around the
		// midpoint at area.y; for example, area x from 0 to 100 with halfWidth 10 gives a top edge
		// from 40 to 60.
		Point[] poly={ new Point(left-halfWidth,area.y), new Point(left+halfWidth,area.y), new Point(area.getRight(),area.getBottom()), new Point(area.x,area.getBottom()) };
		painter.drawPolygonIndexed(baseY, depthY, poly);
		
	}

	private void drawSideFaces(int sideX, int outerBaseLeft, int outerTopLeft, int outerBottomLeft) {
		
		Point[] poly2={ painter.pointAtEdge(outerBaseLeft,area.y,centerX-depth), painter.pointAtEdge(outerBaseLeft,area.y,centerX+depth), 
				 painter.pointAtEdge(sideX,area.getBottom(),outerBottomLeft), painter.pointAtEdge(sideX,area.getBottom(),outerTopLeft)};		
		painter.drawPolyline(poly2);
	}

	private void drawBottomFace() {
		
		painter.drawBoxRound(area.x,area.getBottom(),area.getRight(),topY,bottomY);	
		
	}

	private void drawFrontFace(){
		
		// With halfWidth 0 this face would have no width, so it is not drawn at all.
		if(halfWidth!=0){
			painter.drawBoxRound(left-halfWidth, area.y, left+halfWidth, centerX-depth, centerX+depth);
		}
		
			
	}

	
	public void drawShape(Painter painter_) {
		this.painter=painter_;
		// left holds the horizontal midpoint of area and centerX the midpoint of topY and bottomY;
		// integer division drops any half.
		left=(area.x+area.getRight())/2;
		centerX=(topY+bottomY)/2;
		// the end face that lies behind is drawn first, the other one last
		if(area.getBottom()>area.y){
			drawBottomFace();
		}else{
			drawFrontFace();
		}			
		drawTopFace(centerX+depth,bottomY);
		drawSideFaces(area.x,left-halfWidth,topY,bottomY);			
		drawTopFace(centerX-depth,topY);			
		drawSideFaces(area.getRight(),left+halfWidth,topY,bottomY);			
		if(area.getBottom()>area.y){
			drawFrontFace();
		}else{
			drawBottomFace();
		}

		
		
	}
	
	
	
	
}
