package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.ChartResult;
import com.talverex.teechart.drawing.AbstractCanvas3D;
import com.talverex.teechart.drawing.Brush;
import com.talverex.teechart.drawing.Color2;
import com.talverex.teechart.events.ChartEvent;
import com.talverex.teechart.gallery.PieSeries;
import com.talverex.teechart.localization.Strings;

/** <p>Searches for nearest slice to mouse position in a pie series and 
 * highlights the selected slice.</p>
 */
public class PieTool extends SeriesTool  {
	private ExplodeMode mode=ExplodeMode.Fixed;
	private int selectedIndex=-1;

	/** Creates a PieTool. */
	public PieTool(ChartContext c) {
		super(c);
		getPen().setWidth(3);
	}
	
	public PieTool() {
		this(null);
	}
	  
	/**
	 * Explodes or restores one slice. Animated mode redraws the chart 20 times with explode values
	 * 2, 4, up to 40, or 38, 36, down to 0 when restoring.
	 */
	private void updateSlice(int index, boolean explode) {
		PieSeries ps=(PieSeries)getSeries();
		if (mode == ExplodeMode.Animated) {
			int d = explode ? 1 : -1;
			for (int t = 1; t <= 20; t++) {
				ps.getExplodes().setValue(index, (explode ? 0 : 40) + d * (t * 2));
				owner.redraw();
			}					
		} else if (!explode) {
			owner.getCanvas().refresh();	
		} else {
			// When the slice colour equals the pen colour, the outline uses another colour:
			// HIGHLIGHT if the pen is BACKGROUND, otherwise BACKGROUND.
			Color2 noColor = getPen().getColor(), color = noColor;
			if (getSeries().getColorAt(index) == getPen().getColor())
				if (getPen().getColor() == Color2.BACKGROUND)
					color = Color2.HIGHLIGHT; 
			    else
				   color = Color2.BACKGROUND;
			AbstractCanvas3D g=owner.getCanvas().getGraphics3D();
			g.setPen(getPen());
			g.getFont().setColor(color);
			// slice before the selected one, wrapping to the last slice
			int i = (index == 0) ? getSeries().getDefaultWidth() - 1 : index - 1;
			ps.animateSlice(ps.slices[i].angle, ps.getSweepAngle(), ps.getOffsetY());
			ps.drawExploded(index);
		}
	}
	
	@Override 
	public String getToolName() {
		return Strings.localize("PieTool");
	}
	
	@Override
	public ChartResult onTouch(ChartEvent event, ChartResult result) {
		if ((event.getType()==5) && (getSeries()!=null)) {
			int newIndex=getSeries().sliceAt(event.getPoint());
			// Work happens only when the slice under the touch changes. The old slice is restored
			// first, then the new one exploded; -1 means no slice.
			if (selectedIndex != newIndex) {
				if (selectedIndex != -1) updateSlice(selectedIndex, false);
				selectedIndex = newIndex;
				if (selectedIndex != -1) updateSlice(selectedIndex, true);
			}
		}
		return result;
	}

	/** Pen used to paint the selected slice highlight color and width 
	 * parameters. */
	public Brush getPen() {
		if (drawer==null) drawer=new Brush(owner, Color2.BACKGROUND);
		return drawer;
	}
}
