/*
 * Series tool with an upper band fill and a lower band pen, both created lazily in the inherited
 * overlay and drawer fields. The constructor colours the upper band and disables the lower pen.
 * One specific chart notice clears both band visibility flags.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.drawing.FillStyle;
import com.talverex.teechart.events.ChartNotice;
import com.talverex.teechart.localization.Strings;

/**<p>Chart Series bands tool.</p>
 */
public class SeriesBandTool extends SeriesTool {
	private boolean enabled = true;
	private boolean upperVisible, lowerVisible;

	/** Creates a SeriesBandTool */
	public SeriesBandTool() {
		this(null);
	}
	
	public SeriesBandTool(ChartContext c) {
		super(c);
		getUpperBand().setColor(Color2.HIGHLIGHT);
		getLowerPen().setEnabled(false);
	}
	
	@Override 
	public String getToolName() {
		return Strings.localize("SeriesBandTool");
	}
	
	/** Brush used for the upper zone band. */
	public FillStyle getUpperBand() {
		// The first call creates the fill, and later calls return that same object.
		if (overlay==null) overlay=new FillStyle(owner);
		return overlay;
	}
		
	/** Pen used for the lower zone band. */
	public Brush getLowerPen() {
		if (drawer==null) drawer=new Brush(owner, Color2.BACKGROUND);
		return drawer;
	}
	
	@Override 
	public void onEvent(ChartNotice c) {
		super.onEvent(c);
		// Every notice reaches the superclass first; only this exact code with value 3 clears both
		// flags.
		if ((c.getCode()==54874549) && 
			(c.getValue()==3)) {
			 upperVisible = false;
			 lowerVisible = false;
		}
	}	
}
