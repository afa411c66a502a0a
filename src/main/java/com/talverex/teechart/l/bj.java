/*
 * Computes positions and axis extents for a stackable series according to the stack mode k_4,
 * which t() copies to every bj in the chart. In modes bl.a and bl.b each value keeps its own
 * position. In bl.c each value sits on the sum of the earlier series at the same index; in the
 * other modes that running sum is expressed as a percent of the total, and under bl.d the extents
 * are fixed to 0 and 100. a(int, boolean) builds the sums, g, f and e_ turn them into pixels, and
 * points are drawn and hit-tested through the lazily created ex j_4.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.drawing.Point;

/**
 * Base class for series that can be stacked.
 */
public class bj
	extends
		j
{

	private transient ed d;

	@Override
	public void b(en original)
	{
		// Copies the ex style and the mode from another bj, without spreading the mode to other
		// series.
		if (original instanceof bj)
		{
			final bj series = (bj) original;

			if (series.j_4 != null)
			{
				this.E().a(series.j_4);
			}
			k_4 = series.k_4;
		}

		super.b(original);
	}

	// Copies this series' stack mode to the other stackable series of the chart.
	private void t()
	{
		// This series is included in the loop, and plain assignment is used, so no ab() call is
		// made per series.
		if (y_2 != null)
			for (int t = 0; t < y_2.V(); t++)
			{
				en s = y_2.b(t);
				if (s instanceof bj)
				{
					((bj) s).k_4 = k_4;
				}
			}
	}

	protected ex j_4;

	protected bl k_4 = bl.a;

	public bj(com.talverex.teechart.r panel)
	{
		super(panel);
	}

	public bj()
	{
		this((com.talverex.teechart.r) null);
	}

	/**
	 * Sets the stack mode and applies it to the other stackable series.
	 */
	public void a(bl value)
	{
		if (this.k_4 != value)
		{
			this.k_4 = value;

			t();
			ab();
		}
	}

	public ex E()
	{
		if (j_4 == null)
		{
			j_4 = new ex(y_2, this);
		}
		return j_4;
	}

	@Override
	public void a(com.talverex.teechart.r view)
	{
		super.a(view);
		if (j_4 != null)
		{
			j_4.a(y_2);
		}
	}

	protected boolean a_(en series)
	{
		return a((cq) series);
	}

	protected ec a(int index, ec style)
	{
		return d != null
				? d.a(this, index, style)
				: style;
	}

	private int u()
	{
		return ap() ? this.aM().B : this.aL().B;
	}

	// Pixel position of the value stacked on top of the preceding series.
	private int a(int valueIndex, double value)
	{
		// Example in bl.d: earlier series 10, this series 20 and a later series 30 give 30*100/60
		// = 50, which is passed to e(). A total of zero falls back to u().
		double sum1 = a(valueIndex, false) + value;

		int sum2;

		if (k_4 == bl.c)
		{
			sum2 = Math.min(u(), this.e(sum1));
		} else
		{
			double sum = a(valueIndex, true);
			sum2 =
					sum != 0 ? this.e((sum1 * 100) / sum) : u();
		}

		return sum2;
	}

	// Sums the values at the given index of the visible stackable series, on the same side of zero.
	private double a(int index, boolean includeThis)
	{
		// Only values with the same sign as this series' own value are added; zeros are never
		// added.
		double current = G.c(index);

		double sum = 0;

		for (int s = 0; s < y_2.V(); s++)
		{
			en series = y_2.b(s);

			// With includeThis false the loop stops at this series, so only series earlier in
			// chart order are summed.
			if (includeThis || series != this)
			{

				if (series.az() && a_(series))
				{

					if (series.au() > index)
					{
						double y = series.i(index);
						if (current < 0)
						{
							if (y < 0)
								sum += y;
						} else if (y > 0)
							sum += y;
					}
				}
			} else
			{
				break;
			}
		}
		return sum;
	}

	@Override
	public void a(de spacing)
	{
		super.a(spacing);
		E().a(spacing);
	}

	@Override
	public void b(de spacing)
	{
		super.b(spacing);
		E().b(spacing);
	}

	@Override
	public void f()
	{
		if (k_4 == bl.a)
		{
			super.f();
		} else
		{
			// In any stacked mode, F takes the chart's R() instead of the result of super.f().
			this.F = y_2.R();
		}
	}

	public boolean a(int i, int posX, int posY, int x, int y)
	{
		// The bounds are strict: with j_4.h() 4 and posX 100, x 103 hits and x 104 does not. When
		// j_4 has not been created, nothing hits.
		return j_4 != null
			&& Math.abs(posX - x) < j_4.h()
			&& Math.abs(posY - y) < j_4.k();

	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int i, com.talverex.teechart.ac bounds)
	{
		if (E().g())
		{
			com.talverex.teechart.drawing.e color = i == -1 ? this.at() : j(i);

			j_4.a(painter, color, bounds, false);
		} else
		{
			super.a(painter, i, bounds);
		}
	}

	@Override
	protected void a(int index, String text, ev placement)
	{
		av().q = this.aq();
		super.a(index, text, ap() ? this.av().a(placement) : placement);
	}

	public void a(int x, int y, com.talverex.teechart.drawing.e color, int index)
	{
		// Uses j_4 directly, so E() must already have created it; j_4's own color is used unless
		// it equals at().
		j_4.a(y_2.I(), color);
		com.talverex.teechart.drawing.e myColor =
				j_4.p() != this.at() ? j_4.p()
						: color;
		ec style2 = a(index, j_4.i());
		j_4.a(x, y, myColor, style2);
	}

	@Override
	public int g(int valueIndex)
	{
		// Only the axis that matches ap() is stacked: g uses B when ap() is true, and f uses A
		// when it is false.
		return this.ap() && k_4 != bl.a
			&& k_4 != bl.b
				? this.a(valueIndex, this.B.b[valueIndex])
				: super.g(valueIndex);
	}

	@Override
	public int f(int valueIndex)
	{
		return !this.ap() && k_4 != bl.a
			&& k_4 != bl.b
				? this.a(valueIndex, this.A.b[valueIndex])
				: super.f(valueIndex);
	}

	protected int e_(int index)
	{
		// Without stacking, the base position is an axis end chosen by O and by that axis's q();
		// when stacking, it is the top of the earlier series, from a(index, 0.0).
		return (k_4 == bl.a || k_4 == bl.b)
			? O
				? this.aM().q() ? this.aM().A
						: this.aM().B
				: this.aL().q() ? this.aL().B
						: this.aL().A
			: this.a(index, 0.0);
	}

	@Override
	public void d(int index)
	{
		if (!this.E(index) || n() == fq.c)
		{
			a(
					this.f(index),
					this.g(index),
					this.j(index),
					index);
		}
	}

	@Override
	public int a(int x, int y)
	{
		if (y_2 != null)
		{
			Point p =
					y_2.I().d(x, y, this.aq());
			x = p.x;
			y = p.y;
		}
		int result = super.a(x, y);
		if (result == -1)
		{
			if (Z > -1 && aa > -1)
			{

				// The scan runs from aa down to Z, so the highest index wins where points overlap.
				for (int i = aa; i >= Z; i--)
				{
					if (a(i, this.f(i), this.g(i), x, y))
					{
						result = i;

						break;
					}
				}
			}
		}

		return result;
	}

	@Override
	public double i()
	{
		double result;
		if (O)
		{
			result = super.i();
		} else
		{
			if (k_4 == bl.d)
			{
				result = 100;
			} else
			{
				result = super.i();
				if (k_4 == bl.c)
				{
					// In bl.c the maximum is raised to the largest stacked total.
					for (int i = 0; i < this.au(); i++)
					{
						result = Math.max(result, a(i, false) + this.aB().b[i]);
					}
				}
			}
		}
		return result;
	}

	@Override
	public double j()
	{
		return
		(this.ap() || k_4 != bl.d) ? super.j()
				: 0;
	}

	@Override
	public double g()
	{
		double result;
		if (this.ap())
		{
			if (k_4 == bl.d)
			{
				result = 100;
			} else
			{
				result = super.g();
				if (k_4 == bl.c)
				{
					for (int i = 0; i < this.au(); i++)
					{
						result = Math.max(result, a(i, false) + this.B.b[i]);
					}
				}
			}
		} else
		{
			result = super.g();
		}

		return result;
	}

	@Override
	public double h()
	{
		return this.ap() && k_4 == bl.d
			? 0
			: super.h();
	}

}
