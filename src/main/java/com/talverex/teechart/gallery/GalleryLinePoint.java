/*
 * Draws each point with the series line pen: it moves the pen to the vertical axis at the point's
 * height, then calls drawCross at the point and at the horizontal axis position. The base point
 * series then draws its marker. The constructor picks a small-dot pointer that does not inflate
 * the margins, with a black line.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.languages.Strings;

/**
 * Series that draws lines from both axes to each point.
 */
public class GalleryLinePoint extends CustomPoint
{

	public GalleryLinePoint()
	{
		this(null);
	}

	public GalleryLinePoint(ChartContext chart)
	{
		super(chart);
		this.getPointer().setInflateMargins(false);
		this.getPointer().setStyle(PointFigureStyle.SmallDot);
		this.getLinePen().setColor(Color2.BLACK);
	}

	@Override
	public void drawValue(int index)
	{
		int x0=calcXPos(index);
		int y0=calcYPos(index);

		Painter canvas= this.chart.getGraphics3D();
		canvas.getPen().setVisible(false);

		canvas.setPen(this.linePen);

		// Starts at the vertical axis position with the point's own y, so the drawing is tied to
		// that axis.
		canvas.moveTo(this.getVertAxis().getPosition(),y0,this.getMiddleZ());

		canvas.drawCross(x0,y0,this.getMiddleZ());
		canvas.drawCross(x0,this.getHorizAxis().getPosition(),this.getMiddleZ());

		super.drawValue(index);
	}

	@Override
	public String getDescription()
	{
		return Strings.getString("GalleryLinePoint");
	}

}
