package com.talverex.teechart.gallery;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;

import com.talverex.teechart.TChart;
import com.talverex.teechart.b.c;
import com.talverex.teechart.drawing.e;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Area series: the region under the line, filled with a gradient or the series colour, down to
 * the bottom of its vertical axis; optional drop lines at each point; the line on top.
 */
public class a_2 extends en {

	private final TChart.Gradient gradient = new TChart.Gradient();
	private final TChart.Pen areaLines = new TChart.Pen(new e(0, 0, 0)), line = new TChart.Pen(new e());

	public a_2(TChart.Model chart) {
		super(chart);
		marks.a(false);
	}

	/** Fill gradient (used instead of the series colour while visible). */
	public TChart.Gradient d_() { return gradient; }
	/** Pen of the drop lines from each point to the base. */
	public TChart.Pen d() { return areaLines; }
	/** Line pen. */
	public TChart.Pen m() { return line; }

	@Override
	public void extent(c axis, double[] r) {
		if (values.isEmpty())
			return;
		if (axis == owner.getAxes().i()) {
			r[0] = Math.min(r[0], 0);
			r[1] = Math.max(r[1], values.size() - 1);
		}
		if (axis == vertical)
			for (double v : values) {
				r[0] = Math.min(r[0], v);
				r[1] = Math.max(r[1], v);
			}
	}

	/** Points are listed along the bottom axis. */
	@Override
	public boolean categoryOn(c axis) {
		return axis == owner.getAxes().i();
	}

	@Override
	protected float[] anchor(int index) {
		return new float[] {owner.getAxes().i().pos(index), vertical.pos(values.get(index))};
	}

	@Override
	public void draw(Canvas canvas, Paint p) {
		int n = values.size();
		if (n == 0)
			return;
		c bottom = owner.getAxes().i();
		float base = vertical.pos(vertical.low()), top = base;
		Path path = new Path();
		for (int i = 0; i < n; i++) {
			float x = bottom.pos(i), y = vertical.pos(values.get(i));
			top = Math.min(top, y);
			if (i == 0)
				path.moveTo(x, y);
			else
				path.lineTo(x, y);
		}
		Path fill = new Path(path);
		fill.lineTo(bottom.pos(n - 1), base);
		fill.lineTo(bottom.pos(0), base);
		fill.close();
		p.setStyle(Paint.Style.FILL);
		p.setShader(gradient.visible ? gradient.shader(new RectF(bottom.pos(0), top, bottom.pos(n - 1), base)) : null);
		p.setColor(gradient.visible ? 0xFF000000 : color());
		canvas.drawPath(fill, p);
		if (areaLines.apply(p, color()))
			for (int i = 0; i < n; i++)
				canvas.drawLine(bottom.pos(i), vertical.pos(values.get(i)), bottom.pos(i), base, p);
		if (line.apply(p, color()))
			canvas.drawPath(path, p);
	}
}
