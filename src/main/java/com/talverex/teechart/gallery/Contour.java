/*
 * Contour series that keeps a list of contour levels and rebuilds them evenly over the value
 * range. refresh calls rebuildLevels when there is data, and calculateCells hands the drawing to a
 * ContourItemsUpdater created in initialize2. The updating flag is raised while levels are rebuilt
 * or cleared so that item setters leave autoLevels on; any other edit to a level's value or color
 * turns auto levels off. getCount reports levels rather than data points, and labels read the
 * levels in reverse order.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.Chart;
import com.talverex.teechart.b.Axis;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color;
import com.talverex.teechart.languages.Texts;
import com.talverex.teechart.layout.Shape;

/**
 * Calculates contour levels over the series values.
 */
public class Contour extends SurfaceSeries {
	
	static final byte[][][] CASE_TABLE = {{{0, 0, 8}, {0, 2, 5}, {7, 6, 9}}, {{0, 3, 4}, {1, 3, 1}, {4, 3, 0}},
			{{9, 6, 7}, {5, 2, 0}, {8, 0, 0}}};
	
	double midX;
	boolean filled;
	
	protected transient boolean updating;
	private ContourSettings settings;
	
	String text;
    
	private boolean autoLevels = true;

	private transient ContourItemsUpdater levelUpdater;
	
	protected transient ColorProvider colorProvider;
	
	ContourItems levels = new ContourItems();

	int levelCount = 10;

	ContourStyle style = ContourStyle.SHADED;
	
	private boolean smooth=false;
	
    private Labels labels = null;
	
	Brush brush = null;
	
	public Color lineColor = Color.EMPTY; 
			
	/**
	 * Reverse index: with levelCount 10, i = 0 reads item 9. It uses levelCount, not the list
	 * size.
	 */
	private ContourItem levelAt(int i)
	{
		return levels.getItem(levelCount-i-1);
	}
	
	public Contour(Chart chart) {
		super(chart);

		getAxes().setActive(true);
		initialize().color = Color.DEFAULT_COLOR;
		lineColor = Color.DEFAULT_COLOR;
		initialize().setVisible( false );
		initialize2();
	}
	
	/**
	 * Creates the shared brush on first use and returns it.
	 */
	public Brush initialize() 
	{
        if (brush == null)
            brush = new Brush(chart, Color.DEFAULT_COLOR, false);

		return brush;
	}
	
	@Override
	public String getDefaultName() {
		return Texts.get("GalleryContour");
	}

	
	public Contour() {
		this(null);
	}

	@Override
	protected Object initialize2() {
		levelUpdater = new ContourItemsUpdater(this, this);
		return super.initialize2();
	}
	
	/**
	 * Sets auto calculation of contour levels.
	 */
	public void setAutoLevels(boolean value)
	{
		// Turning auto levels on discards the current levels so the next refresh rebuilds them.
		autoLevels = setField(autoLevels, value);
		if (autoLevels)
			clearLevels();
	}
	
    private void clearLevels()
    {
        // Raised so changes made while clearing do not switch auto levels off.
        updating = true;
        try
        {
        	levels.clear();
        }
        finally
        {
            updating = false;
        }
    }

    /**
     * Color mapper settings for Contour
     * @return an instance of the ContourSettings class.
     */
    public ContourSettings updatePalette()
    {
        if (settings == null)
        	settings = new ContourSettings(this);
        		
        return settings;
    }	
    
	public boolean isSmooth() {
		return smooth;
	}

    public Labels getLabels()
    {
       if (labels == null)
       {
          labels = new Labels(chart, this);
          labels.getFrame().setVisible(false);
          labels.setMarginX(2);
          labels.setMarginY(2);
          labels.setAutoPosition(false);
       }
       
       return labels;
    }
	
	@Override
	public void setOption(int value) {
		switch (value) {
		// Option 2 enables dragging, option 3 turns filling on; others go to the base series.
		case 2:

			setAllowDrag(true);
			break;
			
		case 3:
			
			setFilled(true);
			break;
			
		default:
			super.setOption(value);
		}
	}

	@Override
	public String getLabel(int index, Shape marksShape) {
		final double value = levelAt(index).getValue();
		return Double.toString(value);
	}
    
	/**
     * The Items per level.
     * @return The Items collection.
     */
    public ContourItems getLevels()
    {
        return levels;
    }
    
    public int getLevelCount()
    {
        return levelCount;
    }
    
	public Axis getLevelAxis()
	{
		// Levels are placed on the depth axis in 3D and on the Y axis otherwise or without a
		// chart.
		return chart != null ?
				chart.getSettings().is3D() ? 
								chart.getAxes().getDepth() : getYAxis() :
				getYAxis();
	}

	public void setFilled(boolean value)
	{
		filled = setField(filled, value);
	}
	
	@Override
	protected void setLevelIndex(int value)
	{
		super.setLevelIndex(value);
		// midX becomes the middle of the Y axis range after the level index changes.
		midX = 0.5 * (yAxis.getMaximum() + yAxis.getMinimum());		
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getCount()
	{
        return levels.size();
	}
	
	@Override
	protected void calculateCells()
	{
		if (getCount0() > 0)
			levelUpdater.update();
	}

	  @Override
	    public void prepare()
	    {
	        // The base prepare runs only when settings have been created and disabled; the same
	        // check guards positionMark.
	        if (settings != null && settings.enabled == false)
	            super.prepare();      
	    }
	    
	    @Override
	    protected void positionMark(int i, String text, MarkPosition size)
	    {
	        if (settings != null && settings.enabled == false)
	        {
		            size.leftTop.x = getXPixelAt(i);
		            size.leftTop.y = getYPixel(getYValues().getValue(i));
		        super.positionMark(i, text, size);
	        }
	    }
	    
	    @Override
	    public double getMaxZValue()
	    {
	        // In 2D the Z extent follows the X axis range.
	        return chart.getSettings().is3D() ? super.getMaxZValue() : xAxis.getMaximum();
	    }

	    @Override
	    public double getMinZValue()
	    {
	        return chart.getSettings().is3D() ? super.getMinZValue() : xAxis.getMinimum();
	    }

	    @Override
	    public void refresh()
	    {
	        super.refresh();

	        if (getCount0() > 0)
	            rebuildLevels();
	    }

	    public void rebuildLevels()
	    {
	        if (autoLevels && (levelCount > 0))
	        {
	            updating = true;
	            // Chart updating is switched off during the rebuild and restored to its earlier
	            // state at the end.
	            boolean tmpupdate = chart.isUpdating();
	            chart.setUpdating(false);
	            
	            // Levels are spaced evenly: a right-label range of 90 with 10 levels gives a step
	            // of 10, placing levels at the Y axis minimum plus 0, 10, ..., 90; one level
	            // divides by 1.
	            double step = getRightLabel().getRange() / Math.max(1, (double)levelCount - 1);
	            
	            levels.clear();
	            
	            for (int i = 0; i < levelCount; ++i)
	            {
	                ContourItem temp = new ContourItem(this, i);
	                levels.addItem(temp);
	                
	                temp.setValue( yAxis.getMinimum() + i * step );

	                // In palette mode the color is taken by level index, otherwise computed from
	                // the level value; a color provider may then override both value and color.
	                temp.setColor(isPaletteMode() ? getColorAt(i) : computeColor(temp.getValue()));
	                
	                if (colorProvider != null)
	                {
	                    ValueColor l = colorProvider.computeValueColor(i, temp.getValue(), temp.getRawColor());
	                    
	                    temp.setValue(l.value);
	                    temp.setColor(l.color);
	                }
	            }
	            updating = false;
	            chart.setUpdating(tmpupdate);
	        }
	    }

}
