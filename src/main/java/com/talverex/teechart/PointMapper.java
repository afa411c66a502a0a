/*
 * Rotates (sourceX, sourceY) using the stored sine and cosine, rounds the result to whole units,
 * and passes it with index to the renderer's pointAt.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.util.MathUtils;

public class PointMapper
{
  public int index;
  public Painter renderer;
  public double sourceX, sourceY;
  public double sine, cosine;

  public Point transform()
  {
  	// For example, sine=1, cosine=0 and source (2,3) give (3,-2).
  	final Point aligned=new Point(MathUtils.round(sourceX  * cosine + sourceY * sine),
  		                           MathUtils.round(-sourceX * sine   + sourceY * cosine));	
  	
  	return renderer.pointAt(aligned,index);
  }
}
