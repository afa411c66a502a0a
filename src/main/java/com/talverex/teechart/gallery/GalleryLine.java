/*
 * Configures a line series for the chart gallery. The constructor turns on connecting lines with
 * point clipping and hides the point markers and the area fill. setSubGallery then applies one
 * variant for each gallery index, and the legend swatch is drawn with the series line pen and the
 * given brush.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.languages.Strings;

/**
 * Line series.
 */
public class GalleryLine extends BaseLine
{
	public GalleryLine(ChartContext chart)
	{
		super(chart);
		this.drawLines=true;
		this.getPointer().setVisible(false);
		this.getPointer().setDark3D(false);
		this.drawArea=false;
		this.clipPoints=true;
	}

	public GalleryLine()
	{
		this(null);
	}

	@Override
	public String getDescription()
	{
		return Strings.getString("GalleryLine");
	}

	@Override
	protected void prepareLegendCanvas(Painter chartCanvas, int index, Color2 color, FillStyle brush)
	{
		chartCanvas.setPen(this.getLinePen());
		chartCanvas.setBrush(brush);
	}

	@Override
	public void setSubGallery(int index)
	{
		// Index 0, and any index outside 1 to 7, leaves the series as the constructor set it. Each
		// other case changes one setting on top of those defaults.
		switch (index)
		{
			case 1:
				this.setStairs(true);
				break;
			case 2:
				this.getPointer().setVisible(true);
				break;
			case 3:
				this.setLineHeight(5);
				break;
			case 4:
				this.getBrush().setVisible(false);
				break;
			case 5:
				this.setAllowDrag(true);
				break;
			case 6:
				this.getAxes().setVisible(true);
				break;
			case 7:
				this.getLinePen().setSmallDots(false);
				break;
		}
	}

}
