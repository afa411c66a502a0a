package com.talverex.teechart.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.talverex.teechart.TChart;
import com.talverex.teechart.b.c;
import com.talverex.teechart.drawing.e;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Horizontal bar series: one bar per point, point 0 at the bottom of the vertical axis, lengths
 * on the bottom axis from 0; in the point's colour, and stacked on or beside other bar series
 * as the multi-bar mode says. Its marks show by default, right of each bar.
 */
public class ck extends en {

	private final TChart.Pen border = new TChart.Pen(new e(0, 0, 0));
	private dm mode;

	public ck(TChart.Model chart) {
		super(chart);
		marksRight = true;
	}

	/** Bar border pen. */
	public TChart.Pen C() { return border; }

	/** Multi-bar mode. */
	public void a(dm value) {
		mode = value;
		owner.refresh();
	}

	/** Where bar index starts: 0, or when stacked the end of the same bar of earlier stacked series. */
	private double base(int index) {
		double b = 0;
		if (mode == dm.c)
			for (en s : owner.getSeries()) {
				if (s == this)
					break;
				if (s instanceof ck && s.isVisible() && ((ck) s).mode == dm.c && index < s.values.size())
					b += s.values.get(index);
			}
		return b;
	}

	@Override
	public boolean categoryOn(c axis) {
		return axis == vertical;
	}

	@Override
	public void extent(c axis, double[] r) {
		if (values.isEmpty())
			return;
		if (axis == owner.getAxes().i())
			for (int i = 0; i < values.size(); i++) {
				double b = base(i);
				r[0] = Math.min(r[0], Math.min(0, b + values.get(i)));
				r[1] = Math.max(r[1], Math.max(0, b + values.get(i)));
			}
		if (axis == vertical) {
			r[0] = Math.min(r[0], -0.5);
			r[1] = Math.max(r[1], values.size() - 0.5);
		}
	}

	private RectF bar(int index) {
		float centre = vertical.pos(index), band = Math.abs(vertical.pos(1) - vertical.pos(0)) * 0.7f;
		float top = centre - band / 2;
		if (mode == dm.b) {
			int slot = 0, slots = 0;
			for (en s : owner.getSeries())
				if (s instanceof ck && s.isVisible() && ((ck) s).mode == dm.b) {
					if (s == this)
						slot = slots;
					slots++;
				}
			band /= slots;
			top += slot * band;
		}
		c bottom = owner.getAxes().i();
		double b = base(index);
		float x0 = bottom.pos(b), x1 = bottom.pos(b + values.get(index));
		return new RectF(Math.min(x0, x1), top, Math.max(x0, x1), top + band);
	}

	@Override
	protected float[] anchor(int index) {
		RectF r = bar(index);
		return new float[] {values.get(index) < 0 ? r.left : r.right, r.centerY()};
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		for (int i = 0; i < values.size(); i++) {
			RectF r = bar(i);
			p.setShader(null);
			p.setStyle(Paint.Style.FILL);
			p.setColor(pointColor(i));
			canvas.drawRect(r, p);
			if (border.apply(p, 0xFF000000))
				canvas.drawRect(r, p);
		}
	}
}
