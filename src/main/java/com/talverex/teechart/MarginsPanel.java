/*
 * A framed panel that carves the plotting rectangle out of the chart area. applyMarginsWithOffset
 * trims the rectangle by any visible shadow and draws the frame, but only when the owner reports
 * its panel visible. It then calls applyMargins, which insets that same rectangle in place by four
 * margins, read as percentages of its size or as pixels according to marginUnit.
 */
package com.talverex.teechart;

import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.Painter;
import com.talverex.teechart.drawing.SystemColors;
import com.talverex.teechart.util.MathUtils;

public class MarginsPanel extends Panel {

	public final static Color2 defaultColor = SystemColors.getBorderColor();
	
	private double leftMargin = 3.0;
	private double topMargin = 4.0;
	private double rightMargin = 3.0;
	private double bottomMargin = 4.0;
	private MarginUnit marginUnit = MarginUnit.percent;
	
	public MarginsPanel(){
		super();
	}
	
	public MarginsPanel(ChartContext ichart) {
		super(ichart);
		// Only the pen outline shows by default: the brush is hidden and both bevels are END.
		getBrush().setVisible(false);
		getPen().setColor(defaultColor);
		getBevel().inner = FrameStyle.END;
		getBevel().outer = FrameStyle.END;
	}

	@Override
	public boolean isVisible() {
		return super.isVisible();
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
	}

	@Override
	public void setHidden(boolean value) {
		// Does not call the superclass; it only asks the platform for opacity opposite to value.
		owner.getPlatform().setOpaque(!value);
	}
	
	public BoundsRect applyMarginsWithOffset(Painter g, BoundsRect r){
		if (owner.isPanelVisible()){
			if (this.getShadow().isVisible()){
				int shadowX = getShadow().getWidth();
				if (shadowX > 0){
					// A positive offset takes the shadow off the far edge; a negative one moves
					// the origin by that amount and keeps the size.
					r.width -= shadowX;
				} else {
					r.x += shadowX;
				}
				int shadowY = getShadow().getHeight();
				if (shadowY > 0){
					r.height -= shadowY;
				} else {
					r.y += shadowY;
				}
			}
			draw(g, r);
		}
		
		return applyMargins(r);
	}

	public BoundsRect applyMargins(BoundsRect r) {

		// Both vertical margins use the original height: with height 200 at 4%, top and bottom are
		// each 8, not 4% of 192.
		final int height = r.height;
		if (this.topMargin != 0) {
			int top;
			if (marginUnit == MarginUnit.percent) {
				top = MathUtils.round(height * topMargin * 0.01);
			} else {
				// Pixel margins are truncated, so 2.9 becomes 2.
				top = (int) topMargin;
			};

			r.y += top;
			r.height = r.height - top;
		};

		if (this.bottomMargin != 0) {
			int bottom;
			if (marginUnit == MarginUnit.percent) {
				bottom = MathUtils.round(height * this.bottomMargin * 0.01);
			} else {
				bottom = (int)this.bottomMargin;
			};

			r.height = r.height - bottom;
		};

		final int width = r.width;
		if (this.leftMargin != 0) {
			int left;
			if (marginUnit == MarginUnit.percent) {
				left = MathUtils.round(width * this.leftMargin * 0.01);
			} else {
				left = (int)this.leftMargin;
			};
			 
			r.x += left;
			r.width = r.width - left;
		};

		if (this.rightMargin != 0) {
			int right;
			if (marginUnit == MarginUnit.percent) {
				right = MathUtils.round(width * this.rightMargin * 0.01);
			} else {
				right = (int)this.rightMargin;
			};

			r.width -= right;
		};

		return r;
	}

	public void setLeftMargin(double value){
		this.leftMargin = updateDouble(this.leftMargin, value);
	}

	public void setRightMargin(double value){
		this.rightMargin = updateDouble(this.rightMargin, value);
	}

	public void setBottomMargin(double value){
		this.bottomMargin = updateDouble(this.bottomMargin, value);
	}
}
