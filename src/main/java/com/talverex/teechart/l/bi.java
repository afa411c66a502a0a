/*
 * Keeps one value, stored at index 0 of G and clamped to the range from h to i, together with the
 * areas and styled parts used to draw it. Drawing goes from c() to e(painter): n() recomputes area
 * a from n or from the chart, and area b from a. f(painter) then draws the W() frame, and
 * e(painter) calls the empty hooks a, b and c, each with the painter prepared by a(painter, font,
 * brush). The cb parts L, N, O, P and T, the brush U and the fl W are created lazily from palette
 * p. Setting a new palette drops ac_2, ad, t and q so that they rebuild with the new colors. x()
 * and X() write font and style settings onto u(), which returns null in this class.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

import java.util.Random;

public class bi
	extends en
{

	/**
	 * Read by M() to choose between j.a and j.b for U()'s brush; only the chart constructor sets
	 * it true, so the no-argument constructor leaves it false.
	 */
	private boolean af;

	private int ae;

	private cb ac_2;

	private cb ad;

	/**
	 * Replaced on every n() call by o(); hit testing in a(int, int) and the W() frame both read
	 * it.
	 */
	protected com.talverex.teechart.ac a;

	/**
	 * Derived from a by p(), then moved by W().c(b) when W().b() is true.
	 */
	protected com.talverex.teechart.ac b;

	/**
	 * Set by n() to S() minus R().
	 */
	protected double c_4;

	protected double h;

	protected double i;

	protected double j_4;

	protected double k;

	protected double l;

	protected double m;

	private fl o;

	/**
	 * x(), L, N, O, P and T read this field directly, without the fallback that V() applies, so a
	 * palette must be in place before they run.
	 */
	private com.talverex.teechart.drawing.e[] p;

	private com.talverex.teechart.drawing.b q;

	private cb r_3;

	private cb s;

	/**
	 * Starts as ac.a; o() copies it into a only when n.j() is false, and uses the chart's ac().U()
	 * otherwise.
	 */
	private com.talverex.teechart.ac n = com.talverex.teechart.ac.a;

	private cb t;

	public bi()
	{
		super((com.talverex.teechart.r) null);
	}

	public bi(com.talverex.teechart.r _chart)
	{
		super(_chart);
		this.af = true;
	}

	protected void n()
	{
		// o() must run before p(), because p() builds b from the a that o() has just set.
		o();
		p();

		c_4 = S() - R();
		if (W().b())
		{
			// Both arguments are the negated W().c(b), so b shifts by the same amount on each.
			b.a(
			-W().c(b),
			-W().c(b));
		}

	}

	protected void o()
	{
		if (n.j())
		{
			a = ac()
					.U();
		} else
		{
			com.talverex.teechart.ac themeBounds = t();
			// a becomes a separate instance built from n's four fields, so later changes to a
			// leave n as it was.
			a = new com.talverex.teechart.ac(
					themeBounds.b,
					themeBounds.c,
					themeBounds.d,
					themeBounds.e);
		}
	}

	protected void p()
	{
		b =
				com.talverex.teechart.ac.a(
				a.c(),
				a.e(),
				a.d(),
				a.f());
	}

	public com.talverex.teechart.ac t()
	{
		return n;
	}

	public void a(com.talverex.teechart.ac bounds)
	{
		// Only stored here; it takes effect at the next n(), where a null value would fail at
		// n.j() in o().
		this.n = bounds;
	}

	/**
	 * Sets a random first value between the minimum and the maximum value.
	 */
	@Override
	protected void c(int max)
	{
		Random random = new Random();
		// The value is drawn uniformly from R() up to S(); when S() is unbounded, 1000 replaces
		// it. With R() 0, S() 100 and nextDouble() 0.25 the result is 25, which is passed to
		// a(double).
		double max2 = S();
		if (max2 == Double.POSITIVE_INFINITY)
		{
			max2 = 1000;
		}
		a((max2 - R())
				* random.nextDouble()
				+ R());
	}

	@Override
	public void I()
	{

		// u() returns null in this class, so X() runs only when a subclass supplies a u(); it
		// always runs before super.I().
		if (u() != null)
		{
			X();

		}

		super.I();
	}

	/**
	 * Empty hook; e(painter) calls a, b and c in that order, and does not call d.
	 */
	protected void a(com.talverex.teechart.drawing.n painter)
	{
	}

	protected void b(com.talverex.teechart.drawing.n painter)
	{
	}

	protected void c(com.talverex.teechart.drawing.n painter)
	{
	}

	protected void d(com.talverex.teechart.drawing.n painter)
	{
	}

	public com.talverex.teechart.b.c u()
	{
		return null;
	}

	@Override
	public void c()
	{
		// The chart's painter is cast to drawing.k, and e(painter) casts it again for each hook.
		e((com.talverex.teechart.drawing.k) y_2.I());
	}

	public void e(com.talverex.teechart.drawing.n painter)
	{
		if (u() != null)
		{
			// n() runs first so that a and b are current before the frame and the hooks draw.
			n();
			f(painter);
			// a gets the painter with only the U() brush applied, b with only u()'s m() font, and
			// c with the painter unchanged. Every call returns the same painter object, so a
			// setting applied for one hook is still present for the next.
			a((com.talverex.teechart.drawing.k)
					a(painter, null, U()));
			b((com.talverex.teechart.drawing.k)
					a(painter, u().m(), null));
			c((com.talverex.teechart.drawing.k)
					a(painter, (com.talverex.teechart.drawing.d) null,
					(com.talverex.teechart.drawing.b) null));
		}
	}

	protected com.talverex.teechart.drawing.n a(com.talverex.teechart.drawing.d f,
			com.talverex.teechart.drawing.b brush)
	{
		return a(y_2.I(), f, brush);
	}

	protected com.talverex.teechart.drawing.n a(com.talverex.teechart.drawing.n painter,
			com.talverex.teechart.drawing.d font,
			com.talverex.teechart.drawing.b faces)
	{
		// Only non-null arguments are applied, and the same painter that was passed in is
		// returned.
		if (font != null)
			painter.a(font);
		if (faces != null)
			painter.a(faces);
		return painter;
	}

	protected void f(com.talverex.teechart.drawing.n painter)
	{
		if (W().b())
			W().a(painter, a);
	}

	protected void a(com.talverex.teechart.drawing.n painter,
			Point point1,
			Point point2,
			Point point3,
			Point point4,
			Point point5,
			Point point6)
	{
		T().a(painter,
				point1,
				point2,
				point3,
				point4,
				point5,
				point6);
	}

	protected void a(com.talverex.teechart.drawing.n painter, Point point1, Point point2)
	{
		// With point1 at (100, 50), P().h() 10 and P().k() 20, and j.f.a(5.0) giving 5, the points
		// are (105, 50), (95, 50), (105, 70) and (95, 70).
		Point point3 =
				new Point(point1.x
						+ com.talverex.teechart.j.f.a(P().h() / 2.0), point1.y);
		Point point4 =
				new Point(point1.x
						- com.talverex.teechart.j.f.a(P().h() / 2.0), point1.y);
		Point point5 =
				new Point(point1.x
						+ com.talverex.teechart.j.f.a(P().h() / 2.0), point1.y
						+ P().k());
		Point point6 =
				new Point(point1.x
						- com.talverex.teechart.j.f.a(P().h() / 2.0), point1.y
						+ P().k());
		// point2 goes fourth, between the two points level with point1 and the two points lowered
		// by P().k().
		P().a(painter, point1, point3, point4, point2, point5, point6);
	}

	// Applies this series' fonts and colors while the chart style is still the default one.
	protected void x()
	{
		// Runs only when A() holds, and A() has already checked that u() is non-null. The colors
		// come from palette entries 20 and 21 through a(index, p).
		if (A())
		{
			u().m().c(true);
			u().e().a(true);
			u().e().u().a(a(20, p));
			u().F().a(true);
			u().F().u().a(12);
			u().F().u().a(a(21, p));

			u().e().u().a("Arial");
			u().e().u().a(16);
			u().e().u().a(true);
		}
	}

	private void X()
	{

		// Unlike x(), these settings are written with no A() check; the only caller is I(), and it
		// calls this only when u() is non-null.
		u().m().c(true);
		u().e().a(true);

		u().e().u().a(com.talverex.teechart.drawing.e.e);
		u().F().u().a(com.talverex.teechart.drawing.e.e);

		u().F().a(true);
		u().e().u().a("Verdana");
		u().F().b("");
		u().e().u().a(8);
		u().e().u().a(false);

		u().D().a(4);
		u().z().a(2);
	}

	// Returns true while the chart style properties still hold their default values.
	protected boolean A()
	{
		// Each test runs only while all earlier ones have passed, so the first mismatch decides
		// the result; a null u() gives false at once.
		boolean result =
				u() != null;
		if (result)
		{
			result = u().e().a();
		}
		if (result)
		{
			result = u().e().u().a().equals("Default");
		}
		if (result)
		{
			result = u().e().u().b() == 11;
		}
		if (result)
		{
			result = !u().e().u().c();
		}

		if (result)
		{
			result = !u().e().u().d();
		}

		if (result)
		{
			// A color counts as default when it equals either e.a(255, 0, 0, 0) or e.e.
			result =
					u().e().u().g().equals(
					com.talverex.teechart.drawing.e.a(255, 0, 0, 0))
							|| u().e().u().g().equals(
							com.talverex.teechart.drawing.e.e);
		}

		if (result)
		{
			result = !u().e().u().f();
		}

		if (result)
		{
			result = !u().e().u().e();
		}

		if (result)
		{
			result = u().F().a();
		}
		if (result)
		{
			result = u().F().u().a().equals("Default");
		}

		if (result)
		{
			// F must also have empty text, in addition to default font settings.
			result = u().F().x().length() == 0;
		}

		if (result)
		{
			result = u().F().u().b() == 11;
		}

		if (result)
		{
			result = !u().F().u().c();
		}

		if (result)
		{
			result = !u().F().u().d();
		}

		if (result)
		{
			result =
					u().F().u().g().equals(
					com.talverex.teechart.drawing.e.a(255, 0, 0, 0))
							|| u().F().u().g().equals(
							com.talverex.teechart.drawing.e.e);
		}

		if (result)
		{
			result = !u().F().u().f();
		}

		if (result)
		{
			result = !u().F().u().e();
		}
		if (result)
		{
			// The m() part must pass six checks of its own: color, i() equal to 2, d(), and the
			// h(), g() and a() constants, plus e() equal to 0.
			result =
					u().m().f().equals(
					com.talverex.teechart.drawing.e.a(255, 64, 64, 64));
		}

		if (result)
		{
			result = u().m().i() == 2;
		}

		if (result)
		{
			result = u().m().d();
		}

		if (result)
		{
			result =
					u().m().h() == com.talverex.teechart.drawing.f.a;
		}

		if (result)
		{
			result =
					u().m().g() == com.talverex.teechart.drawing.r.a;
		}

		if (result)
		{
			result =
					u().m().a() == com.talverex.teechart.drawing.g.a;
		}

		if (result)
		{
			result = u().m().e() == 0;
		}

		return result;
	}

	@Override
	public void e()
	{
		x();
		super.e();
	}

	@Override
	public int a(int x, int y)
	{
		// Returns 0 when a contains the point and -1 otherwise; no other index is ever returned.
		return a.d(x, y) ? 0 : -1;
	}

	// Returns the palette entry at the given index, wrapping around the palette length.
	public static com.talverex.teechart.drawing.e a(int index, com.talverex.teechart.drawing.e[] color)
	{
		// The length is subtracted until the index fits: with 27 entries, 30 becomes 3 and 57 also
		// becomes 3. Negative indexes are not wrapped, and with an empty array the loop never
		// ends.
		while (index > color.length - 1)
			index = index - color.length;
		com.talverex.teechart.drawing.e result = color[index];
		return result;
	}

	public int C()
	{
		return ae;
	}

	/**
	 * Capped at S(), as E and F are; G instead is raised to at least R().
	 */
	public double D()
	{
		return Math.min(m, S());
	}

	public double E()
	{
		return Math.min(l, S());
	}

	public double F()
	{
		return Math.min(this.k, S());
	}

	public double G()
	{
		return Math.max(this.j_4, R());
	}

	public cb L()
	{
		// Built once from palette entries 8, 7 and 6; the palette setter clears it, so the next
		// call rebuilds it with the new colors.
		if (ac_2 == null)
		{
			ac_2 = new cb(y_2, this);
			ac_2.a(ca.u);
			ac_2.d(5);
			ac_2.r().b(true);
			ac_2.r().c(com.talverex.teechart.drawing.e.e);

			ac_2.l().b(true);

			ac_2.l().a(com.talverex.teechart.drawing.j.b);
			ac_2.l().a(a(8, this.p));
			ac_2.l().b(a(7, this.p));
			ac_2.l().c(a(6, this.p));
		}
		return ac_2;
	}

	public boolean M()
	{
		return af;
	}

	public void b(boolean enabled)
	{
		// Only x() runs afterwards. U()'s cached brush keeps the j value chosen from the old flag
		// until the palette setter clears q.
		this.af = a(this.af, enabled);
		x();
	}

	public cb N()
	{
		// Built once from palette entries 11, 10 and 9, and cleared by the palette setter.
		if (ad == null)
		{
			ad = new cb(y_2, this);
			ad.a(ca.q);
			ad.d(5);
			ad.r().b(true);
			ad.r().c(com.talverex.teechart.drawing.e.e);

			ad.l().b(true);
			ad.l().a(com.talverex.teechart.drawing.j.b);
			ad.l().a(a(11, this.p));
			ad.l().b(a(10, this.p));
			ad.l().c(a(9, this.p));
		}
		return ad;
	}

	public cb O()
	{
		// Built once from palette entry 12, and cleared by the palette setter.
		if (t == null)
		{
			t = new cb(y_2, this);
			t.b(true);
			t.a(ca.q);
			t.r().b(true);
			t.r().c(com.talverex.teechart.drawing.e.o);
			t.r().a(50);
			t.q().b(a(12, this.p));
		}
		return t;
	}

	public cb P()
	{
		// Built once from palette entry 23; the palette setter does not clear it, so it keeps its
		// first colors.
		if (s == null)
		{
			s = new cb(y_2, this);
			s.a(ca.t);
			s.a(com.talverex.teechart.drawing.e.c);
			s.d(2);
			s.c(2);

			s.q().b(a(23, this.p));
		}
		return s;
	}

	public void a(double value)
	{
		// Index 0 of G is written only when the value differs from the clamped Q(), and ab()
		// follows that write.
		if (Q() != value)
		{
			G.b(0, value);
			ab();
		}
	}

	public double Q()
	{
		// When there are no values yet, B(0) is called before G.c(0) is read.
		if (au() == 0)
		{
			B(0);
		}
		// The result is clamped to S(): with S() 100 and 150 stored, 100 is returned.
		return Math.min(G.c(0), S());
	}

	public double R()
	{
		return h;
	}

	public double S()
	{
		return i;
	}

	public cb T()
	{
		// Built once from palette entry 22; the palette setter does not clear it.
		if (r_3 == null)
		{
			r_3 = new cb(y_2, this);
			r_3.a(ca.s);
			r_3.a(com.talverex.teechart.drawing.e.c);
			r_3.d(20);
			r_3.q().b(a(22, this.p));
		}

		return r_3;
	}

	public com.talverex.teechart.drawing.b U()
	{
		// Built once from V() entries 3, 4 and 5; M() picks j.a or j.b only at creation.
		if (q == null)
		{
			q = new com.talverex.teechart.drawing.b(y_2);
			q.b(true);
			q.a(true);
			q.a(0);

			q.d().b(true);
			q.d().a(a(3, V()));
			q.d().b(a(4, V()));
			q.d().c(a(5, V()));
			q.d().b(true);
			if (M())
			{
				q.d().a(com.talverex.teechart.drawing.j.a);
			} else
			{
				q.d().a(com.talverex.teechart.drawing.j.b);
			}
		}
		return q;
	}

	public com.talverex.teechart.drawing.e[] V()
	{
		// A null or empty p is replaced by the chart painter's o() palette, which is then kept in
		// p.
		if (p == null || p.length == 0)
		{

			p = y_2.I().o();
		}
		return p;
	}

	public void a(com.talverex.teechart.drawing.e[] palette2)
	{
		this.p = palette2;
		// W() is reached only after p is set, so an fl created here also gets the new palette.
		// ac_2, ad, t and q are dropped and rebuild from it, while s, r_3 and the colors already
		// set by x() stay as they were.
		W().a(this.p);

		ac_2 = null;
		ad = null;
		t = null;
		q = null;

		ab();

	}

	public fl W()
	{
		if (o == null)
		{
			// Built from the chart's ac() and V(), so creating it also fills p when p was empty.
			o = new fl(ac(), V(), false);
		}

		return o;
	}

	/**
	 * Holds 27 entries, and the three tables below hold 24 each. Every palette index read in this
	 * class is 23 or less, so each one fits all four tables without wrapping.
	 */
	public static com.talverex.teechart.drawing.e[] d = new com.talverex.teechart.drawing.e[]
	{
			com.talverex.teechart.drawing.e.a(0, 0, 254),
			com.talverex.teechart.drawing.e.a(170, 206, 255),
			com.talverex.teechart.drawing.e.a(26, 58, 104),
			com.talverex.teechart.drawing.e.a(147, 172, 209),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(147, 172, 209),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(171, 139, 72),
			com.talverex.teechart.drawing.e.a(253, 190, 91),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(255, 213, 142),
			com.talverex.teechart.drawing.e.a(4, 85, 131),
			com.talverex.teechart.drawing.e.a(9, 92, 138),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(22, 66, 112),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(207, 220, 233),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(128, 128, 128),
			com.talverex.teechart.drawing.e.a(192, 192, 192),
			com.talverex.teechart.drawing.e.a(224, 224, 224)
	};
	public static com.talverex.teechart.drawing.e[] e_4 = new com.talverex.teechart.drawing.e[]
	{
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(50, 50, 50),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(15, 15, 15),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(15, 15, 15),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100)
	};
	public static com.talverex.teechart.drawing.e[] f_4 = new com.talverex.teechart.drawing.e[]
	{
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(50, 50, 50),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(170, 170, 130),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(40, 40, 40),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100)
	};
	public static com.talverex.teechart.drawing.e[] g_4 = new com.talverex.teechart.drawing.e[]
	{
			com.talverex.teechart.drawing.e.a(5, 55, 125),
			com.talverex.teechart.drawing.e.a(10, 120, 200),
			com.talverex.teechart.drawing.e.a(5, 90, 160),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(10, 10, 10),
			com.talverex.teechart.drawing.e.a(100, 40, 40),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 200, 30),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(200, 115, 60),
			com.talverex.teechart.drawing.e.a(150, 50, 10),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a(130, 130, 130),
			com.talverex.teechart.drawing.e.a,
			com.talverex.teechart.drawing.e.a(30, 30, 30),
			com.talverex.teechart.drawing.e.a(255, 30, 30),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100),
			com.talverex.teechart.drawing.e.a(100, 100, 100)
	};

}
