/*
 * Clock series that draws hour, minute and second hands from the current time around the center
 * A(), q_(). Hour labels are Roman numerals or plain numbers depending on s. While attached to a
 * chart it keeps a 1000 ms schedule of k through y_2.X(): S() schedules it, T() passes -1 instead,
 * and ad's run redraws and schedules itself again.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.l_2;

public class ac extends ar {

	// hour labels used unless s is ae.a
	private static final String[] o = { "I", "II", "III", "IV", "V", "VI", "VII", "VIII", "IX", "X", "XI", "XII" };

	private ae s = ae.b;

	final int j;

	// redraws the series every second while attached to a chart
	final Runnable k;

	// hour, minute and second hands
	private com.talverex.teechart.drawing.d p;

	private com.talverex.teechart.drawing.d q;

	private com.talverex.teechart.drawing.d r;

	public ac(com.talverex.teechart.r chart) {
		super(chart);

		// j matches the 1000 used in S(); i_(90) rotates the face so that, with the angle formulas
		// in c(), twelve o'clock lies straight up, and c(true) makes the face circular.
		j = 1000;
		k = new ad(this);

		p = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);
		q = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);
		r = new com.talverex.teechart.drawing.d(chart, com.talverex.teechart.drawing.e.e);

		w_().d(false);
		h(false);

		A_().b(true);

		A_().a(true);

		d(true);

		i_(90);

		c(true);

		B(0);
	}

	public ac() {
		this(null);
	}

	private void S() {
		if (this.y_2 != null)
			y_2.X().a(1000, this.k);
	}

	private void T() {
		if (this.y_2 != null)
			y_2.X().a(-1, this.k);
	}

	@Override
	protected Object f_() {
		return super.f_();
	}

	@Override
	public void a(com.talverex.teechart.r chart) {
		if (this.y_2 != chart) {
			// T runs while y_2 is still the old chart, so the old chart's schedule is the one
			// passed -1; S runs after super.a, so the new chart gets the 1000 ms schedule.
			this.T();
			super.a(chart);
			a(30.0);
			if (y_2 != null) {
				y_2.L().a(false);
			}
			p.a(this.y_2);
			q.a(this.y_2);
			r.a(this.y_2);
			this.S();
		}
	}

	private Point c(double degrees, double length) {
		// length is a multiple of half the radius, so 1.3 reaches 0.65 of it and 1.8 reaches 0.9.
		return a(degrees * 0.017453292519943295, y() * length * 0.5, p_() * length * 0.5);
	}

	@Override
	public void I() {
		this.T();
		super.I();
	}

	@Override
	protected void c() {
		l_2 now = l_2.i();
		int hour = now.e();
		int minute = now.f();
		int second = now.g();
		int millis = now.h();

		com.talverex.teechart.drawing.n painter = y_2.I();
		painter.a(A_());
		painter.j().c(at());

		// hour hand
		if (p.d()) {
			painter.a(p);
			// At 3:00 the angle is 360 - 180*360/720 = 270 degrees, which with the 90 degree
			// rotation points right; hours past 12 give negative angles that sin and cos wrap
			// around.
			Point end = c(360.0 - (hour * 60.0 + minute) * 360.0 / 720.0, 1.3);
			painter.a(true, new Point(A(), q_()), end, 14, 20, as());
		}

		// minute hand
		if (q.d()) {
			painter.a(q);
			Point end = c(360.0 - minute * 360.0 / 60.0, 1.7);
			painter.a(true, new Point(A(), q_()), end, 10, 16, as());
		}

		// second hand
		Point end = c(360.0 - (second + millis / 1000.0) * 360.0 / 60.0, 1.8);
		if (r.d()) {
			painter.a(r);
			painter.g(A(), q_(), as());
			painter.d(end, as());
		}

		if (l.g()) {
			com.talverex.teechart.drawing.e color = l.r().f();
			l.a(painter, color);
			l.a(end, color);
		}
	}

	// maps the angle of a mark back to an hour from 1 to 12
	@Override
	protected String a(double angle, int index) {
		int hour = com.talverex.teechart.j.d.b((360.0 - angle) / 30.0);
		// A quotient giving 0 maps to 12, keeping hour - 1 from indexing below o's first entry.
		if (hour == 0)
			hour = 12;
		String text;
		if (s == ae.a)
			text = Integer.toString(hour);
		else
			text = o[hour - 1];
		return text;
	}

	@Override
	protected int l() {
		return 1;
	}

	@Override
	public String k() {
		return com.talverex.teechart.h.a_2.a("GalleryClock");
	}

}
