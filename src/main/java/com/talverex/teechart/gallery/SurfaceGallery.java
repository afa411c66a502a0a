/*
 * Draws a surface series as a grid of cells, each built from corner points projected through the x
 * and y axes. draw first sets the painter's pen, brush and color from the series and paints the
 * edges facing away. It then walks the cells either in grid order from createCursor or, when
 * sorting is on and the view is near front or back, in order of their value-axis value. The front
 * edges come last. computeValue chooses how each cell is drawn: as wireframe segments, as flat
 * per-corner styles, or as a filled polygon. The shared corners array and the inherited corner
 * index fields carry one cell's data from lookup to drawing, so cells are handled one at a time.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.languages.Strings;

public class SurfaceGallery extends SurfaceSeries {


	/**
	 * Set by updatePalette when rotation is strictly between 150 and 210 degrees; drawSorted uses
	 * it to choose the sort direction.
	 */
	private boolean backFacing;

	private Brush highlight;
		
	private boolean filled;
	private boolean reversed;
	/**
	 * Scratch buffer holding the current cell's screen points; copy replaces it with a fresh array
	 * before delegating.
	 */
	protected transient Point[] corners = new Point[4];
	
	private FillStyle brush;
	protected Brush outline;
	
	/**
	 * Pixel y that side edges hang down to, recomputed at the start of each drawEdges call.
	 */
	private int baseLine;
    /**
     * Recomputed in prepare on every draw.
     */
    private transient boolean colorsPerPoint;
    private boolean wireframe;
    private boolean flat;
    private boolean useAverage;
    private boolean sorted = false;
	
	public SurfaceGallery(ChartContext owner) {
		
		super(owner);
		// createCursor overwrites both offsets on each call, based on the flip and order settings.
		columnOffset = -1;
		rowOffset = -1;
	}
	@Override
	public String getDefaultName() {
		
		return Strings.getString("GallerySurface");
	}
	public SurfaceGallery() {
		this(null);
	}
	@Override
	protected Object copy() {
		
		corners=new Point[4];
		return super.copy();
	}
	@Override
	public void setChart(ChartContext c) {
		
		super.setChart(c);
		
		if (brush!=null)
			brush.setChart(c);
		if (highlight!=null)
			highlight.setChart(c);
	}
	@Override
	public void applyOption(int option) {

		// Options 2 to 5 switch gallery variants; any other number goes to the parent.
		switch (option) {
			case 2:
				this.setFilled(true);
				break;

			case 3:
				this.setFlat(true);
				break;

			case 4:
				this.getSideBrush().setVisible(true);
				break;

			case 5:
                getMarks().setVisible(false);
				
				break;

			default:
				super.applyOption(option);
		}
	}
	public FillStyle getSideBrush() {
		
		if (brush==null) brush=new FillStyle(chart,false);
		return brush;
	}
	public Brush getHighlight() {
		
		if (highlight==null) 
			highlight=new Brush(chart,Color2.DEFAULT);
		return highlight;
	}
	public boolean isWireframe() {
		
		return wireframe;
	}
	public void setWireframe(boolean v) {
		
		wireframe=updateBoolean(wireframe, v);
	}
	public boolean isFilled() {
		
		return filled;
	}
	
	public boolean isFlat() {

		return flat;
	}

		
	/**
	 * Filled and flat exclude each other: turning one on clears the other field directly and makes
	 * the marks visible.
	 */
	public void setFilled(boolean v) {

		if (v==true) {
			
			this.getMarks().setVisible(true);
			flat=false;
		}

		filled=updateBoolean(filled,v);
	}
		
	/**
	 * True when the side brush or the outline is visible; draw uses it to decide whether edges are
	 * painted.
	 */
	protected boolean initialize() {

		return 	(getSideBrush() != null
						&&
				 getSideBrush().isVisible())

								||

				((outline!=null) && (outline.isVisible()));
	}
	
	/**
	 * Also returns true when rotation is below 30 or above 330, so 170 sets backFacing and returns
	 * true, while 90 returns false.
	 */
	private boolean updatePalette() {

		backFacing = (chart.getAspect().getRotation() > 150)
				        &&
						 (chart.getAspect().getRotation() < 210);

		return	backFacing
							||
				chart.getAspect().getRotation() < 30
							||
				chart.getAspect().getRotation() > 330;
	}
		
	
	
	public void setFlat(boolean v) {

		if (v==true) {
			this.getMarks().setVisible(true);
			filled=false;
		}
		
		flat=updateBoolean(flat,v);
	}
	
	/**
	 * Maps a value index to pixels from its x value on the x axis and its y value on the y axis.
	 */
	private Point toPoint(int index) {

		return new Point(getXAxis().calcXPosValue(xValues.value[index]),
						 getYAxis().calcYPosValue(yValues.value[index]));
	}
	
	@Override
	protected void draw() {

		// Nothing is drawn when the default width is zero or negative.
		if (getDefaultWidth()>0) {
			
			prepare();
			
			boolean drawOut=initialize();
	
			// On a painter that supports 3D, neither the back edges nor the cells are drawn here;
			// only the front edges below.
			if (chart.getPainter().supports3D()) doNothing();
			else {
				
				// Edges facing away go first so the cells paint over them.
				if (drawOut) drawEdges(false);
		
				if (sorted && updatePalette()) drawSorted();
				else drawGrid();
			}
			
			if (drawOut) drawEdges(true);
		}
	}
	
	private void applyBrush(Painter c) {
		
		// The marks act as the pen when visible or in filled or flat mode; otherwise the painter's
		// font is hidden.
		if ((getMarks().isVisible()) || filled || flat) 
			c.setPen(getMarks());
		else 
			c.getFont().setVisible(false);
	}
	
	@Override
	protected void paintArea(Painter c, int i, Color2 color,
			FillStyle brush){
		
		// Reapplying the pen choice after the parent's area drawing keeps it in force for the
		// following cells.
		super.paintArea(c, i, color, brush);
		applyBrush(c);
	}
	
	private void prepare() {
		
		Painter c=chart.getPainter();
		applyBrush(c);
		
		c.setBrush(getBrush());
		
		c.getPen().setColor(getColor());
		
		// Per-point colors apply unless the series is smoothed or transparent, but a pen image
		// turns them on regardless.
		colorsPerPoint=(!smoothed && !transparent) || c.getPen().getImage()!=null;
		
		if (filled || flat) 
			c.getPen().setVisible(false);
	}
	private static void doNothing() {}
	
	private void drawGrid() {
		
		GridCursor c=createCursor();
		
		if (isAxisAligned()) {
			
			// Rows are drawn alternately from both ends towards the middle.
			
			int row=c.minRow;
			int top=row;
			int bottom=c.maxRow;
			
			boolean forward=true;
			
			// With minRow 2, maxRow 6 and step 1, rows are drawn in the order 2, 5, 3, 4; the loop
			// stops when top meets bottom.
			while (top!=bottom) {
				
				int x=c.minCol;
				
				// maxCol is exclusive, and the loop tests with !=, so stepping must land on it
				// exactly.
				while (x!=c.maxCol) { 
					
					computeValue(row,x);
					x+=c.colStep;
				}
				
				if (forward) {
					
					row=bottom-c.rowStep;
					bottom=row;
				}
				else {
					
					row=c.rowStep+top;
					top=row;
				}
			
				forward=!forward;
				
			}
		}
		else {
			
			// This branch advances the cursor's own minRow, so the cursor cannot be reused
			// afterwards.
			while (c.minRow!=c.maxRow) { 

				int x=c.minCol;
				
				while (x!=c.maxCol) { 
					
					computeValue(c.minRow, x);

					x+=c.colStep;
				}

				c.minRow+=c.rowStep;
			}
		}
	}
	
	// Returns a new array of the given size holding the leading items of source.
	
	protected Point[] resizePoints( int newSize, Point[] source ) {

		Point[] result=new Point[newSize];
		
		if (source!=null && source.length!=0) {

			int t=0;
		
			// A null or empty source leaves every entry null.
			int smaller=newSize<source.length ? newSize : source.length;

			for (int c=0; c<smaller; c++) {
				
				result[c]=source[t];
				t++;
			}
		}

		return result;
	}


	private void drawSorted() {
		
		// One slot per cell; stepX 4 and stepY 3 give 6. The cursor has to visit no more cells
		// than this.
		int count=(stepX-1)*(stepY-1);
		
		Point[] items=resizePoints(count, null);
		
		try {
			
			// fill list of items
			
			GridCursor c=createCursor();
			
			int matrixIndex=0;
			
			while (c.minRow!=c.maxRow) {
				
				int x=c.minCol;
				
				while (x!=c.maxCol) { 
					
					// Empty cells are stored as (-1,-1) so comparePoints treats them as equal to
					// every other cell.
					if (findCell(c.minRow, x) )
						items[matrixIndex]=new Point(c.minRow, x);
					else
						items[matrixIndex]=new Point(-1, -1);

					x+=c.colStep;
					matrixIndex++;
				}
				
				c.minRow+=c.rowStep;
			}
			
			// An inverted depth axis flips the direction taken from backFacing.
			reversed=chart.getChartAxes()
							.getDepth()
							  .isInverted() ? !backFacing
					   			   :  backFacing;
			
			quickSort(0, count-1, items);

			// Each stored pair goes back to computeValue in the same order drawGrid passes row and
			// column.
			for (int t=0; t<count; t++)
				
				computeValue(items[t].x, items[t].y);
		}
		finally {
		}
	}
	
	/**
	 * Returns -1 when a's value-axis value is larger, 1 when smaller and 0 when equal or empty;
	 * values 5 and 3 give -1, so larger values sort first unless reversed negates the result.
	 */
	private int comparePoints(int a, int b, Point[] items) {
		
		int r=-1;

		if (items[a].x==-1 || items[b].x==-1)
			r=0;
		else {

			Placement axis = getValueAxis();

			double x1=axis.getValue(getValue(items[a].x, items[a].y));
			double x2=axis.getValue(getValue(items[b].x, items[b].y));

			if (x1 < x2) r=1;
			else if (!(x1>x2)) r=0;
	
			if (reversed) r=-r;

		}
		
		return r;
	}
	
	/**
	 * Partitions around the middle slot. When a swap moves the pivot, index follows it so later
	 * comparisons still use the pivot's cell.
	 */
	private void quickSort(int i, int j, Point[] items) {
		
		int index= (i+j) >> 1;

		int l=i, r=j;
		
		while (l<r) {

			while (comparePoints(l, index, items)<0) l++;

			while (comparePoints(index, r, items)<0) r--;
			
			if (l<r) {
				
				Point p=items[l];
				items[l]=items[r];
				items[r]=p;

				// reposition pivot
			
				if ( l == index)
					index=r;
				else if ((r == index))
					index=l;
			}
			
			if (l<=r) {
				l++;
				r--;
			}
		}
		
		if (i<r)
			quickSort(i,r,items);

		if (l<j)
			quickSort(l,j,items);
	}

	/**
	 * True only for a painter without 3D support, a positive ortho angle and a rotation of 0 or
	 * 180 modulo 360; 540 qualifies as 180.
	 */
	private boolean isAxisAligned() {
				
		boolean result=!chart.getPainter().supports3D();
			
		result=result && 
			   chart.getAspect().getOrthoAngle()>0;

		if (result) {

			int rotation = chart.getAspect().getRotation() % 360;

			result = (rotation == 360)
					            ||
					 (rotation == 180)
					            ||
					 (rotation == 0);
		}
		
		return result;
			
	}
	
	/**
	 * Looks up the value index at x and row, then pairs its projected point with a point at the
	 * same x and pixel height y, giving one side of an edge strip.
	 */
	private GalleryCorner setValue( int x, int row, int y) {

		
		int value=getValue(x, row);
		
		GalleryCorner result=new GalleryCorner(this);
		result.corner=toPoint(value);
		result.topCorner=new Point( result.corner.x, y );
		
		result.index=getColorIndex(value);
		
		return result;
	}
	
	/**
	 * Also sets rowOffset and columnOffset; computeValue reads columnOffset in wireframe mode to
	 * find the neighbouring value.
	 */
	public GridCursor createCursor() {

			GridCursor c=new GridCursor(this);
			
			// Wireframe cells need only two points, so stepVertical 0 extends the column range by
			// one.
			int stepVertical=isWireframe() ? 0 : 1;
			
			int maxIndex=Math.min(stepY, columns.size());
			int maxIndexBase=Math.min(stepX, columns.size());

			if (isFlipped()) {

				rowOffset=1;
				c.minCol=1;
				// With maxIndex 5 outside wireframe mode, flipped columns run 1 to 4 and unflipped
				// ones run 5 down to 2.
				c.maxCol=maxIndex-stepVertical+1;
				c.colStep=1;
			}
			else {
				rowOffset=-1;
				c.minCol=maxIndex;
				c.maxCol=stepVertical+1-1;
				c.colStep=-1;
			}

			if (isAscendingOrder()) {
				columnOffset=-1;
				// Ascending order runs rows 2 up to maxIndexBase; descending order runs
				// maxIndexBase-1 down to 1.
				c.minRow=2;
				c.maxRow=maxIndexBase+1;
				c.rowStep=1;
			}
			else {
				columnOffset=1;
				c.minRow=maxIndexBase-1;
				c.maxRow=0;
				c.rowStep=-1;
			}
			
			return c;
	}
	
	/**
	 * Called once with asOutline false before the cells and once with true after them. Each test
	 * has the form flag != asOutline, so every edge is drawn in exactly one pass.
	 */
	private void drawEdges(boolean asOutline) {
		
		Painter c=chart.getPainter();
		
		c.setBrush(brush);
		c.setFont(outline);
		
		// Edges reach the pixel of the minimum y value when the y axis is inverted, and of the
		// maximum otherwise.
		baseLine=getYPixel(getYAxis().isInverted() ? yValues.getMinimum() : yValues.getMaximum());
		
		boolean zReverse=chart.isZReversed();
		boolean yReverse=chart.isYReversed();
		
		if ((zReverse && !asOutline) || (!zReverse && asOutline)) {
		
			int x=getXAxis().isInverted() ? stepX : 1;
			
			drawColumnEdges(x);
		}
		
		if ((yReverse && !asOutline) || (!yReverse && asOutline)) {
			
			int x=getXAxis().isInverted() ? 1 : stepX;
			
			drawColumnEdges(x);
		}
				
		// Back Edge
			
		boolean backEdge=!isVisiblePlane(zOffset);
		
		
		if ( (backEdge && asOutline) ||
			    (!backEdge && !asOutline) ) {

			int y=chart.getChartAxes().getDepth().isInverted() ? 1 : stepY;
			
			drawRowEdges(y);
		}
		
		// Front Edge
		
		backEdge=!isVisiblePlane(0);
		
		if ((backEdge && !asOutline) ||
			 (!backEdge && asOutline)) {

			int y=(!chart.getChartAxes().getDepth().isInverted()) ? 1 : stepY;
			
			drawRowEdges(y);
			
			// The front edge also gets a vertical line at the last x position, from its data point
			// down to baseLine.
			GalleryCorner corner=setValue( stepX, y, baseLine );

			c.drawEdge( corner.corner.x,
					      corner.corner.y,
					      baseLine,
					      corner.index );
		}
	}
	
	/**
	 * Projects three chart-rectangle corners at depth z, with the bottom extended by the bottom
	 * axis size. The plane counts as visible when they do not make a left turn.
	 */
	private boolean isVisiblePlane(int z) {
		
		Point[] pp=new Point[4];
		for (int t=0; t<pp.length; t++) pp[t]=new Point(0,0);
		
		Painter c=chart.getPainter();
		
		BoundsRect r=chart.getChartRect();
		
		c.drawPointSized(pp[0], r.getRight(), r.getTop(), z);

		int w=r.getBottom() +
				chart.getLayout()
						.sizeOf(chart.getChartAxes().getBottom());
		
		c.drawPointSized(pp[1], r.getRight(), w, z);
		c.drawPointSized(pp[2], r.getLeft(), w, z);

		return !AbstractCanvas3D.isTriangleLeftTurn(pp);

	}
	
	/**
	 * Draws stepX-1 strips, one between each pair of neighbouring x positions on grid line y.
	 */
	private void drawRowEdges(int y) {
		
		int r=2;
		
		while (r<=stepX) {
					
			GalleryCorner n=setValue( r, y, baseLine);
			GalleryCorner o=setValue( r-1, y, baseLine);
		
			drawQuad(n,o);
			
			r++;
		}
	}
	

	/**
	 * The order data, base, base, data traces the strip between two neighbours and the baseline
	 * without crossing.
	 */
	protected void drawQuad(GalleryCorner c0, GalleryCorner c1) {
		

		Point[] corner=new Point[4];
		corner[0]=c0.corner;
		corner[1]=c0.topCorner;
		corner[2]=c1.topCorner;
		corner[3]=c1.corner;
		
		Painter c=chart.getPainter();

		c.drawPolygonIndexed(c0.index, c1.index, corner);		
	}
	
	/**
	 * Draws stepY-1 strips along x, from the last grid line down to the first.
	 */
	private void drawColumnEdges(int x) {
		
		int i=stepY;
		
		while (i>=2) {
		 
			GalleryCorner n=setValue( x, i, baseLine );
			GalleryCorner o=setValue( x, i-1, baseLine );
		 
			drawQuad(n,o);
			i--;
		}
	}

	/**
	 * Fills corners in top-left, top-right, bottom-right, bottom-left order; when findCell fails,
	 * corners is left untouched and false is returned.
	 */
	protected boolean loadCorners(int valueIndex, int row) {
		
		boolean result=true;
		
		if (findCell(valueIndex, row)) {
			
			corners[0]=toPoint(topLeftIndex);
			corners[1]=toPoint(topRightIndex);
			corners[2]=toPoint(bottomRightIndex);
			corners[3]=toPoint(bottomLeftIndex);
		}
		else
			result=false;
		
		return result;
	}


	private void drawCorners(int index0, int index1) {

		Painter c=chart.getPainter();
		
		// Wireframe draws only the top segment, plus a quad down to the y axis bottom when not
		// filled, plus vertical highlight edges when a highlight is visible.
		if (wireframe) {

			int baseY = getYAxis().bottom;
			
			if (!filled) {
				
				c.getFont().setVisible(false);

				c.drawQuad(corners[0],
						corners[1],
						new Point(corners[1].x, baseY),
						new Point(corners[0].x, baseY),
						index0);
			}

			c.setPen(getMarks());
								
			c.drawSegmentWidth(corners[0],
						       corners[1],
						       index0 );
			
			
			if ((highlight!=null) && highlight.isVisible()) {
				
				c.setFont(highlight);
				c.drawEdge(corners[0].x, corners[0].y, baseY, index0);
				c.drawEdge(corners[1].x, corners[1].y, baseY, index0);
			}
			
		}
		else if (flat) {
			
			// Flat mode gives each corner its own point color, with the top pair on index0 and the
			// bottom pair on index1.
			c.drawTextStyled(corners[0].x, corners[0].y,
					           index0,
					           getColorAt(topLeftIndex));

			c.drawTextStyled(corners[1].x, corners[1].y,
					           index0,
					           getColorAt(topRightIndex));
			
			c.drawTextStyled(corners[2].x, corners[2].y,
			           index1,
			           getColorAt(bottomRightIndex));

			c.drawTextStyled(corners[3].x, corners[3].y,
			           index1,
			           getColorAt(bottomLeftIndex));
			
		}
		else {
			
		c.drawPolygonIndexed(index0,
					     index1,
					     corners);
		}
	}


	public void computeValue(int x, int row) {
		
		int colorIndex0=0, colorIndex1=0;

		boolean valid=false;
			
			
		// Wireframe needs only the value and its neighbour at x+columnOffset; the other modes need
		// all four corners and keep colorIndex1 from the bottom-right point.
		if (wireframe) {
			
			topLeftIndex=getValue(x, row);
			
			if (topLeftIndex>-1) {
				
				topRightIndex=getValue(x+columnOffset, row);
			
				if (topRightIndex>-1) {
					
					valid=true;
					corners[0]=toPoint(topLeftIndex);
					corners[1]=toPoint(topRightIndex);
				}
			}
		}
		else {

			valid=loadCorners(x, row);
			if (valid)
				colorIndex1=getColorIndex(bottomRightIndex);
		}
		
		if (valid) {

			Color2 color=getColorAt(topLeftIndex);
			
			// Cells whose top-left color is empty are skipped.
			if (!color.isEmpty()) {

				colorIndex0=getColorIndex(topLeftIndex);
				
				if (colorsPerPoint) {
					
					
					// Colors the cell by the mean of its four y values; 1, 2, 3 and 6 give 3.
					if (useAverage)
						color=colorForValue(
								(
								 yValues.value[topLeftIndex]  +
								 yValues.value[topRightIndex] +
							     yValues.value[bottomRightIndex] +
							     yValues.value[bottomLeftIndex]
								 ) * 0.25  );
					
					if (filled) {

						
						Color2 color2;
						
						// A translucent marks color passes its alpha to the cell color so the
						// chosen transparency survives per-point coloring.
						if (getMarks().getColor().getAlpha() < 255) 
							color2=Color2.withAlpha(getMarks().getColor().getAlpha(), color);
						else color2=color;

						chart.getPainter().getFont().setColor(color2);
					}
					else {
						
						Color2 color2;
						
						if (getBrush().getColor().getAlpha() < 255) 
							color2=Color2.withAlpha(getBrush().getColor().getAlpha(), color);
						else color2=color;

						chart.getPainter().getPen().setColor(color2);
					}
				}
				else {
					// Without per-point colors, only filled mode recolors, and it hides the pen.
					if (filled) {
						chart.getPainter().getPen().setVisible(false);
						
						Color2 color2;
						
						if (getMarks().getColor().getAlpha() < 255) 
							color2=Color2.withAlpha(getMarks().getColor().getAlpha(), color);
						else color2=color;

						chart.getPainter().getFont().setColor(color2);
					}
				}
				
				drawCorners(colorIndex0, colorIndex1);
			}
		}
	}

}
