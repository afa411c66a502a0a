package com.talverex.teechart.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talverex.teechart.TChart;
import com.talverex.teechart.b.c;
import com.talverex.teechart.drawing.e;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Series base: points with a value, a label and a colour, placed at X 0, 1, 2 ... on the bottom
 * axis and on a vertical axis (left unless set). Building a series adds it to the chart.
 */
public abstract class en {

	private static final DecimalFormat FORMAT = new DecimalFormat("#,##0.##");

	protected final TChart owner;
	protected c vertical;
	private boolean visible = true;
	protected final ArrayList<Double> values = new ArrayList<Double>();
	protected final ArrayList<String> texts = new ArrayList<String>();
	protected final ArrayList<e> colors = new ArrayList<e>();
	protected final TChart.Marks marks = new TChart.Marks();
	private final Labels labels = new Labels();
	private final Order xOrder = new Order();
	/** Marks go right of the point (bars) instead of above it. */
	protected boolean marksRight;

	public en(TChart.Model chart) {
		owner = chart.view();
		vertical = owner.getAxes().f();
		owner.getSeries().add(this);
		owner.refresh();
	}

	/** Adds a point; the empty colour means the series colour. Returns its index. */
	public int a(double value, String label, e color) {
		values.add(value);
		texts.add(label);
		colors.add(color);
		owner.refresh();
		return values.size() - 1;
	}

	/** Adds a point with no label, in the series colour. */
	public int h(double value) {
		return a(value, "", new e());
	}

	/** Puts the series on a custom vertical axis. */
	public void c(c axis) {
		vertical = axis;
		owner.refresh();
	}

	/** Shows or hides the series. */
	public void g(boolean value) {
		visible = value;
		owner.refresh();
	}

	public TChart.Marks av() { return marks; }
	public Labels aA() { return labels; }
	public Order aB() { return xOrder; }

	public boolean isVisible() { return visible; }
	public int count() { return values.size(); }
	public String label(int index) { return texts.get(index); }
	public int color() { return owner.paletteColor(this); }

	public int pointColor(int index) {
		return colors.get(index).a() ? color() : colors.get(index).toArgb();
	}

	/** True if this series lists its points along axis (labels there name the points). */
	public boolean categoryOn(c axis) {
		return false;
	}

	/** Widens r = {min, max} to the values this series puts on axis. */
	public abstract void extent(c axis, double[] r);

	public abstract void draw(Canvas canvas, Paint p);

	/** The pixel {x, y} a mark of point index points at. */
	protected abstract float[] anchor(int index);

	/** Draws each point's label (its value if it has none) in a mark, skipping marks that would overlap other text. */
	public void drawMarks(Canvas canvas, Paint p, TChart chart) {
		if (!marks.visible)
			return;
		for (int i = 0; i < values.size(); i++) {
			String text = texts.get(i).length() > 0 ? texts.get(i) : FORMAT.format(values.get(i));
			float[] at = anchor(i);
			float x = marksRight ? at[0] + marks.length : at[0], y = marksRight ? at[1] : at[1] - marks.length;
			marks.font.apply(p);
			float w = p.measureText(text), h = p.descent() - p.ascent();
			RectF box = marksRight ? new RectF(x, y - h / 2 - 2, x + w + 6, y + h / 2 + 2) : new RectF(x - w / 2 - 3, y - h - 4, x + w / 2 + 3, y);
			if (marksRight && box.right > chart.getWidth())
				box.offset(-box.width() - 2 * marks.length, 0); // no room right of the bar: put it inside the bar end
			if (!chart.place(box))
				continue;
			if (marks.arrow.apply(p, pointColor(i)))
				canvas.drawLine(at[0], at[1], x, y, p);
			marks.paint(canvas, box, p);
			marks.font.apply(p);
			canvas.drawText(text, box.left + 3, box.centerY() - (p.ascent() + p.descent()) / 2, p);
		}
	}

	/** The point labels. */
	public final class Labels {
		/** Sets the label of point index. */
		public void a(int index, String label) {
			texts.set(index, label);
			owner.refresh();
		}
	}

	/** Order of the X values. Points take the next X, so they are in order either way. */
	public static final class Order {
		public fx order;
		public void a(fx value) { order = value; }
	}
}
