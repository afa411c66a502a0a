package com.talverex.teechart.tools2;

import com.talverex.teechart.BoundsRect;
import com.talverex.teechart.ChartContext;
import com.talverex.teechart.Placement;
import com.talverex.teechart.drawing.BitmapCanvas;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.events.ChartDrawEvent;
import com.talverex.teechart.languages.Strings;

/**
 * Image tool class.
 * Holds a reference to a bitmap image and paints it into the chart.
 */
public class ImageTool extends SeriesTool {
    
    /**
     * The image to paint.
     */
    private BitmapCanvas image;
    /**
     * Defines how this image is painted on the current chart.
     */
    private Placement imageStyle = Placement.BOTTOM;

    /**
     * Creates a new instance.
     * @param chart the current chart canvas.
     */
    public ImageTool(ChartContext chart) {
        super(chart);
    }

    /**
     * Creates a new instance with null chart.
    */
    public ImageTool(){
        this(((ChartContext)null));
    }

    /**
     * Returns the tool name.
     */
    @Override
    public String getToolName() {
        return Strings.getString("ImageTool");
    }
    
    /**
     * Paints the image over the series bounds, or over the axes range when
     * there is no series.
     * @param event the current chart event
     */
    @Override
    public void onEvent(ChartDrawEvent event){
        super.onEvent(event);
        // Paints only in phase 3 of event 54874549, and never while no image is set.
        if (event.getId() == 54874549 && event.getPhase() == 3 && image != null){
            BoundsRect bounds = new BoundsRect();
            if (getSeries() != null){
                // Width and height are signed pixel differences, so their sign follows the
                // direction of each axis.
                bounds.x = getSeries().getXPixel(getSeries().getXMin());
                bounds.width = getSeries().getXPixel(getSeries().getXMax()) - bounds.x;
                bounds.y = getSeries().getYPixel(getSeries().getYMax());
                bounds.height = getSeries().getYPixel(getSeries().getYMin()) - bounds.y;
            } else {
                // Without a series, the rectangle spans the full minimum..maximum range of the
                // objects returned by getBrush and getPen.
                bounds.x = getBrush().valueToPosition(getBrush().getMinimum());
                bounds.width =  getBrush().valueToPosition(getBrush().getMaximum()) - bounds.x;
                bounds.y = getPen().calcYPosValue(getPen().getMaximum());
                bounds.height = getPen().calcYPosValue(getPen().getMinimum()) - bounds.y;
            }
            Painter p = chart.getPainter();
            
            // Only when the chart clips is the chart rect, with the 3D width, drawn before the
            // image.
            if (chart.isClipping()) {
                p.drawRectSized(chart.getChartRect(), 0, chart.getAspect().getWidth3D());
            }
            p.drawImageBounds( p.rectAt(bounds, 0), image, imageStyle, false);
            p.endPath();
        }
            
    }
               
}
