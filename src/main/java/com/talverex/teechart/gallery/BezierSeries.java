package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Point;

/**
 * Draws the series points joined by cubic Bezier curves.
 */

public class BezierSeries extends CurveSeries {
  /**
   * Instantiates the Bezier series with a null chart.
   */	
  public BezierSeries() {
    this((com.talverex.teechart.ChartContext)null);
  }
  /**
   * Instantiates the Bezier series with the specified ChartContext.
   * 
   * @param owner the ChartContext to be used by the series.
   */	  
  public BezierSeries(com.talverex.teechart.ChartContext owner) {
    super(owner);
  }
  
  @Override
  protected void drawSeries() {
	int iValues=getPointCount();
	// Each cubic segment needs three more points after the first, so the count is raised to 3n+1.
	// For example, 5 points become 7.
	int bValues=iValues;
	
	// pad the point count to 3n+1 by repeating the last point
	while ((bValues-4) % 3 !=0) bValues++;
	
	Point[] points=new Point[bValues];
	
	for (int t=0;t<iValues;t++) {
		points[t] = new Point(getX(t), getY(t));
	}
	
	// The padding slots all reference the last real Point, so the final segment ends on the last
	// value.
	for (int t=iValues;t<bValues;t++) {
		points[t]=points[iValues-1];   	
    }
    
	com.talverex.teechart.drawing.Painter painter=chart.getPainter();
	
	// Hides the brush so the area under the curve is not filled.
	painter.getBrush().setVisible(false);
	
	// A hidden series pen keeps the painter's pen but makes it transparent, rather than skipping
	// the draw.
	if (!getPen().isVisible())
		painter.getPen().setColor(com.talverex.teechart.drawing.Color2.TRANSPARENT);
	else 
		painter.setPen(getPen());
			
	if (chart.getAspect().isView3D())
		painter.drawBezier3D(getBarTop(),points);
	else painter.drawBezier(points);
	
	if (marks.isVisible()) {
		// Marks are drawn only for the real points, never for the padding copies.
		for (int t=0;t<iValues;t++) drawMark(points[t].x,points[t].y,getColorAt(t),t);
	}
  }
  
  @Override
  public void setColor(com.talverex.teechart.drawing.Color2 value) {
    super.setColor(value);
    // Keeps the curve pen in step with the series colour, since the line is drawn with getPen().
    getPen().setColor(value);
  }
  /**
   * Returns the localized name of the Bezier series.
   * 
   * @return String the series name
   */  
  @Override
  public String getDefaultName() {
    return com.talverex.teechart.texts.Strings.getString("GalleryBezier");
  }
}
