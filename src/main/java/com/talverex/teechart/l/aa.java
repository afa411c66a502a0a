/*
 * Elliptical series that lays out a box, a center and radii from the chart each time v() runs. u()
 * copies the chart's rectangle into g_4, then o() makes its sides even in n(), optionally shrinks
 * it for marks in N() and squares it in L(), and t() applies fixed radii. a(angle, rx, ry) turns
 * an angle into a point using the rotation h_4, and c(x, y) turns a point back into an angle.
 * b(boolean) saves the chart's b_2 settings into the static q when attached and restores them when
 * detached.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.b_2;
import com.talverex.teechart.drawing.Point;

public class aa extends en {

	// chart settings saved by b(false) and restored by b(true)
	private static b_2 q;

	// width and height of the bounding box
	protected int a;

	protected int b;

	// horizontal and vertical radius
	protected int c;

	protected int d_4;

	// center point
	protected int e_4;

	protected int f_4;

	// bounding box
	protected com.talverex.teechart.ac g_4;

	// rotation in radians
	protected double h_4;

	// when true, the box shrinks to leave room for the marks
	protected boolean i;

	// when true, the box is fitted to a circle
	private boolean k_4;

	// rotation in degrees
	private int l;

	// fixed radii; 0 means computed from the box
	private int m;

	private int n;

	private com.talverex.teechart.drawing.i p;

	private boolean j_4 = true;

	private com.talverex.teechart.drawing.e o = com.talverex.teechart.drawing.e.a;

	public aa(com.talverex.teechart.r chart) {
		super(chart);

		f_();
	}

	@Override
	protected Object f_() {
		super.f_();

		Q = false;

		S = false;

		A.n = com.talverex.teechart.h.a_2.a("ValuesAngle");

		i = true;

		return this;
	}

	/**
	 * Rounds each side down to even and up to at least 4, then copies size and center into a, b,
	 * e_4 and f_4; a width of 101 becomes 100, and a width of 3 becomes 2 and then 4.
	 */
	protected void n() {
		com.talverex.teechart.ac rect = g_4;

		// Prevent odd sizes
		if (rect.d % 2 == 1)
			rect.d--;

		if (rect.e % 2 == 1)
			rect.e--;

		if (rect.d < 4)
			rect.d = 4;

		if (rect.e < 4)
			rect.e = 4;

		a = rect.d;
		b = rect.e;

		Point center = g_4.a();

		e_4 = center.x;
		f_4 = center.y;
	}

	/**
	 * t() comes last so fixed radii m and n override whatever N() and L() left in g_4.
	 */
	protected void o() {
		n();

		if (av().a() && i)
			N();

		if (k_4)
			L();

		t();
	}

	protected com.talverex.teechart.drawing.e p() {
		com.talverex.teechart.drawing.e color = o;

		// Falls back first to e.u when y_2.i() holds, else to at() when y_2.K().c().i() is false,
		// and finally to y_2.z().g() if the color still has a() set.
		if (color.a()) {
			if (y_2.i())
				color = com.talverex.teechart.drawing.e.u;
			else if (!y_2.K().c().i())
				color = at();
		}

		return color.a() ? y_2.z().g() : color;
	}

	protected com.talverex.teechart.drawing.i s() {
		return p;
	}

	protected void t() {
		// A nonzero m or n overrides the radius and doubles it into the width or height; otherwise
		// the radius is half the size. Example: e_4 = 200, a = 100, m = 0 gives c = 50 and a box
		// starting at 150 spanning 100; m = 30 gives c = 30 and a box starting at 170 spanning 60.
		if (m != 0) {
			c = m;
			a = c * 2;
		} else
			c = a / 2;

		if (n != 0) {
			d_4 = n;
			b = d_4 * 2;
		} else
			d_4 = b / 2;

		g_4.b = e_4 - c;
		g_4.d = c * 2;

		g_4.c = f_4 - d_4;
		g_4.e = d_4 * 2;
	}

	private static double a(double value, com.talverex.teechart.r chart) {
		int width = chart.Z();
		int height = chart.aa();
		// With zero width or a zero ratio the value passes through unchanged, so a zero size
		// cannot turn it into an infinity or NaN.
		if (width != 0) {
			double ratio = (height * 1.0) / width;
			if (ratio != 0.0)
				value = (value * 1.0) / ratio;
		}
		return value;
	}

	void u() {
		g_4 = y_2.U().b();
	}

	private void L() {
		double ratio = a(y_2.aa() * 1.0 / y_2.Z(), y_2);

		// t() first sets c and d_4 and a centered box of width 2c and height 2d_4; the longer side
		// is then cut by delta at both ends so the radii agree after scaling by ratio, and n()
		// refreshes the fields.
		t();

		if (com.talverex.teechart.j.f.a(d_4 * ratio) < c) {
			// Adjust width
			int delta = c - com.talverex.teechart.j.f.a(ratio * d_4);

			g_4.b += delta;
			g_4.d -= delta * 2;
		}
		else {
			// Adjust height
			int delta = d_4 - com.talverex.teechart.j.f.a(c * 1.0 / ratio);

			g_4.c += delta;
			g_4.e -= delta * 2;
		}

		n();
	}

	private void N() {
		// size is av().w().d(), plus twice av().j().i() when av().j().d() holds; the box shrinks
		// by y_2.I().y() + size at top and bottom, and by size plus ba() and the painter's b() of
		// the CharForHeight text at left and right.
		int size = av().w().d();

		if (av().j().d()) {
			size += com.talverex.teechart.j.f.a(av().j().i() * 2);
		}

		// Applied to the painter before its y() and b() are read for the margins.
		y_2.I().a(av().u());

		// Adjust y
		int dy = y_2.I().y() + size;
		g_4.c += dy;
		g_4.e -= dy * 2;

		// Adjust x
		int dx = com.talverex.teechart.j.f.a(size + (ba() + y_2.I().b(com.talverex.teechart.h.a_2.a("CharForHeight"))));
		g_4.b += dx;
		g_4.d -= dx * 2;

		n();
	}

	@Override
	protected void v() {
		super.v();

		u();

		o();
	}

	@Override
	public int a(int x, int y) {
		// Hit test reports the whole bounding box as point 0 and anything else as -1.
		return com.talverex.teechart.drawing.k.a(new Point(x, y), g_4) ? 0 : -1;
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int index, com.talverex.teechart.drawing.e color,
			com.talverex.teechart.drawing.b fill) {
		p();
	}

	@Override
	public void a_(boolean value) {
		super.a_(value);

		// Saves the chart settings when x is false after the change and restores them when it is
		// true.
		b(!this.x);
	}

	@Override
	public void o_() {
		this.b(true);
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		// A null chart restores the saved settings while y_2 still refers to the old chart; a
		// different chart is then attached and its settings saved.
		if (chart == null)
			this.b(true);

		if (chart != this.y_2) {
			super.a(chart);

			if (this.y_2 != null)
				b(false);
		}
	}

	protected void b(boolean restore) {
		if (this.y_2 != null) {
			com.talverex.teechart.drawing.n painter = this.y_2.I();

			// Nothing is saved or restored while painter.w() is true; a null painter does not
			// block it.
			if (painter == null || !painter.w()) {
				if (restore) {
					if (q != null)
						this.y_2.H().a(q);

					q = null;
				} else if (q == null) {
					q = new b_2();

					b_2 settings = this.y_2.H();
					q.a(settings);

					// The copy is taken before settings are changed, so restoring brings back the
					// values from before b(false) ran.
					if (settings.f()) {
						settings.a(false);
						settings.a(360);
						settings.b(315);
						settings.e(0);
					}

					settings.c(0);
				}
			}
		}
	}

	public int x() {
		return l;
	}

	public void i_(int value) {
		// Java's % keeps the sign, so 450 gives 90 and -90 stays -90; h_4 follows l in radians, 90
		// giving about 1.5708.
		l = b(l, value % 360);

		h_4 = l * 0.017453292519943295;
	}

	public Point a(double angle, double radiusX, double radiusY) {
		// The rotation h_4 is added to every angle; the sine term is subtracted from the center,
		// so positive angles place points above it when y grows downward.
		double sin = Math.sin(h_4 + angle);
		double cos = Math.cos(h_4 + angle);
		int centerX = e_4;
		int px = com.talverex.teechart.j.f.a(cos * radiusX) + centerX;
		int py = f_4 - com.talverex.teechart.j.f.a(sin * radiusY);
		return new Point(px, py);
	}

	@Override
	public boolean a(com.talverex.teechart.b.c axis) {
		return true;
	}

	// angle in radians of the point (x, y) around the center, measured from the rotation
	public double c(int x, int y) {
		double result;

		// A point straight below the center gives -pi/2 and one straight above or at it gives
		// pi/2; otherwise both offsets are divided by the radii so an ellipse maps like a circle.
		if (x - e_4 == 0) {
			if (y > f_4)
				result = -1.5707963267948966;
			else
				result = 1.5707963267948966;
		} else if (d_4 != 0 && d_4 != 0)
			result = com.talverex.teechart.j.f.c((double) (f_4 - y) / d_4, (double) (x - e_4) / c);
		else
			result = 0.0;

		// Negative results are moved into 0 to 2 pi before the rotation is removed and wrapped
		// again; with h_4 = pi/2, a point straight above the center yields 0.
		double angle = (result < 0.0 ? result + 6.283185307179586 : result) - h_4;

		return angle < 0.0 ? angle + 6.283185307179586 : angle;
	}

	public int y() {
		return c;
	}

	public int p_() {
		return d_4;
	}

	public int A() {
		return e_4;
	}

	public int q_() {
		return f_4;
	}

	public int C() {
		return a;
	}

	public int D() {
		return b;
	}

	public com.talverex.teechart.ac E() {
		return g_4;
	}

	public com.talverex.teechart.drawing.e F() {
		return o;
	}

	public void b(com.talverex.teechart.drawing.e color) {
		// A nonzero w_2.a() is applied to the new color through color.b; otherwise the color goes
		// through a(o, color).
		if (w_2.a() != 0)
			o = color.b(w_2.a());
		else
			o = a(o, color);
	}

	public com.talverex.teechart.drawing.i G() {
		// Created on first call, so s() returns null until G() has run.
		if (p == null)
			p = new com.talverex.teechart.drawing.i(y_2);

		return p;
	}

	public boolean r_() {
		return k_4;
	}

	public void c(boolean value) {
		// Turning this on makes o() fit the box to a circle through L().
		k_4 = a(k_4, value);
	}

}
