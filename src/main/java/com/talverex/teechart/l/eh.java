/*
 * A chart column whose outline points live in the ej series b and are mapped through the owning
 * db's axes into the Point array g. a(painter, index) draws the outline with the db's or its own
 * pen and brush, at the db's depth when H().o() holds. f is the column's place in its ei list and
 * selects its value in db.A() and its text in db.aA(); setting the value calls db.bc().
 */
package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

public class eh extends com.talverex.teechart.al {
	private int f;
	private Point[] g;
	private int h;
	private boolean c;
	private ej b;
	private boolean d;
	private boolean e;
	public db a;

	public int a() {
		return this.f;
	}

	public void a(int index) {
		this.f = index;
	}

	public eh(ei list, com.talverex.teechart.r chart) {
		super(chart);
		// Without a list, a stays null, and every method that reads a needs it set before use.
		this.a(chart);
		this.c = true;
		this.b = new ej();
		this.b.a(this);
		this.b.aB().a(fx.a);
		this.b.h(false);
		this.d = true;
		this.e = true;
		if (list != null) {
			this.a = list.a();
			this.a.b(0.0D, 0.0D);
		}

	}

	public boolean b() {
		com.talverex.teechart.ac rect = new com.talverex.teechart.ac();
		// When H().e() is false the column always counts as visible; otherwise the span of b's
		// values becomes a pixel rectangle, with b and c as left and top, d and e as width and
		// height.
		boolean result = !this.ac().H().e();
		if (!result) {
			com.talverex.teechart.b.c horizAxis = this.a.aL();
			rect.b = horizAxis.g(this.d().aB().k());
			rect.d = horizAxis.g(this.d().aB().j()) - rect.b;
			// Inverted axes swap the edges so the width and height stay non-negative.
			if (horizAxis.q()) {
				int left = rect.b;
				int right = rect.d();
				rect.b = right;
				rect.d = left - rect.b;
			}

			com.talverex.teechart.b.c vertAxis = this.a.aM();
			rect.c = vertAxis.g(this.d().aC().j());
			rect.e = vertAxis.g(this.d().aC().k()) - rect.c;
			if (vertAxis.q()) {
				int top = rect.c;
				rect.c = rect.f();
				rect.e = top - rect.c;
			}

			// The rectangle from U().b() is clipped in place against that span.
			result = this.a(this.ac().U().b(), rect);
		}

		return result;
	}

	// Clips target to bounds; true when something of it is left
	private boolean a(com.talverex.teechart.ac target, com.talverex.teechart.ac bounds) {
		if (bounds.b > target.b) {
			target.b = bounds.b;
		}

		if (bounds.d() < target.d()) {
			target.d = bounds.d() - target.b;
		}

		if (bounds.c > target.c) {
			target.c = bounds.c;
		}

		if (bounds.f() < target.f()) {
			target.e = bounds.f() - target.c;
		}

		// Empty is told by right below left or bottom above top; zero size still counts as
		// visible.
		return target.d() >= target.b && target.f() >= target.c;
	}

	public void a(com.talverex.teechart.drawing.n painter, int index) {
		// Needs b active with at least two points and a visible span.
		if (this.d().az() && this.d().au() > 1 && this.b()) {
			if (this.g()) {
				painter.a(this.a.J());
			} else {
				painter.a(this.k());
			}

			if (this.h()) {
				painter.a(this.a.A_());
				com.talverex.teechart.drawing.e color = this.a.j(index);
				painter.j().c(color);
				this.a(color);
				// h only applies when positive.
				if (this.h > 0) {
					painter.j().a(this.h);
				}
			} else {
				painter.a(this.f());
				this.a(this.f().f());
			}

			this.e();
			boolean withDepth = this.a.ac().H().o();
			int z = 0;
			if (withDepth) {
				z = this.a.a(index);
			}

			// The c flag, set through a(boolean), picks between the two painter calls in each
			// case.
			if (withDepth) {
				if (this.c) {
					painter.b(z, this.g);
				} else {
					painter.d(z, this.g);
				}
			} else if (this.c) {
				painter.a(this.g);
			} else {
				painter.c(this.g);
			}
		}

	}

	public com.talverex.teechart.ac c() {
		return com.talverex.teechart.drawing.k.f(this.e());
	}

	public ej d() {
		return this.b;
	}

	/**
	 * e() rebuilds g from the values first, so the shift holds only until the next e() call, such
	 * as the next draw.
	 */
	public void a(int dx, int dy) {
		this.e();

		for(int index = 0; index < this.g.length; ++index) {
			this.g[index].x += dx;
			this.g[index].y += dy;
		}

	}

	public Point[] e() {
		com.talverex.teechart.b.c horizAxis = this.a.aL();
		com.talverex.teechart.b.c vertAxis = this.a.aM();
		fu xValues = this.d().aB();
		fu yValues = this.d().aC();
		int count = this.d().au();
		this.g = new Point[count];
		Point[] points = this.g;

		for(int index = 0; index < count; ++index) {
			points[index] = new Point(horizAxis.g(xValues.c(index)), vertAxis.g(yValues.c(index)));
		}

		return points;
	}

	public com.talverex.teechart.drawing.b f() {
		return this.d().w_2;
	}

	public void a(boolean filled) {
		this.c = this.a(this.c, filled);
	}

	public boolean g() {
		return this.d;
	}

	public void a(com.talverex.teechart.drawing.e color) {
		this.d().a(color);
	}

	public boolean h() {
		return this.e;
	}

	public double i() {
		return this.a.A().c(this.f);
	}

	public void a(double value) {
		this.a.A().b(this.f, value);
		this.a.bc();
	}

	public int b(double x, double y) {
		return this.d().b(x, y);
	}

	public String j() {
		return this.a.aA().a(this.f);
	}

	public void a(String text) {
		this.a.aA().a(this.f, text);
		this.d().e(text);
	}

	public com.talverex.teechart.drawing.d k() {
		return this.d().n();
	}
}
