package com.talverex.teechart.b;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talverex.teechart.TChart;
import com.talverex.teechart.drawing.e;
import com.talverex.teechart.gallery.en;

import java.text.DecimalFormat;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Chart axis: a value range, fixed or automatic from the visible series on it, an increment,
 * labels, a title, the axis line, grid and tick pens. Horizontal axes run left to right, vertical
 * ones bottom to top; otherSide puts the axis at the top or right of the plot.
 */
public class c {

	private static final DecimalFormat FORMAT = new DecimalFormat("#,##0.##");
	private static final int TICK = 4;

	private final TChart.Model chart;
	private final boolean horizontal, otherSide;
	private boolean visible = true, inverted, autoMinimum = true, autoMaximum = true;
	private double minimum, maximum, increment;
	private final TChart.Labels labels = new TChart.Labels();
	private final TChart.Box title = new TChart.Box();
	private final TChart.Pen line = new TChart.Pen(new e(0, 0, 0)), grid = new TChart.Pen(new e(210, 210, 210)),
			ticks = new TChart.Pen(new e(0, 0, 0)), innerTicks = new TChart.Pen(new e(0, 0, 0)), minorTicks = new TChart.Pen(new e(0, 0, 0));

	// set by layout for the current draw
	private float start, end, at;
	private double low, high;
	private boolean used;

	public c(boolean horizontal, boolean otherSide, TChart.Model chart) {
		this.horizontal = horizontal;
		this.otherSide = otherSide;
		this.chart = chart;
		innerTicks.visible = false;
	}

	/** Fixed range: the larger value becomes the maximum; automatic scaling ends. */
	public void b(double first, double second) {
		autoMinimum = autoMaximum = false;
		minimum = Math.min(first, second);
		maximum = Math.max(first, second);
		if (maximum - minimum < 1.0E-10)
			maximum = minimum + 1.0E-10;
	}

	/** Increment: the least step between labels. */
	public void c(double value) {
		increment = value;
	}

	/** Fixed maximum. */
	public void d(double value) {
		maximum = value;
		autoMaximum = false;
	}

	/** Automatic minimum and maximum. */
	public void c(boolean value) {
		autoMinimum = autoMaximum = value;
	}

	/** Automatic maximum. */
	public void e(boolean value) {
		autoMaximum = value;
	}

	public void b(boolean value) {
		inverted = value;
	}

	public void f(boolean value) {
		visible = value;
	}

	/** The maximum, from the series when automatic. */
	public double u() {
		return range()[1];
	}

	/** The step the axis works out for its current range: a round step giving about five labels. */
	public double O() {
		double[] r = range();
		return round((r[1] - r[0]) / 5);
	}

	public TChart.Labels e() { return labels; }
	public TChart.Box F() { return title; }
	/** Axis line pen. */
	public TChart.Pen m() { return line; }
	/** Grid pen. */
	public TChart.Pen n() { return grid; }
	/** Tick pen (outside the axis line). */
	public TChart.Pen D() { return ticks; }
	/** Inner tick pen. */
	public TChart.Pen E() { return innerTicks; }
	/** Minor tick pen. */
	public TChart.Pen z() { return minorTicks; }

	public boolean isVisible() { return visible; }
	public boolean isHorizontal() { return horizontal; }
	public boolean isOtherSide() { return otherSide; }
	/** The lower end of the range laid out for this draw. */
	public double low() { return low; }

	/**
	 * {minimum, maximum, used}: automatic ends come from the visible series, or stay as set if none
	 * uses this axis; an empty range becomes one unit. used is 0 for an automatic axis no series uses.
	 */
	private double[] range() {
		double[] r = {Double.MAX_VALUE, -Double.MAX_VALUE};
		for (en s : chart.view().getSeries())
			if (s.isVisible())
				s.extent(this, r);
		boolean none = r[0] > r[1];
		double lo = autoMinimum && !none ? r[0] : minimum, hi = autoMaximum && !none ? r[1] : maximum;
		return new double[] {lo, hi - lo < 1.0E-10 ? lo + 1 : hi, none && autoMinimum && autoMaximum ? 0 : 1};
	}

	/** A 1, 2 or 5 times a power of ten step splitting span into at most count parts, at least the increment. */
	private double step(double span, double count) {
		double raw = span / Math.max(1, count);
		if (!(raw > 0))
			return increment > 0 ? increment : 1;
		return Math.max(increment, round(raw));
	}

	/** The least 1, 2 or 5 times a power of ten not below raw (raw above 0): 17.4 gives 20. */
	private static double round(double raw) {
		double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
		double n = raw / magnitude;
		return (n <= 1 ? 1 : n <= 2 ? 2 : n <= 5 ? 5 : 10) * magnitude;
	}

	/** The visible series this axis lists the points of, or null. */
	private en category() {
		for (en s : chart.view().getSeries())
			if (s.isVisible() && s.categoryOn(this))
				return s;
		return null;
	}

	/** The label of v: a number, or on a point axis the point's label (its number if it has none). */
	private String text(double v, en category) {
		if (category == null)
			return FORMAT.format(v + 0.0);
		int i = (int) Math.round(v);
		if (Math.abs(v - i) > 1.0E-6 || i < 0 || i >= category.count())
			return "";
		return category.label(i).length() > 0 ? category.label(i) : FORMAT.format(i);
	}

	/** The pixel of value v. */
	public float pos(double v) {
		return start + (float) ((v - low) / (high - low)) * (end - start);
	}

	/** Sets the range and pixels for this draw. */
	public void layout(RectF plot) {
		double[] r = range();
		low = r[0];
		high = r[1];
		used = r[2] > 0;
		start = horizontal ? plot.left : plot.bottom;
		end = horizontal ? plot.right : plot.top;
		at = horizontal ? (otherSide ? plot.top : plot.bottom) : (otherSide ? plot.right : plot.left);
		if (inverted) {
			float t = start;
			start = end;
			end = t;
		}
	}

	/** Room beside the plot this axis needs: ticks, labels and title. */
	public float size(Paint p) {
		double[] r = range();
		float size = TICK + 4;
		if (r[2] == 0)
			return size;
		if (labels.visible) {
			labels.font.apply(p);
			if (horizontal)
				size += p.descent() - p.ascent();
			else {
				en category = category();
				double st = category == null ? step(r[1] - r[0], 5) : 1;
				for (int k = 0; k <= 50 && Math.ceil(r[0] / st) * st + k * st <= r[1] + st * 1.0E-6; k++)
					size = Math.max(size, TICK + 4 + p.measureText(text(Math.ceil(r[0] / st) * st + k * st, category)));
			}
		}
		if (title.visible && title.text.length() > 0) {
			title.font.apply(p);
			size += p.descent() - p.ascent() + 4;
		}
		return size;
	}

	/** The label step for this draw: round, at least the increment, with labels apart by their separation. */
	private double labelStep(Paint p, en category) {
		labels.font.apply(p);
		float room = horizontal ? Math.max(p.measureText(text(low, category)), p.measureText(text(high, category))) : p.descent() - p.ascent();
		double st = step(high - low, Math.abs(end - start) / (room * (1 + labels.separation / 100f)));
		return category == null ? st : Math.max(1, Math.ceil(st));
	}

	/** Room a horizontal axis needs past each end of the plot for its end labels. */
	public float overhang(Paint p) {
		if (!horizontal || !labels.visible || range()[2] == 0)
			return 0;
		labels.font.apply(p);
		double[] r = range();
		en category = category();
		return Math.max(p.measureText(text(r[0], category)), p.measureText(text(r[1], category))) / 2;
	}

	public void drawGrid(Canvas canvas, RectF plot, Paint p) {
		if (!grid.visible || !used)
			return;
		double st = labelStep(p, category());
		grid.apply(p, 0xFFD2D2D2);
		for (double v = Math.ceil(low / st) * st, k = 0; v <= high + st * 1.0E-6; v = Math.ceil(low / st) * st + ++k * st) {
			float q = pos(v);
			if (horizontal)
				canvas.drawLine(q, plot.top, q, plot.bottom, p);
			else
				canvas.drawLine(plot.left, q, plot.right, q, p);
		}
	}

	/** Draws the axis line, ticks, labels that do not overlap earlier text, and the title. */
	public void draw(Canvas canvas, Paint p, TChart owner) {
		int out = horizontal ? (otherSide ? -1 : 1) : (otherSide ? 1 : -1);
		if (line.apply(p, 0xFF000000)) {
			if (horizontal)
				canvas.drawLine(start, at, end, at, p);
			else
				canvas.drawLine(at, start, at, end, p);
		}
		if (!used)
			return;
		en category = category();
		double st = labelStep(p, category);
		float extent = 0;
		for (double v = Math.ceil(low / st) * st, k = 0; v <= high + st * 1.0E-6; v = Math.ceil(low / st) * st + ++k * st) {
			float q = pos(v);
			tick(canvas, p, ticks, q, TICK * out);
			tick(canvas, p, innerTicks, q, -TICK * out);
			if (minorTicks.visible && v + st <= high + st * 1.0E-6)
				for (int m = 1; m < 4; m++)
					tick(canvas, p, minorTicks, pos(v + st * m / 4), TICK / 2 * out);
			if (!labels.visible)
				continue;
			String s = text(v, category);
			labels.font.apply(p);
			float w = p.measureText(s), h = p.descent() - p.ascent(), gap = TICK + 2;
			RectF r = horizontal ? new RectF(q - w / 2, out > 0 ? at + gap : at - gap - h, q + w / 2, out > 0 ? at + gap + h : at - gap)
					: new RectF(out < 0 ? at - gap - w : at + gap, q - h / 2, out < 0 ? at - gap : at + gap + w, q + h / 2);
			extent = Math.max(extent, horizontal ? h : w);
			float gap2 = (horizontal ? w : h) * labels.separation / 200f;
			if (s.length() > 0 && owner.place(horizontal ? new RectF(r.left - gap2, r.top, r.right + gap2, r.bottom) : new RectF(r.left, r.top - gap2, r.right, r.bottom + gap2)))
				canvas.drawText(s, r.left, r.top - p.ascent(), p);
		}
		if (title.visible && title.text.length() > 0) {
			title.font.apply(p);
			float d = TICK + 4 + extent - (out > 0 ? p.ascent() : p.descent()), middle = (start + end) / 2, w = p.measureText(title.text);
			if (horizontal)
				canvas.drawText(title.text, middle - w / 2, at + out * d, p);
			else {
				canvas.save();
				canvas.rotate(-90, at + out * d, middle);
				canvas.drawText(title.text, at + out * d - w / 2, middle, p);
				canvas.restore();
			}
		}
	}

	private void tick(Canvas canvas, Paint p, TChart.Pen pen, float q, float length) {
		if (!pen.apply(p, 0xFF000000))
			return;
		if (horizontal)
			canvas.drawLine(q, at, q, at + length, p);
		else
			canvas.drawLine(at, q, at + length, q, p);
	}
}
