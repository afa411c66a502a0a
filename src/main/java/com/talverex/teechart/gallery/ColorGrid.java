/*
 * Draws a surface series as a grid of colored cells and maps between cell indices, axis values and
 * screen pixels. calculateCells drives the drawing: it clips the visible axis range to cell steps,
 * then either paints each cell as its own rectangle when steps are unique, or fills a PixelBuffer
 * with one pixel per cell and stretches it over the axis bounds; grid lines are drawn last if the
 * default brush is visible. The centered flag shifts cells half a unit so values sit at cell
 * centers, applied through offsetCentered and interpolateColor. computeXExtent and computeYExtent
 * set uniformX, uniformY, minStepX and minStepY, which findValueIndex later reads, so hit testing
 * sees whatever the last extent calculation left there.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.Chart;
import com.talverex.teechart.Rectangle;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.PixelBuffer;
import com.talverex.teechart.languages.Texts;

/**
 * Draws the series values as a grid of colored cells.
 */
public class ColorGrid extends SurfaceSeries {

	/**
	 * When true, each cell is centered on its X/Y value instead of starting at it; read through
	 * isCentered and offsetCentered.
	 */
	private boolean centered;
	
	/**
	 * Step sizes and uniform flags written by computeXExtent and computeYExtent; a uniform flag is
	 * true only when every gap between successive values matches the last gap within axis
	 * tolerance.
	 */
	private transient double minStepX;
	private transient boolean uniformX;
	private transient double minStepY;
	private transient boolean uniformY;
	/**
	 * Created lazily by getFillStyle and reused for every cell fillCells paints.
	 */
	private FillStyle painter;
	/**
	 * Reset to 0 by calculateCells and subtracted from the pixel buffer size and the loop limits.
	 */
	private transient int margin;
	
	/**
	 * Cell size in grid units; divides the grid-line loop limits and sizes the mark offset for
	 * unique steps.
	 */
	private transient double cellWidth = 1;
	private transient double cellHeight = 1;
	
	public ColorGrid(Chart chart) {
		super(chart);
		
		getAxes().getStyle().setValue(0);
	}
	
	@Override
	public void setOption(int value) {
		switch (value) {
		case 2:
			
			// hides the grid lines
			getDefaultBrush().setVisible(false);
			break;
			
		default:
			// Option values other than 2 fall through to the base series.
			super.setOption(value);
		}
	}
	
	@Override
	public String getDefaultName() {
		return Texts.get("GalleryColorGrid");
	}
				
	public ColorGrid() {
		this(null);
	}
	
	/**
	 * Moves a value back half a unit when centered, so a minimum of 3 becomes 2.5 and the first
	 * cell spans 2.5 to 3.5.
	 */
	public double offsetCentered(double value) {
		return isCentered() ? value - 0.5 : value;			
	}
	
	/**
	 * Turns the upper data extent into the far edge of the last cell. For a maximum of 9: a
	 * regular grid not centered gives 10, centered gives 9.5; with unique steps and a step of 1
	 * the extent arrives as 10, and centered gives 10 + 0.5 - 1 = 9.5.
	 */
	private double interpolateColor(double value) {
        if (isCentered())
        {
            value = value + 0.5;
            if (isUniqueSteps())
                value = value - 1;
        }
        else if (!isUniqueSteps())
            value = value + 1;

        return value;		
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getYPixelAt(int index) {
		int pixel = getYPixel(getYValues().values[index]);
		
        // Cells not centered span value to value + 1, so half a cell is subtracted to move the
        // point up to the cell middle.
        if (!isCentered())
            pixel = pixel - getVertSize(0.5);
        
        return pixel;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getXPixelAt(int index) {
		int pixel = getXPixel(getLeftLabel().values[index]);
		
        // Half a cell is added so the point lands in the horizontal middle of a cell that starts
        // at its value.
        if (!isCentered())
            pixel = pixel + getHorizSize(0.5);
        
        return pixel;		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int findValueIndex(int pixelX, int pixelY) {
		
		// Pixels are first converted to axis values; all tests below work in value units.
		final double x = getXAxis().styleToValue(pixelX);
		final double y = getYAxis().styleToValue(pixelY);
		
        // Linear cell arithmetic is used unless steps are unique and at least one axis is not
        // uniform.
        boolean tmpisunique = isUniqueSteps() && (uniformX == false || uniformY == false);

        int result = -1;

        double halfCell = isCentered() ? 0.5 : 0;

        if (tmpisunique==false)
        {
            int j = -1;

            // On a regular grid the row is the truncated offset from the minimum: with minimum 0
            // and y = 2.7, j = 2 when not centered and 3 when centered (3.2). Negative offsets
            // leave j at -1, so points below the grid return -1.
            double yy = y + halfCell - getYValues().getMinimum();
            if (yy >= 0)
                j = (int)yy;

            if ((j>=0) && (j < getStepY()) )
            {
                int i = -1;

                double xx = x + halfCell - getLeftLabel().getMinimum();
                if (xx >= 0)
                    i = (int)xx;

                // i and j are 0-based here but getCellIndex takes 1-based column and row, hence
                // the + 1.
                if ((i >= 0)&&( i < getStepX()) )
                        result = getCellIndex(i + 1, j + 1);
            }
       }
       else
       {

           // Irregular grid: scan rows for the band whose first value (at z * stepX) is at or
           // below y and whose next row's first value is above it; the last row also accepts y
           // within one step when uniform. Columns are scanned the same way and the result is the
           // 0-based row-major index.
           if (getLeftLabel().getCount() > 0)
           {
               int j = -1;
               for (int z = 0; z < getStepY(); ++z)
                 if (((getYValues().getValue(z * getStepX()) - halfCell <= y) && (getYValues().getValue((z + 1) * getStepX()) - halfCell > y)) ||
                     ((z == getStepY() - 1) && uniformY && ((getYValues().getValue(z * getStepX()) - halfCell + minStepX) >= y)))
                 {
                    j = z;
                    break;
                }

               if (j != -1)
               {
                    int i = -1 ;
                   for (int z = 0; z < getStepX(); ++z)
                       if (((getLeftLabel().getValue(z) - halfCell <= x) &&
                           (getLeftLabel().getValue(z + 1) - halfCell > x)) ||
                          ((z == getStepX() - 1) && uniformX &&
                           ((getLeftLabel().getValue(z * getStepX() - 1) - halfCell + minStepX) >= x)))
                       {
                            i = z;
                           break;
                       }

                   if (i != -1)
                       result = j * getStepX() + i;
               }
           }
       }
           
        return result;           
	}
	
	private FillStyle getFillStyle() {
		if (painter==null)
			painter = new FillStyle(chart);
		
		return painter;
	}

	public boolean isCentered() {
		return centered;
	}
	
	/**
	 * Draws one horizontal line per row and one vertical line per column across c, at each value
	 * minus half a cell when centered; in 3D the lines are placed at the bar top depth.
	 */
	private void drawGridLines(Rectangle c) {

		final Painter painter = chart.getPainter();
		
        painter.setBrush(getDefaultBrush());

        double halfCell = centered ? 0.5d : 0;
				
        for (int x = (int)Math.round(getYValues().getMinimum()); x <= ((double)getStepY() - 1 - margin) / cellHeight; ++x)
        {
            // Finds the value index of the row's first cell; if column 1 has none, the cell
            // (posit, posit) is tried, and value 0 is used if that is absent too.
            int posit = (int)(x * cellHeight) + 1;
            int p = columns.getColumn(1).getIndex(posit);
            if (p < 0)
            {
                p = columns.getColumn(posit).getIndex(posit);
                if (p > -1)
                    posit = p;
                else
                	posit = 0;
            }
            else
                posit = p;

            int yy = getYAxis().calcPosValue(getYValues().getValue(posit) - halfCell);
            if (chart.getSettings().is3D())
                painter.horizontalLineZ(c.getX(), c.getRight(), yy, getBarTop());
            else
                painter.horizontalLine(c.getX(), c.getRight(), yy);
        }

        for (int y = (int)Math.round(getLeftLabel().getMinimum()); y <= ((double)getStepX() - 1 - margin) / cellWidth; ++y)
        {
            int posit = (int)(y * cellWidth) + 1;
            // Same lookup for columns, starting from row 1 of the column.
            int p = columns.getColumn(posit).getIndex(1);
            if (p < 0)
            {
                p = columns.getColumn(posit).getIndex(posit);
                if (p > -1)
                    posit = p;
                else
                	posit = 0;
            }
            else
                posit = p;
            
            int xx = getXAxis().calcPosValue(getLeftLabel().getValue(posit) - halfCell);
            if (chart.getSettings().is3D())
                painter.verticalLineZ(xx, c.getY(), c.getBottom(), getBarTop());
            else
                painter.verticalLine(xx, c.getY(), c.getBottom());

        }
	}
	
	@Override
	protected void calculateCells() {
		
        // Nothing is drawn when the series has no points.
        if (getCount0() > 0)
        {
            margin = 0;

            uniformX = false;
            uniformY = false;
            minStepX = -1;
            minStepY = -1;

            // Visible X range in value units, truncated to int; one is added to the far end (the
            // minimum when inverted) so a partly visible last cell is still included.
            int minX = (int)getXAxis().styleToValue(getXAxis().startPos),
            maxX = (int)getXAxis().styleToValue(getXAxis().endPos);
            
            if (getXAxis().isInverted())
                ++minX;
            else
                ++maxX;

            int minY = (int)getYAxis().styleToValue(getYAxis().startPos),
            maxY = (int)getYAxis().styleToValue(getYAxis().endPos);
            
            if (getYAxis().isInverted())
                ++maxY;
            else
                ++minY;

            Rectangle r = Rectangle.fromCorners(minX, minY, maxX, maxY);
            // normalizeRect orders the corners; the rect is then shifted by the rounded minimum so
            // it holds cell offsets, e.g. minimum 5 and visible 7 to 12 give 2 to 7.
            Rectangle screenRect = chart.getPainter().normalizeRect(r);

            screenRect.x -= Math.rint(getMinXValue()); 
            screenRect.y -= Math.rint(getMinYValue()); 
            
            // With a fixed step the start is clamped to 1, the first 1-based cell.
            if ((fixedX != 0) && (screenRect.x < 1))
                screenRect.x = 1;

            if ((fixedY != 0) && (screenRect.y < 1))
                screenRect.y = 1;

            // Clamp the right and bottom edges to the number of columns and rows.
            if (screenRect.getRight() > getStepX())
                screenRect.width = getStepX() - screenRect.getX();

            if (screenRect.getBottom() > getStepY())
                screenRect.height = getStepY() - screenRect.getY();

            Rectangle newRect = new Rectangle(0,0,0,0);
            Rectangle final2;

            boolean tmpisunique = isUniqueSteps();

            // Unique steps need real per-cell rectangles; otherwise one pixel per cell in a width
            // by height buffer is stretched over the axis bounds.
            if (tmpisunique) {
                final2 = fillCells(screenRect);

            } else  {
                final PixelBuffer dlBuffer = new PixelBuffer(width - margin, height - margin,
                        chart.getCanvas().getControl());
				
                fillCellColors(dlBuffer);
                final2 = paintArea(dlBuffer, newRect);

            }

            // Grid lines use the bounds returned by whichever path drew the cells.
            if (getDefaultBrush().isVisible())
            	drawGridLines(final2);
        }		
	}

    /**
     * Returns the screen rect of the 1-based cell (stepx, stepy). The left edge comes from the
     * cell's own X and the right edge from the next column's X; the last column reuses the
     * previous column's pixel width (plus one when centered), e.g. x1 = 200 after a column at 180
     * gives x2 = 220, and a single column spans to maximum + 1. Y edges are found the same way.
     */
    private Rectangle computeValue(int stepx,  int stepy)
    {
        int z = columns.getColumn(stepx).getIndex(stepy);
        int x1 = getXAxis().calcPosValue(offsetCentered(getLeftLabel().getValue(z)));
        int x2;
        
        if (stepx < getStepX()) 
        {
            z = columns.getColumn(stepx + 1).getIndex(stepy);
            x2  = getXAxis().calcPosValue(offsetCentered(getLeftLabel().getValue(z)));
        }
        else if (getStepX() == 1)
             x2  = getXAxis().calcPosValue(getLeftLabel().getMaximum() + 1);
        else
        {
        	int cellw = 1;
            if (stepx > 1)
            {
                z = columns.getColumn(stepx - 1).getIndex(stepy);
                int prevX = getXAxis().calcPosValue(offsetCentered(getLeftLabel().getValue(z)));
                cellw = x1 - prevX;
            }
            
            if (isCentered())
                cellw++;
            x2 = cellw + x1;
        }
        
        int y1;
        int y2;
        
        z = columns.getColumn(stepx).getIndex(stepy);
        y1  = getYAxis().calcPosValue(offsetCentered(getYValues().getValue(z)));
        if (stepy < getStepY())
        {
            z = columns.getColumn(stepx).getIndex(stepy + 1);
            y2 = getYAxis().calcPosValue(offsetCentered(getYValues().getValue(z)));
        }
        else if (getStepY() == 1)
            y2 = getYAxis().calcPosValue(getYValues().getMaximum() + 1);	
        else
        {
        	int cellh = 1;
            if (stepy > 1)
            {
                z = columns.getColumn(stepx).getIndex(stepy - 1);
                int prevY = getYAxis().calcPosValue(offsetCentered(getYValues().getValue(z)));
                cellh = y1 - prevY;
            }
            y2 = cellh + y1;
        }

        return Rectangle.fromCorners(x1, y1, x2, y2);

    }

	/**
	 * Returns the screen bounds of the drawn area. Without a fixed step the bounds span the full
	 * min to max extents scaled by pixels per unit, with a zero axis range treated as 1: axisSize
	 * 400 over a range of 20 gives 20 px per unit, so extents 0 to 10 put maxX 200 px past minX.
	 * Otherwise the clipped rect's edges are used, held inside the extents.
	 */
	private Rectangle scaleBounds(Rectangle val) {
		
		final Axis axis = getXAxis();
		
		int minX;
		int maxX;
		   
        if (fixedX == 0)
        {
            double min = axis.getMaximum() - axis.getMinimum();
            if (min == 0)
            	min = 1;
            double scale = axis.axisSize / min;
            minX = axis.calcPosValue(getMinXValue());
            if (axis.isInverted())
                maxX = (int)Math.round(minX - scale * (getMaxXValue() - getMinXValue()));
            else
                maxX = (int)Math.round(scale * (getMaxXValue() - getMinXValue()) + minX);
            
        }
        else
        {
            minX = axis.calcPosValue(Math.max(getMinXValue(), offsetCentered(val.getX())));
            if (isUniqueSteps())
                maxX = axis.calcPosValue(Math.max(getMaxXValue() + 1, interpolateColor(val.getRight())));
            else
                maxX = axis.calcPosValue(Math.min(getMaxXValue(), interpolateColor(val.getRight())));

        }

        final Axis yaxis = getYAxis();

        int minY;
		int maxY;
		
        if (fixedX == 0)
        {
            double min = yaxis.getMaximum() - yaxis.getMinimum();
            if (min == 0)
            	min = 1;
            double scale = yaxis.axisSize / min;
            maxY = getYAxis().calcPosValue(getMinYValue());
            if (yaxis.isInverted())
                minY = (int)Math.round(scale * (getMaxYValue() - getMinYValue()) + maxY);
            else
               minY = (int)Math.round(maxY - scale * (getMaxYValue() - getMinYValue()));
        }
        else
        {
            maxY = yaxis.calcPosValue(Math.max(getMinYValue(), offsetCentered(val.getY())));
            if (isUniqueSteps())
                minY = yaxis.calcPosValue(Math.max(getMaxYValue() + 1, interpolateColor(val.getBottom())));
            else
            	minY = yaxis.calcPosValue(Math.min(getMaxYValue(), interpolateColor(val.getBottom())));
        }

        // maxY holds the pixel of the minimum Y value, so the corners are passed crossed to get
        // top-left and bottom-right.
        return Rectangle.fromCorners(minX, maxY, maxX, minY);
    }
	
	/*
	 * Paints every non-empty cell as a rectangle and returns the scaled bounds.
	 */
	private Rectangle fillCells(Rectangle fillrect) {

		new Rectangle(0,0,0,0);

        Painter p = chart.getPainter();

        // The pen is hidden while filling so cells get no outlines, and its previous visibility is
        // restored afterwards.
        boolean pen = p.getPen().isVisible();

        p.getPen().setVisible(false);

        for (int j = 1; j <= getStepY(); ++j)
            for (int i = 1; i <= getStepX(); ++i)
            {
                int posit = columns.getColumn(i).getIndex(j);
                // Empty grid slots (-1) and EMPTY colors are skipped, leaving gaps where the
                // background shows through.
                if (posit != -1)
                {
                    Color color = getColorAt(posit);
                    if ((color) != Color.EMPTY)
                    {
                        Rectangle rectan2 = computeValue(i, j);
                        getFillStyle().setColor(color);
                        p.setFillStyle(getFillStyle());
                        p.rectangleZ(rectan2, getBarTop());
                    }
                }
            }

        p.getPen().setVisible(pen);

        return scaleBounds(fillrect);	
	}

	/*
	 * Sets the area to the axes bounds and draws the cell buffer into it.
	 */
	private Rectangle paintArea(PixelBuffer dlBuffer, Rectangle area) {
		
		final Axis axis = getXAxis();
		// The area spans the axis positions of the min and max extents; Y pixels fall as values
		// rise, so the smaller one becomes the top and the height is the absolute difference.
		area.x = axis.calcPosValue(getMinXValue());
		area.width = axis.calcPosValue(getMaxXValue()) - area.x;
		
        int y1, y2;

		final Axis yaxis = getYAxis();
		y1 = yaxis.calcPosValue(getMinYValue());
		y2 = yaxis.calcPosValue(getMaxYValue());
		area.y = y1 > y2 ? y2 : y1;
		area.height = Math.abs(y2 - y1);
		
		final Painter painter = chart.getPainter();
		
		painter.prepareDraw();
		// In 3D the area is projected to the bar top depth before the buffer is stretched into it.
		if (chart.getSettings().is3D())
			painter.drawImage(painter.calcRect3D(area, getBarTop()), dlBuffer, false);
		else
			painter.drawImage(area, dlBuffer, false);

		return area;		
	}
	
	/**
	 * Pixel (x - 1, y - 1) gets the color of 1-based cell (x, y); pixels for missing cells are
	 * left as they are.
	 */
	private void fillCellColors(final PixelBuffer dl) {

		int posit;
		
		for (int y = 1; y <= height - margin; ++y)
			for (int x = 1; x <= width - margin; ++x)
            {
				posit = columns.getColumn(x).getIndex(y);
                if (posit != -1)
                    dl.setPixel(x - 1, y - 1, getColorAt(posit).getRGB());
            }
       	
	}

	@Override
	protected void positionMark(int index, String text, MarkPosition mtext) {
        
		final double DeltaX;
        final double DeltaY;
        
        // The offsets move the mark from the cell corner to its center, half a cell for unique
        // steps and half a unit otherwise; centered cells need none. Half the mark size is then
        // subtracted so the mark is centered on that point.
        if (isUniqueSteps())
        {
            DeltaX = centered ? 0.0 : cellHeight / 2.0;
            DeltaY = centered ? 0.0 : cellWidth / 2.0;		
        }
        else
        {
            DeltaX = centered ? 0.0 : 0.5;
            DeltaY = centered ? 0.0 : 0.5;
        }
		

		mtext.leftTop.y = getYAxis().calcPosValue(DeltaX + getYValues().values[index]) - mtext.height / 2;
		mtext.leftTop.x = getXAxis().calcPosValue(DeltaY + xValues.values[index]) - mtext.width / 2;

        marks.place(index, getColorAt(index), text, mtext);	
	}

    /**
     * Returns the far X extent. For unique steps, u is the stride between X values of successive
     * columns: 1 if the first stepY X values vary, else stepY. The gap between the last two
     * columns becomes the step; if any earlier gap differs by more than the axis tolerance the
     * grid is marked not uniform and the plain maximum is returned. Otherwise the step is added to
     * the maximum, e.g. X values 0, 2, 4, 6 give 2 + 6 = 8; a step below tolerance counts as 1.
     */
    private double computeXExtent()
    {
        double result = 0;
        if (!isUniqueSteps())
            result = getLeftLabel().getMaximum();
        else
        {
            int z;
            int u = getStepY();
            for (z = 1; z <= getStepY() - 1; ++z)
                if (getLeftLabel().getValue(z) != getLeftLabel().getValue(z - 1))
                {
                    u = 1;
                    break;
                }

            Axis axisg = getXAxis();

            if (getStepX() > 1)
            {
                result = Math.abs(getLeftLabel().getValue((getStepX() - 1) * u) - getLeftLabel().getValue((getStepX() - 2) * u));
                uniformX = true;
                
                for (z = 2; z <= getStepX() - 1; ++z)
                {
                    double newresult = Math.abs(getLeftLabel().getValue((getStepX() - z) * u) - getLeftLabel().getValue((getStepX() - (z + 1)) * u));


                    if (Math.abs(newresult - result) > axisg.getTolerance())
                    {
                        uniformX = false;
                        return getLeftLabel().getMaximum();
                    }

                    minStepX = result;
                }

            }
            else if (getStepX() == 1)
                result = getLeftLabel().getValue(0);

            if (result < axisg.getTolerance())
            {
                result = 1;
                minStepX = 1;
            }

            result += getLeftLabel().getMaximum();
        }

        return result;	
    }
    
    /**
     * Same as computeXExtent on the first stepY Y values, e.g. 0, 2.5, 5 give 2.5 + 5 = 7.5.
     */
    private double computeYExtent()
    {
        double result = 0;
        if (!isUniqueSteps())
            result = getYValues().getMaximum();
        else
        {
            Axis axisg = getYAxis();
            if (getYValues().getCount() > 0)
                if (getStepY() > 1)
                {
                    // The step between the last two Y values, kept as is, so 2.5 stays 2.5.
                    result = Math.abs(getYValues().getValue(getStepY() - 1) - getYValues().getValue(getStepY() - 2));
                    uniformY = true;
                    for (int z = 2; z <= getStepY() - 1; ++z)
                    {
                        double first = getYValues().getValue(getStepY() - z);
                        double second = getYValues().getValue(getStepY() - (z +1));
                        double newresult = Math.abs(first - second);

                        if (Math.abs(newresult - result) > axisg.getTolerance())
                        {
                            uniformY = false;
                            return getYValues().getMaximum();
                        }

                        minStepY = result;
                    }
                }
                else if (getStepY() == 1)
                    result = getYValues().getValue(0);

            if (result < axisg.getTolerance())
            {
                minStepY = result;
                result = 1;
            }

            result += getYValues().getMaximum();
        }

        return result;	
    }
    
    @Override
    public double getMinXValue() {
    	return offsetCentered(getLeftLabel().getMinimum());
    }
    
    @Override
    public double getMaxXValue() {
    	return interpolateColor(computeXExtent());
    }
    
    @Override
    public double getMaxZValue() {
    	// The Z extents mirror the Y extents.
    	return getMaxYValue();
    }
    
    @Override
    public double getMinZValue() {
    	return getMinYValue();
    }
    
    @Override
    public double getMaxYValue() {
    	return interpolateColor(computeYExtent());
    }
    
    @Override
    public double getMinYValue() {
    	return offsetCentered(getYValues().getMinimum());
    }
    
}
