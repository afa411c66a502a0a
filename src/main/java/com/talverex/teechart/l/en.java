/*
 * Implements a chart series that keeps its points in parallel value lists (A for the x side, B for
 * the y side, further lists in i_3), with optional per-point colors in D and labels in C. Points
 * arrive in one of three ways: through the add methods, copied from other series or a link when a
 * data source is set in s, or generated; ao() chooses among these, and the aW()/aX() counter
 * batches the repaint requests that follow. Drawing runs through bf(): H() finds the visible index
 * range Z..aa, c() draws each point in the direction K() chooses, and the marks are drawn
 * afterwards. The O flag and the G/H aliases decide which list holds the point values and which
 * axis maps them. Listeners stored in u_2 receive drawing and pointer notices.
 */
package com.talverex.teechart.l;

import com.talverex.teechart.b_2;
import com.talverex.teechart.drawing.Point;
import com.talverex.teechart.k_2;
import com.talverex.teechart.l_2;

import java.lang.reflect.InvocationTargetException;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class en extends com.talverex.teechart.al implements cq, Cloneable
{
	/**
	 * Shared by every instance; f_() assigns it to v, and j_() passes each mark text through
	 * v.a(index, text) before returning it.
	 */
	private static final transient eq t_2 = new ep();

	protected ff C;
	protected ag D;
	protected boolean E;
	public transient int F;

	/**
	 * G is the list q() reads point values from and au() counts; H is the other list, which H()
	 * scans to find the visible range. n() points G at B and H at A, and bl() does the reverse.
	 */
	protected transient fu G;
	protected transient fu H;

	public boolean I;
	protected eu J;

	protected transient int K;
	protected transient int L;
	protected transient int M;

	protected transient DecimalFormat X;
	public transient boolean Y;
	/**
	 * Z and aa bound the visible index range found by H(); both stay -1 when there is nothing to
	 * draw.
	 */
	protected transient int Z;
	protected transient int aa;
	/**
	 * Point count that D(0) falls back to; zero or less means bp() is used instead.
	 */
	protected transient int ab;

	/**
	 * Nesting depth of aW()/aX(); while it is above zero, additions and removals skip their ab()
	 * call.
	 */
	private transient int b_3;

	private com.talverex.teechart.b.c e_3;
	private com.talverex.teechart.b.c f_3;
	private transient com.talverex.teechart.b.c g_3;
	private transient com.talverex.teechart.b.c h_3;

	private transient fy i_3;
	/**
	 * True while the last hit test in a(k_2, int, int) found a point, so the enter and leave
	 * notices fire once per change rather than on every test.
	 */
	private transient boolean k_3;

	/**
	 * Optional link; a(link) registers this series with it, and ao() and a(ArrayList) hand the
	 * data load to it.
	 */
	private com.talverex.teechart.f.z n;
	/**
	 * Data source: a series, an array or list of series, a c.e instance, or any other object,
	 * which t() passes to c.a_2.a(this).
	 */
	private Object s;

	protected transient com.talverex.teechart.d.q u_2;
	protected transient eq v;

	protected com.talverex.teechart.drawing.b w_2 = new com.talverex.teechart.drawing.b(null, com.talverex.teechart.drawing.e.a);
	protected boolean x = true;
	private String a = "";
	private co c_3 = co.b;
	private ga d_3 = ga.a;
	/**
	 * -1 means no fixed group, so aE() returns F instead.
	 */
	private int j_3 = -1;
	/**
	 * -1 makes n_() use the full width from ac().P().
	 */
	private int l_3 = -1;
	private boolean m = true;
	public transient boolean N = true;
	protected transient boolean O = true;
	transient boolean P = true;
	public transient boolean Q = true;
	protected transient boolean R = true;
	protected transient boolean S = true;
	protected String T = com.talverex.teechart.h.a_2.a("DefValueFormat");
	protected String U = "";
	protected String V = "";
	protected String W = com.talverex.teechart.h.a_2.a("DefPercentFormat");
	private k_2 o = k_2.a;
	private com.talverex.teechart.drawing.b p = null;
	private transient DecimalFormat q_2 = null;
	private double r_2 = 0.0;
	protected fu A;
	protected fu B;

	public void a(com.talverex.teechart.d.z listener)
	{
		u_2.a(com.talverex.teechart.d.z.class, listener);
	}

	/**
	 * Walks the stored pairs from the last to the first and calls e() or d() on every d.z listener
	 * for notices of kind 3; other kinds are ignored.
	 */
	protected void a(com.talverex.teechart.d.c notice)
	{
		Object[] list = u_2.a();
		// entries are stored as (listener class, listener) pairs
		for (int i = list.length - 2; i >= 0; i -= 2)
		{
			if (list[i] == com.talverex.teechart.d.z.class)
			{
				switch (notice.a())
				{
					case 3:
						// 54874549 is sent before drawing, 54874550 after drawing
						if (notice.b() == 54874549)
							((com.talverex.teechart.d.z) list[i + 1]).e(notice);
						else if (notice.b() == 54874550)
							((com.talverex.teechart.d.z) list[i + 1]).d(notice);
						break;
					default:
						break;
				}
			}
		}
	}

	/**
	 * Dispatches by event id to a(), b() or c() of every d.x listener; a(k_2, int, int) sends the
	 * second and third ids as the pointer meets or leaves a point.
	 */
	protected void a(com.talverex.teechart.d.w event)
	{
		Object[] list = u_2.a();
		for (int i = list.length - 2; i >= 0; i -= 2)
		{
			if (list[i] == com.talverex.teechart.d.x.class)
			{
				switch (event.a())
				{
				case 982383862:
					((com.talverex.teechart.d.x) list[i + 1]).a(event);
					break;
				case 982383863:
					((com.talverex.teechart.d.x) list[i + 1]).b(event);
					break;
				case 982383864:
					((com.talverex.teechart.d.x) list[i + 1]).c(event);
					break;
				default:
					break;
				}
			}
		}
	}

	protected void b(int index, int x, int y)
	{
		a(new com.talverex.teechart.d.w(this, 982383862, index, new Point(x, y)));
	}

	/**
	 * True when at least one pair was stored under exactly this class; bn() uses it to decide
	 * whether hit tests need to run.
	 */
	protected boolean a(Class listenerClass)
	{
		boolean result = false;
		Object[] list = u_2.a();
		for (int i = list.length - 2; i >= 0; i -= 2)
		{
			if (list[i] == listenerClass)
			{
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * The value lists are created after o(), so i_3 already exists; f_() then sets G, H and the
	 * axes. When y_2 is already set, w_2 takes it, this series is handed to y_2.c(), and bj() sets
	 * the color, title and data.
	 */
	protected en(com.talverex.teechart.r owner)
	{
		super(owner);

		a(com.talverex.teechart.drawing.e.a);
		o();
		A = new fu(this, com.talverex.teechart.h.a_2.a("ValuesX"));
		A.a(fx.b);
		B = new fu(this, com.talverex.teechart.h.a_2.a("ValuesY"));
		q_2 = new DecimalFormat(T);
		r_2 = 0.0;

		f_();

		if (y_2 != null)
		{
			w_2.a(y_2);

			y_2.c(this);
			bj();
		}
	}

	public com.talverex.teechart.b.c aL()
	{
		return g_3;
	}

	public com.talverex.teechart.b.c aM()
	{
		return h_3;
	}

	private en()
	{
		this((com.talverex.teechart.r) null);
	}

	@Override
	public fu ax()
	{
		return H;
	}

	@Override
	public fu aw()
	{
		return G;
	}

	/** Detaches the series from its link, data source and owner. */
	public void I()
	{
		if (n != null)
		{
			n.a((en) null);
		}
		b((Object) null);
		a((com.talverex.teechart.r) null);
	}

	public static en b(Class seriesClass) throws IllegalAccessException, InstantiationException
	{
		return (en) seriesClass.newInstance();
	}

	private void n()
	{
		this.G = this.B;
		this.H = this.A;
	}

	/**
	 * Creates the value-list container once; it is called wherever i_3 might still be null.
	 */
	private void o()
	{
		if (this.i_3 == null)
			this.i_3 = new fy();
	}

	/**
	 * Resets every transient field to its starting state: a new empty listener store, the shared
	 * text hook, all six flags set to true, a new percent format, G and H through n(), and the
	 * axes through bi(). Returns this.
	 */
	protected Object f_()
	{
		o();
		this.u_2 = new com.talverex.teechart.d.q();
		this.v = t_2;
		this.N = true;
		this.O = true;
		this.P = true;
		this.Q = true;
		this.R = true;
		this.S = true;

		this.X = new DecimalFormat(com.talverex.teechart.h.a_2.a("DefPercentFormat"));
		this.n();
		this.bi();
		return this;
	}

	public static en a(com.talverex.teechart.r owner, Class seriesClass, Class linkClass, int i)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		return a(owner, seriesClass, linkClass, i, null);
	}

	/**
	 * getConstructor needs a public constructor whose parameter type is exactly
	 * argument.getClass(); a constructor that takes a supertype is not found, and
	 * NoSuchMethodException is thrown. The owner is set before the link, so the ao() reload inside
	 * a(link) runs with y_2 already set. b(i) is called only for non-zero i.
	 */
	public static en a(com.talverex.teechart.r owner, Class seriesClass, Class linkClass, int i, Object argument)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		en instance;
		if (argument == null)
		{
			instance = en.b(seriesClass);
		}
		else
		{
			instance = (en) seriesClass.getConstructor(new Class[] { argument.getClass() }).newInstance(new Object[] { argument });
		}
		instance.a(owner);

		if (linkClass != null)
		{
			instance.a((com.talverex.teechart.f.z) linkClass.newInstance());
		}

		if (i != 0)
		{
			instance.b(i);
		}
		return instance;
	}

	public static en a(com.talverex.teechart.r owner, Class seriesClass, Class linkClass)
			throws IllegalAccessException, InstantiationException, NoSuchMethodException, InvocationTargetException
	{
		return a(owner, seriesClass, linkClass, 0);
	}

	protected void v()
	{
		a(new com.talverex.teechart.d.c(this, 54874549, 3));
	}

	protected void u_()
	{
		a(new com.talverex.teechart.d.c(this, 54874550, 3));
	}

	/**
	 * With no fixed group (j_3 == -1), when y_2.H().o() is true the counter y_2.R() is raised by
	 * one and F takes the new value, so 2 becomes 3; otherwise F is 0. With a fixed group, the
	 * counter is only raised to at least aE().
	 */
	public void f()
	{
		if (j_3 == -1)
		{
			if (y_2.H().o())
			{
				y_2.e(y_2.R() + 1);
				F = y_2.R();
			}
			else
				F = 0;
		}
		else
		{
			y_2.e(Math.max(y_2.R(), aE()));
		}
	}

	/**
	 * Created on first use with capacity au(), or fu.a when the series is empty; E(int) and j(int)
	 * read D directly and treat null as no stored colors.
	 */
	public ag aN()
	{
		if (this.D == null)
		{
			this.D = new ag(au() > 0 ? au() : fu.a);
		}
		return this.D;
	}

	public void a(ag list)
	{
		this.D = list;
	}

	@Override
	public fu aB()
	{
		return this.A;
	}

	@Override
	public fu aC()
	{
		return this.B;
	}

	/**
	 * Copies settings from source. With no data source, the points are copied through c(source).
	 * With a data source, only U and each value list's l field are copied by index, so this series
	 * needs at least as many lists as source. ao() then reloads from whichever source applies.
	 */
	public void b(en source)
	{
		this.a = source.a;
		this.w_2.a(source.w_2);
		this.E = source.E;
		this.m = source.m;
		this.T = source.T;
		this.q_2 = new DecimalFormat(T);
		this.W = source.W;
		this.X = source.X;
		this.x = source.x;
		if (this.s == null)
		{
			this.c(source);
		}
		else
		{
			this.U = source.U;
			for (int i = 0; i < source.aP().size(); i++)
			{
				this.aP().a(i).l = source.aP().a(i).l;
			}
		}
		this.ao();
	}

	public boolean aO()
	{
		return P;
	}

	public fy aP()
	{
		return this.i_3;
	}

	/**
	 * Returns A when a(axis) accepts the axis and axis.g() is true, B when it is accepted and g()
	 * is false, and null when a(axis) rejects it.
	 */
	public fu b(com.talverex.teechart.b.c axis)
	{
		return a(axis) ? axis.g() ? A : B : null;
	}

	@Override
	public void a(fu list)
	{
		o();
		i_3.add(list);
	}

	/**
	 * Case-insensitive search of the lists after the first two that returns B when nothing
	 * matches; d(String), by contrast, is case-sensitive, starts at 0 and returns null.
	 */
	public fu b(String name)
	{
		String upperName = name.toUpperCase();
		fu result = B;
		for (int i = 2; i < i_3.size(); i++)
		{
			if (upperName.equals(i_3.a(i).n.toUpperCase()))
			{
				result = i_3.a(i);
				break;
			}
		}
		return result;
	}

	public com.talverex.teechart.b.c aQ()
	{
		return O ? aM() : aL();
	}

	public com.talverex.teechart.b.c aR()
	{
		return this.f_3;
	}

	/**
	 * Sets the custom axis for h_3 and switches d_3 to ga.d, or back to ga.a for null, so that
	 * bi() picks f_3 up before the repaint.
	 */
	public void c(com.talverex.teechart.b.c axis)
	{
		this.f_3 = axis;
		d_3 = axis != null ? ga.d : ga.a;
		bi();
		bc();
	}

	@Override
	public ff aA()
	{
		if (this.C == null)
		{
			this.C = new ff(au() > 0 ? au() : fu.a);
		}
		return this.C;
	}

	public String aS()
	{
		return this.U;
	}

	public String aT()
	{
		return this.V;
	}

	public void a(de value)
	{
		value.a = 0;
		value.b = 0;
	}

	public void b(de value)
	{
		value.a = 0;
		value.b = 0;
	}

	public boolean aU()
	{
		return Q;
	}

	/**
	 * Q must be true. Then axis matches when it is g_3 (or c_3 is co.c) for axes where g() is
	 * true, h_3 (or d_3 is ga.c) for the others, or whenever axis.D is set.
	 */
	@Override
	public boolean a(com.talverex.teechart.b.c axis)
	{
		return Q && (axis.g() && (this.g_3 == axis || this.c_3 == co.c) ||
				!axis.g() && (this.h_3 == axis || this.d_3 == ga.c) || axis.D);
	}

	/**
	 * Converts the point to pixels with f(index) and g(index) and asks whether y_2.U() contains
	 * that spot.
	 */
	protected boolean m(int index)
	{
		Point tmp = new Point(f(index), g(index));
		return y_2.U().d(tmp.x, tmp.y);
	}

	/**
	 * Builds a copy through the factory with this class, the same link class and y_2, then copies
	 * settings and data with b(this); any failure, such as a class lacking a no-argument
	 * constructor, yields null.
	 */
	@Override
	public Object clone()
	{
		en copy;
		Class linkClass = this.br() != null ? this.br().getClass() : null;
		try
		{
			copy = en.a(this.y_2, this.getClass(), linkClass);
			copy.b(this);
		}
		catch (Exception e)
		{
			copy = null;
		}
		return copy;
	}

	public void c(en source)
	{
		ArrayList list = new ArrayList();
		list.add(source);
		a(list);
	}

	/**
	 * Inserts point sourceIndex of source and returns where A.b(x) placed it. When the O flags
	 * differ, x and y are swapped so the values land in the matching lists. Lists past the first
	 * two take the source's value at the same list index, or 0.0 where source has fewer lists:
	 * with 4 lists here and 3 in source, list 3 gets 0.0.
	 */
	protected int a(en source, int sourceIndex)
	{
		double x = source.aB().b[sourceIndex];
		double y = source.aC().b[sourceIndex];
		if (this.O != source.O)
		{
			double temp = y;
			y = x;
			x = temp;
		}
		int newIndex = this.A.b(x);
		this.aC().a(newIndex, y);
		int valueListCount = this.i_3.size();
		if (valueListCount > 2)
		{
			int sourceValueListIndex = source.i_3.size() - 1;
			for (int i = 2; i < valueListCount; i++)
			{
				double value = i <= sourceValueListIndex ? source.i_3.a(i).b[sourceIndex] : 0.0;
				this.i_3.a(i).a(newIndex, value);
			}
		}
		return newIndex;
	}

	/**
	 * Also copies the point's color and label, but only when source has those lists, then repaints
	 * if the series is visible.
	 */
	protected void b(en source, int sourceIndex)
	{
		int newIndex = a(source, sourceIndex);
		if (source.D != null) this.aN().a(newIndex, source.aN().a(sourceIndex));
		if (source.C != null) this.aA().a(newIndex, source.C.a(sourceIndex));
		this.c(this, newIndex);
	}

	public k_2 a(com.talverex.teechart.d.r event, k_2 value)
	{
		return value;
	}

	private void c(en series, int index)
	{
		if (x)
			bc();
	}

	private void d(en source)
	{
		int count = source.au();
		for (int i = 0; i < count; i++)
		{
			b(source, i);
		}
	}

	/**
	 * Every series in y_2 whose a(this) reports this series as its source reloads through ao(),
	 * then this series repaints.
	 */
	public void aV()
	{
		if (y_2 != null)
		{
			for (int t = 0; t < y_2.V(); t++)
			{
				cq other = y_2.b(t);
				if (other.a(this))
					other.ao();
			}
			bc();
		}
	}

	/**
	 * Each aW() must be matched by one aX(). Only the call that brings the depth back to zero
	 * refreshes dependent series and calls ab(), so two nested pairs refresh once.
	 */
	public void aW()
	{
		b_3++;
	}

	public void aX()
	{
		b_3--;
		if (b_3 == 0)
		{
			aV();
			ab();
		}
	}

	/**
	 * Loads data from the first series in the list only, and never from itself, because a(en)
	 * rejects this. The points are cleared first, and the whole load sits between aW() and aX().
	 * Without a link, the e fields and c() settings of A and B are copied, crossed when O differs,
	 * and every point is copied. With a link, the settings are copied straight across and the link
	 * fills in the points.
	 */
	protected void a(ArrayList series)
	{
		en source = (en) series.get(0);
		if (a(source))
		{
			this.aW();
			this.B();
			if (this.n == null)
			{
				if (this.O != source.O)
				{
					this.A.e = source.B.e;
					this.B.e = source.A.e;
					this.A.a(source.B.c());
					this.B.a(source.A.c());
				}
				else
				{
					this.A.e = source.A.e;
					this.B.e = source.B.e;
					this.A.a(source.A.c());
					this.B.a(source.B.c());
				}
				this.d(source);
			}
			else
			{
				this.A.e = source.A.e;
				this.B.e = source.B.e;
				this.A.a(source.A.c());
				this.B.a(source.B.c());
				this.n.a(series);
			}
			this.aX();
		}
	}

	/**
	 * Turning the flag off keeps D while any point still carries the e.c color that E(int) checks;
	 * otherwise the color list is dropped and ab() runs.
	 */
	public void c_(boolean value)
	{
		E = a(E, value);
		if (!E)
		{
			for (int i = 0; i < this.au(); i++)
			{
				if (E(i))
				{
					return;
				}
			}
			this.D = null;
			this.ab();
		}
	}

	/**
	 * Returns a new list of the source series, or null when s is not a series, a series array, or
	 * a list whose first entry is a series; the remaining entries of such a list are copied
	 * without checks.
	 */
	public ArrayList aY()
	{
		ArrayList result = null;
		if (s instanceof ArrayList)
		{
			ArrayList sources = (ArrayList) s;
			if (sources.size() > 0 && sources.get(0) instanceof en)
			{
				result = new ArrayList();
				for (int i = 0; i < sources.size(); i++)
				{
					result.add(sources.get(i));
				}
			}
		}
		else
		if (s instanceof en)
		{
			result = new ArrayList();
			result.add(s);
		}
		else
		if (s instanceof en[])
		{
			en[] sources = (en[]) s;
			result = new ArrayList();
			for (int i = 0; i < sources.length; i++)
			{
				result.add(sources[i]);
			}
		}
		return result;
	}

	/**
	 * True when other is s itself or is contained in the list aY() builds; always false while s is
	 * null.
	 */
	@Override
	public boolean a(Object other)
	{
		boolean result = false;
		if (s != null)
		{
			if (s == other)
				result = true;
			else
			{
				ArrayList list = aY();
				if (list != null)
				{
					result = list.contains(other);
				}
			}
		}
		return result;
	}

	public void a(int index, com.talverex.teechart.d.r e)
	{
		a(new com.talverex.teechart.d.w(this, 982383862, index, e));
	}

	public void b(int index, com.talverex.teechart.d.r e)
	{
		a(new com.talverex.teechart.d.w(this, 982383862, index, e));
	}

	@Override
	public boolean r()
	{
		return E;
	}

	public int m_()
	{
		return this.au();
	}

	public String k()
	{
		return "serie";
	}

	/**
	 * Turns a pixel position into a value on g_3 when O is true, else on h_3; only the x arguments
	 * count for g_3 and only the y ones for h_3. axis.q() picks which of the two positions is
	 * used. When axis.t() or axis.x() is non-zero, the position is shifted by one of them, chosen
	 * by how the two positions compare. H() calls this with the bounds corners swapped to get the
	 * lower and upper limits.
	 */
	private double a(int ax1, int ay1, int ax2, int ay2)
	{
		double result = 0;

		com.talverex.teechart.b.c axis;
		if (O)
		{
			axis = g_3;
		}
		else
			axis = h_3;

		if (O)
		{
			if ((axis.t() == 0) && (axis.x() == 0))
			{
				if (axis.q())
					result = axis.a(ax2);
				else
					result = axis.a(ax1);
			}
			else
			if (ax1 > ax2)
			{
				if (axis.q())
					result = axis.a(ax2 - axis.t());
				else
					result = axis.a(ax1 - axis.t());
			}
			else
			{
				if (axis.q())
					result = axis.a(axis.x() + ax2);
				else
					result = axis.a(axis.x() + ax1);
			}
		}
		else
		{
			if (axis.q())
				axis.a(ay1);
			else
				axis.a(ay2);
			if ((axis.t() == 0) && (axis.x() == 0))
			{
				if (axis.q())
					result = axis.a(ay1);
				else
					result = axis.a(ay2);
			}
			else
			if (ay1 > ay2)
			{
				if (axis.q())
					result = axis.a(axis.x() + ay1);
				else
					result = axis.a(axis.x() + ay2);
			}
			else
			{
				if (axis.q())
					result = axis.a(ay1 - axis.t());
				else
					result = axis.a(ay2 - axis.t());
			}
		}
		return result;
	}

	public boolean aZ()
	{
		return x;
	}

	public void g(boolean value)
	{
		a_(value);
	}

	public double u(int index)
	{
		return g_3.a(index);
	}

	public double v(int index)
	{
		return h_3.a(index);
	}

	protected void a(com.talverex.teechart.drawing.n g, int index, com.talverex.teechart.drawing.e previousPenColor, com.talverex.teechart.drawing.b pointBrush)
	{
	}

	/**
	 * Draws rect. When g.j().e() equals y_2.C().g(), it draws rect again with g.j().b(false), and
	 * with g.i() set to e.u when that value is e.e, then restores g.i().
	 */
	protected void a(com.talverex.teechart.drawing.n g, int index, com.talverex.teechart.ac rect)
	{
		g.a(rect);
		if (g.j().e() == y_2.C().g())
		{
			com.talverex.teechart.drawing.e tmp = g.i().f();
			if (g.j().e() == com.talverex.teechart.drawing.e.e)
				g.i().b(com.talverex.teechart.drawing.e.u);
			g.j().b(false);
			g.a(rect);
			g.i().b(tmp);
		}
	}

	public com.talverex.teechart.drawing.e k(int valueIndex)
	{
		return j(valueIndex);
	}

	/**
	 * Draws the point at the specified index.
	 * @param index Specifies the index of the point.
	 * @param rect The bounds of the point.
	 */
	public void b(int index, com.talverex.teechart.ac rect)
	{
		b(y_2.I(), index, rect);
	}

	/**
	 * Index -1 draws with the series color at() unless r() is true; other indexes use k(index).
	 * Nothing is drawn when color.a() is true. p is created once and refreshed from w_2 on each
	 * call, and a(g, index, previousPenColor, p) may adjust it. previousPenColor falls back from
	 * y_2.C().g() to y_2.z().g() while a() stays true.
	 */
	protected void b(com.talverex.teechart.drawing.n g, int index, com.talverex.teechart.ac rect)
	{
		if (index != -1 || !r())
		{
			com.talverex.teechart.drawing.e color = index == -1 ? at() : k(index);
			g.j().c(color);
			if (!color.a())
			{
				com.talverex.teechart.drawing.e previousPenColor = y_2.C().g();
				if (p == null) p = new com.talverex.teechart.drawing.b(y_2);

				p.a(w_2);
				a(g, index, previousPenColor, p);

				if (y_2.Q() != null)
				{
					g.a(y_2.Q());
				}
				if (previousPenColor.a())
				{
					previousPenColor = y_2.C().g();
					if (previousPenColor.a())
						previousPenColor = y_2.z().g();
				}
				p.a(com.talverex.teechart.t.c);
				y_2.a(g.j().f(), p, previousPenColor);
				a(g, index, rect);
			}
		}
	}

	/** Finds the first and last point indexes that fall inside the visible axis range. */
	public void H()
	{
		int last;
		double minValue;
		double maxValue;

		// Both start at -1, so an empty series, or one whose H values all fall below the lower
		// limit, draws nothing.
		Z = -1;
		aa = -1;
		if (au() > 0)
		{
			last = au() - 1;

			// The scan runs only when S is set and H.c() is not fx.a; otherwise every point
			// counts. Example: H.b = [1,3,5,7] with limits 4 and 6 gives Z = 2. aa then moves from
			// 2 to 3 because 5 < 6, and when N is false it steps back to 2 because 7 > 6, so N
			// keeps one point past the upper limit.
			if (S && H.c() != fx.a)
			{
				com.talverex.teechart.ac bounds = y_2.U();
				minValue = a(bounds.b, bounds.c, bounds.d(), bounds.f());
				Z = 0;
				if (H.g() <= minValue)
				{
					while (Z <= last && H.b[Z] < minValue)
					{
						Z++;
					}
					if (Z > last)
						Z = -1;
				}
				if (Z >= 0)
				{
					maxValue = a(bounds.d(), bounds.f(), bounds.b, bounds.c);
					if (H.h() <= maxValue)
					{
						aa = last;
					}
					else
					{
						aa = Z;
						while (aa < last && H.b[aa] < maxValue)
						{
							aa++;
						}
						while (!N && aa > 0 && H.b[aa] > maxValue)
						{
							aa--;
						}
					}
				}
			}
			else
			{
				Z = 0;
				aa = last;
			}
		}
	}

	/**
	 * Largest av().j(i) over all points, or 0 when there are none.
	 */
	public int ba()
	{
		int result = 0;
		int count = this.au();
		for (int i = 0; i < count; i++)
		{
			result = Math.max(result, this.av().j(i));
		}
		return result;
	}

	@Override
	public double q(int index)
	{
		return this.G.b[index];
	}

	/**
	 * Formats with q_2; if that throws, a fresh format built from the DefValueFormat resource is
	 * used instead.
	 */
	private String a(double value)
	{
		String result;
		try
		{
			result = q_2.format(value);
		}
		catch (Exception e)
		{
			result = new DecimalFormat(com.talverex.teechart.h.a_2.a("DefValueFormat")).format(value);
		}
		return result;
	}

	/**
	 * Uses the point's label, falling back to its formatted value when there is no label list or
	 * the label is empty.
	 */
	private String e(int index)
	{
		String text = C == null ? "" : C.a(index);
		if (text.length() == 0)
		{
			text = a(q(index));
		}
		return text;
	}

	/**
	 * Text for the A value. When g_3 exists and A.b() is true, the value goes through l_2 with
	 * g_3.e().C(), or with g_3.k(g_3.d()) when C() is empty; exceptions fall back to the default
	 * number pattern.
	 */
	private String n(int index)
	{
		String text;
		if (g_3 != null)
		{
			if (A.b())
			{
				try
				{
					text = g_3.e().C().equals("") ? new l_2(A.b[index]).a(g_3.k(g_3.d())) :
						new l_2(A.b[index]).a(g_3.e().C());
				}
				catch (Exception e)
				{
					text = new DecimalFormat(com.talverex.teechart.h.a_2.a("DefValueFormat")).format(A.b[index]);
				}
			}
			else
				text = a(A.b[index]);
		}
		else
			text = a(A.b[index]);
		return text;
	}

	private String o(int index)
	{
		return a(q(index));
	}

	/**
	 * Returns the mark text of the point at the specified index, built according to the marks style.
	 * @param index The index of the point.
	 * @return The text of the point's mark.
	 */
	@Override
	public String j_(int index)
	{
		// J.H() chooses the resource separator h.a_2.b instead of a space.
		String separator = J.H() ? com.talverex.teechart.h.a_2.b : " ";
		String tmp;
		if (J.p == dj.a)
		{
			tmp = o(index);
		}
		else
		if (J.p == dj.b)
		{
			tmp = J.a(index, false);
		}
		else
		if (J.p == dj.c)
		{
			tmp = e(index);
		}
		else
		if (J.p == dj.d)
		{
			tmp = e(index) + separator + J.a(index, false);
		}
		else
		if (J.p == dj.e)
		{
			tmp = e(index) + separator + o(index);
		}
		else
		if (J.p == dj.f)
		{
			tmp = y_2.a(this, index);
		}
		else
		if (J.p == dj.g)
		{
			tmp = J.a(index, true);
		}
		else
		if (J.p == dj.h)
		{
			tmp = e(index) + separator + J.a(index, true);
		}
		else
		if (J.p == dj.i)
		{
			tmp = n(index);
		}
		else
		if (J.p == dj.j)
		{
			tmp = n(index) + separator + o(index);
		}
		else
		if (J.p == dj.k)
		{
			tmp = toString();
		}
		else
		if (J.p == dj.l)
		{
			tmp = String.valueOf(index);
		}
		else
		if (J.p == dj.m)
		{
			// dj.m shows the value relative to the first point: q(0) = 50 and q(3) = 75 give 150
			// before X formats it, and index 0 always gives 100.
			double ratio;
			if (index == 0)
				ratio = 1;
			else
				ratio = q(index) / q(0);
			tmp = X.format(ratio * 100);
		}
		else
		{
			// Any other style yields an empty text, which b() then skips.
			tmp = "";
		}

		return v.a(index, tmp);
	}

	public String w(int index)
	{
		return j_(index);
	}

	public double bb()
	{
		return r_2;
	}

	public void bc()
	{
		ab();
	}

	/**
	 * Only series of exactly the same runtime class match; a subclass counts as different.
	 */
	protected boolean a(cq series)
	{
		return getClass() == series.getClass();
	}

	@Override
	public int aq()
	{
		return K;
	}

	public void x(int value)
	{
		K = value;
	}

	@Override
	public int ar()
	{
		return L;
	}

	public void y(int value)
	{
		L = value;
	}

	/**
	 * Places this series in its group slot: K = F * width, M = K + width (or K + bs() when bs() is
	 * set), and L is their midpoint. Example: width 20, F 2 and bs() -1 give K 40, M 60, L 50. The
	 * marks receive L through J.q.
	 */
	public void n_()
	{
		int width = ac().P();

		x(F * width);

		if (bs() == -1)
			z(width + aq());
		else
			z(aq() + bs());

		y((aq() + as()) / 2);

		if (J != null)
		{
			J.q = ar();
		}
	}

	@Override
	public int as()
	{
		return M;
	}

	public void z(int value)
	{
		M = value;
	}

	@Override
	public String ay()
	{
		return T;
	}

	/**
	 * Keeps X in step with the new pattern in W; a pattern that DecimalFormat rejects throws here.
	 */
	public void c(String value)
	{
		this.W = a(this.W, value);
		X = new DecimalFormat(W);
	}

	public co bd()
	{
		return c_3;
	}

	public ga be()
	{
		return this.d_3;
	}

	/**
	 * Acts only on a real change. Any mode other than ga.d drops the custom axis f_3, then bi()
	 * re-resolves the axes and ab() runs.
	 */
	public void a(ga mode)
	{
		if (this.d_3 != mode)
		{
			this.d_3 = mode;
			if (this.d_3 != ga.d)
			{
				this.f_3 = null;
			}
			bi();
			ab();
		}
	}

	/**
	 * Maps a value to pixels along the axis the point values use: h_3 through g() when O is true,
	 * otherwise g_3 through f().
	 */
	public int e(double value)
	{
		return this.O ? g(value) : f(value);
	}

	public int f(int index)
	{
		return f(this.A.b[index]);
	}

	public int f(double value)
	{
		return this.g_3.h(value);
	}

	public int g(int index)
	{
		return g(aC().b[index]);
	}

	public int g(double value)
	{
		return this.h_3.i(value);
	}

	@Override
	public double i(int index)
	{
		return q(index);
	}

	protected void a(int index, String text, ev placement)
	{
		J.a(index, j(index), text, placement);
	}

	/**
	 * With E set, each point takes the color ac().I().a(index), passed through b(w_2.a()) when
	 * at().a() is false; otherwise it takes the series color.
	 */
	protected com.talverex.teechart.drawing.e A(int index)
	{
		com.talverex.teechart.drawing.e result;
		if (E)
		{
			result = ac().I().a(index);

			if (!at().a())
				result = result.b(w_2.a());
		}
		else
			result = at();
		return result;
	}

	/**
	 * Gets the color of the point at the specified index.
	 * @param index The index of the point.
	 * @return The color of the point.
	 */
	@Override
	public com.talverex.teechart.drawing.e j(int index)
	{
		com.talverex.teechart.drawing.e result;
		// A stored color is used only for indexes that D covers, and when j.f.a(result) is true
		// the point falls back to A(index).
		if ((D != null) && (D.size() > index))
		{
			result = D.a(index);
			if (com.talverex.teechart.j.f.a(result))
				result = A(index);
		}
		else
			result = A(index);

		return result;
	}

	/**
	 * Sizes the mark box from the text: y_2.a() gives the width and the line count. The width
	 * gains g.y() when J.B() exists and p() is true, plus half the rounded CharForHeight size; the
	 * height is the line count times g.y(). A frame with d() true adds twice its rounded i() to
	 * both sizes; otherwise the height grows by one. f is c shifted left by half the width and up
	 * by the height, and J.B() is set 2 pixels inside with its size reduced by 4.
	 */
	protected void a(com.talverex.teechart.an label, String itemText, int atX, int atY, ev placement)
	{
		com.talverex.teechart.drawing.n g = y_2.I();
		com.talverex.teechart.v offset = y_2.a(itemText);
		int pixels = offset.b;
		int txtWidth = offset.a;

		txtWidth = (int) ((J.B() != null && J.B().p() ? txtWidth + g.y() : txtWidth)
				+ Math.round(g.b(com.talverex.teechart.h.a_2.a("CharForHeight")) * 0.5));
		pixels = pixels * g.y();
		if (label.j().d())
		{
			int round = Math.round(label.j().i()) * 2;
			txtWidth += round;
			pixels += round;
		}
		else
		{
			pixels++;
		}
		placement.g = txtWidth;
		placement.e = pixels;
		placement.c.x = atX;
		placement.c.y = atY;

		placement.b = placement.c;
		placement.f.x = placement.c.x - txtWidth / 2;
		placement.f.y = placement.c.y - pixels;

		if (J.B() != null)
		{
			J.B().c(placement.f.y + 2);
			J.B().b(placement.f.x + 2);
			J.B().e(J.B().l() + g.y() - 4);
			J.B().d(J.B().k() + g.y() - 4);
		}
	}

	/**
	 * returns the index of the last element visible in the chart
	 * @return the index of the last element visible in the chart
	 */
	protected int v_()
	{
		return this.aa;
	}

	/** Draws the marks of the visible points. */
	public void b()
	{
		com.talverex.teechart.drawing.n g = y_2.I();

		b_2 view3D = y_2.H();
		// The shadow is rescaled only when y_2.H().o() and p() hold, g.u() is false and g() is not
		// 100.
		boolean allowShadow = view3D.o() && (!g.u()) && view3D.p() && (view3D.g() != 100);
		for (int t = Z; t <= v_(); t++)
		{
			// Only every J.I()-th index gets a mark, so J.I() must be non-zero; points for which
			// E(t) is true are skipped.
			if ((t % J.I() == 0) && (!E(t)))
			{
				String itemText = this.j_(t);
				if (itemText.length() != 0)
				{
					com.talverex.teechart.an label = J.k(t);
					if (label.a())
					{
						g.a(label.u());
						if (allowShadow)
						{
							com.talverex.teechart.drawing.c shadow = g.m();
							// Shadow size scales with view3D.g() as a percentage and never drops
							// below 1: g() of 50 and b() of 4 pass 2.0 to j.f.a.
							shadow.a(Math.max(1, com.talverex.teechart.j.f.a(0.01 * view3D.g() * shadow.b())));
						}
						int textHeight = g.y();

						com.talverex.teechart.v offset = y_2.a(itemText);
						int txtWidth = offset.a;
						int pixels = offset.b * textHeight;
						if (this.J.L())
						{
							txtWidth += textHeight;
						}
						g.a(label.j());

						if (label.j().d())
						{
							int round = com.talverex.teechart.j.f.a(label.j().i()) * 2;
							txtWidth += round;
							pixels += round;
						}
						else
						{
							pixels += 1;
						}
						ev placement = new ev();
						placement.g = txtWidth;
						placement.e = pixels;
						placement.c.x = this.f(t);
						placement.c.y = this.g(t);
						placement.b.x = placement.c.x;
						placement.b.y = placement.c.y;

						placement.f.x = placement.c.x - txtWidth / 2;
						// Unlike a(an, ...), f.y sits one pixel lower here, and J.B() gets
						// textHeight for both of its sizes.
						placement.f.y = placement.c.y - pixels + 1;

						if (this.J.B() != null)
						{
							com.talverex.teechart.ac r = J.B().b();
							r.c = placement.f.y + 2;
							r.b = placement.f.x + 2;
							r.d = textHeight;
							r.e = textHeight;
						}
						this.a(t, itemText, placement);
					}
				}
			}
		}
	}

	/**
	 * Starts clipping to rect only when y_2.q() is true, and returns the resulting state so
	 * b(boolean) can end it later.
	 */
	private boolean a(boolean clipping, com.talverex.teechart.ac rect)
	{
		if (y_2.q())
		{
			y_2.I().e();
			y_2.I().b(rect, 0, y_2.H().k());
			clipping = true;
		}
		return clipping;
	}

	/**
	 * Ends clipping only if it was started and returns false, so each start is ended exactly once.
	 */
	private boolean b(boolean clipping)
	{
		if (clipping)
		{
			y_2.I().f();
			clipping = false;
		}
		return clipping;
	}

	/**
	 * Draws the marks of the given series.
	 * @param series The series whose marks are drawn
	 * @param clipping true if clipping is currently active
	 * @return the clipping state after drawing
	 */
	public boolean a(en series, boolean clipping)
	{
		// Requires points, an existing J and av().a() to be true; clipping to y_2.b() happens only
		// when av().o is set.
		if (series.au() > 0 && series.J != null && series.av().a())
		{
			if (series.av().o)
			{
				clipping = a(clipping, y_2.b());
			}
			series.b();
			if (series.av().o)
			{
				clipping = b(clipping);
			}
		}
		return clipping;
	}

	/**
	 * Draws one point of another series, but only when that series is visible, shares this group
	 * number and has that index.
	 */
	private void a(cq series, int valueIndex)
	{
		if (series.az() && series.aE() == aE())
		{
			if (valueIndex < series.au())
			{
				series.d(valueIndex);
			}
		}
	}

	protected boolean k_(int currentIndex)
	{
		return !y_2.X().k();
	}

	/**
	 * Draws index currentIndex for this series and every later series in y_2, in reverse order
	 * when k_() is false; indexes past this series' own count always go forward.
	 */
	private void p(int currentIndex)
	{
		int q;
		int first = y_2.a(this);
		int last = y_2.V() - 1;
		if (currentIndex < au())
		{
			if (k_(currentIndex))
			{
				for (q = first; q <= last; q++)
				{
					a((cq) y_2.b(q), currentIndex);
				}
			}
			else
			{
				for (q = last; q >= first; q--)
				{
					a((cq) y_2.b(q), currentIndex);
				}
			}
		}
		else
		{
			for (q = first; q <= last; q++)
			{
				a((cq) y_2.b(q), currentIndex);
			}
		}
	}

	/**
	 * True only for a visible series with no visible earlier series in the same group, which makes
	 * it the one that draws the whole group in bf().
	 */
	private boolean p()
	{
		boolean result = false;
		if (az())
		{
			result = true;
			for (int i = 0; i < y_2.V(); i++)
			{
				cq series = y_2.b(i);
				if (series == this)
				{
					break;
				}
				if (series.az() && series.aE() == aE())
				{
					// an earlier series shares this group
					result = false;
					break;
				}
			}
		}
		return result;
	}

	@Override
	public boolean aD()
	{
		return Y;
	}

	/**
	 * True when y_2.H().d() holds and another visible series in this group has aD() false.
	 */
	protected boolean h_()
	{
		boolean result = false;
		if (y_2.H().d())
		{
			for (int i = 0; i < y_2.V(); i++)
			{
				cq other = y_2.b(i);
				if (other != this)
				{
					if (other.az() && (!other.aD()) && other.aE() == aE())
					{
						result = true;
						break;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Draws Z..aa in the direction K() gives, through y_2.c() when it is set, otherwise through
	 * d(q).
	 */
	protected void c()
	{
		int q;

		if (y_2.c() != null)
		{
			if (K())
			{
				for (q = Z; q <= aa; q++)
				{
					y_2.c().a(this, q);
				}
			}
			else
			{
				for (q = aa; q >= Z; q--)
				{
					y_2.c().a(this, q);
				}
			}
		}
		else
		{
			if (K())
			{
				for (q = Z; q <= aa; q++)
				{
					d(q);
				}
			}
			else
			{
				for (q = aa; q >= Z; q--)
				{
					d(q);
				}
			}
		}
	}

	public void e()
	{
	}

	/** Draws the series, together with the other series of its group when they overlap. */
	public void bf()
	{
		int q;
		int startY = -1;
		int lastY = -1;
		en sibling;

		// Grouped drawing applies only when y_2.H().o() holds and h_() finds a partner. Within a
		// group, only the first series per p() draws anything here; the others do nothing.
		if ((y_2.H().o()) && (this.h_()))
		{
			if (this.p())
			{
				boolean clipping = y_2.H().e() ? a(false, y_2.U()) : false;
				for (q = y_2.a(this); q < y_2.V(); q++)
				{
					sibling = y_2.b(q);
					if ((sibling.az()) && (sibling.aE() == aE()))
					{
						sibling.H();
						if (sibling.aF() != -1)
						{
							// The shared range takes the largest first index and the largest last
							// index among the siblings: siblings over 0..5 and 2..8 give 2..8.
							if (startY == -1)
								startY = sibling.aF();
							else
								startY = Math.max(startY, sibling.aF());
							if (lastY == -1)
								lastY = sibling.aG();
							else
								lastY = Math.max(lastY, sibling.aG());

							sibling.v();
						}
					}
				}
				if (startY != -1)
				{
					if (K())
					{
						for (q = startY; q <= lastY; q++)
						{
							p(q);
						}
					}
					else
					{
						for (q = lastY; q >= startY; q--)
						{
							p(q);
						}
					}
				}
				clipping = b(clipping);
				// Marks and the after-drawing notice run only for siblings that found visible
				// points.
				for (q = 0; q < y_2.V(); q++)
				{
					sibling = y_2.b(q);
					if ((sibling.az()) && (sibling.aE() == aE()) && (sibling.aF() != -1))
					{
						if (!sibling.av().G())
							clipping = a(sibling, clipping);
						sibling.u_();
					}
				}
			}
		}
		else
		{
			H();
			if (Z != -1)
			{
				v();

				// Clipping starts only when Q holds and y_2.H().e() is true, and it ends before
				// the marks are drawn.
				boolean clipping = Q && y_2.H().e() ? a(false, y_2.U()) : false;

				c();

				clipping = b(clipping);

				if (!this.av().G())
				{
					a(this, clipping);
				}
				u_();
			}
		}
	}

	protected boolean bg()
	{
		return this.y_2 != null && this.y_2.Y();
	}

	public Object bh()
	{
		return s;
	}

	/** Assigns the data source of this series.
	 * @param source the new data source.
	 */
	public void b(Object source)
	{
		// The old c.e source is told a(null) before the new one gets a(this). Any source other
		// than a series, series array or list drops the link, then ao() reloads.
		if (this.s != source)
		{
			if (s instanceof com.talverex.teechart.c.e)
			{
				((com.talverex.teechart.c.e) this.s).a(null);
			}
			this.s = source;
			if (this.s instanceof com.talverex.teechart.c.e)
			{
				((com.talverex.teechart.c.e) this.s).a(this);
			}
			if (!((this.s instanceof en) || (this.s instanceof en[]) || (this.s instanceof ArrayList)))
			{
				this.a((com.talverex.teechart.f.z) null);
			}
			ao();
		}
	}

	public fu d(String name)
	{
		fu result = null;
		for (int i = 0; i < i_3.size(); i++)
		{
			if (this.i_3.a(i).n.equals(name))
			{
				result = this.i_3.a(i);
				break;
			}
		}
		return result;
	}

	/**
	 * Loads from s according to its type: series sources go through a(ArrayList), a list only when
	 * its first item is a series, c.e sources load themselves, and any other source goes to
	 * c.a_2.a(this).
	 */
	private void t()
	{
		if (s instanceof en)
		{
			ArrayList list = new ArrayList();
			list.add((en) s);
			this.a(list);
		}
		else
		if (s instanceof ArrayList)
		{
			ArrayList list = (ArrayList) s;
			if (list.size() > 0 && list.get(0) instanceof en)
				this.a(list);
		}
		else
		if (s instanceof en[])
		{
			en[] sources = (en[]) s;
			ArrayList list = new ArrayList();
			for (int i = 0; i < sources.length; i++)
			{
				list.add(sources[i]);
			}
			a(list);
		}
		else
		if (s instanceof com.talverex.teechart.c.e)
		{
			((com.talverex.teechart.c.e) s).a();
		}
		else
			com.talverex.teechart.c.a_2.a(this);
	}

	@Override
	public void ao()
	{
		if (s != null)
			t();
		else
		if (this.n != null)
		{
			if (this.n.c)
			{
				this.aW();
				this.B();
				this.n.a((ArrayList) null);
				this.aX();
			}
		}
		else
		if ((!I) && bg())
		{
			bq();
		}
	}

	protected void bi()
	{
		// Default axes come from y_2.L(); c_3 and d_3 then override them, with co.d and ga.d
		// taking effect only when a custom axis is set.
		g_3 = y_2 != null ? y_2.L().i() : null;
		h_3 = y_2 != null ? y_2.L().f() : null;

		if (c_3 == co.a)
			g_3 = y_2.L().g();
		else
		if ((c_3 == co.d) && (e_3 != null))
			g_3 = e_3;
		if (d_3 == ga.b)
			h_3 = y_2.L().h();
		else
		if ((d_3 == ga.d) && (f_3 != null))
			h_3 = f_3;
	}

	/**
	 * Takes a color from y_2.b(true) when at().a() is true, picks the axes, names the series from
	 * u() when the title is empty, then loads data.
	 */
	protected void bj()
	{
		if (at().a())
			a(y_2.b(true));

		bi();

		if ("".equals(this.a)) this.a = u();
		ao();
	}

	/**
	 * Builds a default name from k() with its first letter lowered and spaces, dots and ampersands
	 * removed, followed by the count of same-class series in y_2: a count of 2 gives serie2.
	 */
	private String u()
	{
		String result;
		if (y_2 != null)
		{
			String name = this.k();
			char firstChar = name.charAt(0);
			if (Character.isUpperCase(firstChar))
			{
				name = name.substring(1);
				name = Character.toLowerCase(firstChar) + name;
			}

			name = name.replace(" ", "");
			name = name.replace(".", "");
			name = name.replace("&", "");
			int count = 0;
			for (int i = 0; i < y_2.V(); i++)
			{
				if (y_2.b(i).getClass() == this.getClass())
					count++;
			}
			result = name + String.valueOf(count);
		}
		else
			result = super.toString();
		return result;
	}

	@Override
	public com.talverex.teechart.drawing.e at()
	{
		return w_2.f();
	}

	/**
	 * Sets the color of the Series.
	 * @param color The new color
	 */
	public void a(com.talverex.teechart.drawing.e color)
	{
		w_2.c(color);
		if (y_2 != null)
		{
			y_2.a(this, et.e);
		}
	}

	@Override
	public boolean az()
	{
		return this.x;
	}

	/**
	 * Shows or hides the Series.
	 * @param value The new status of the Series.
	 */
	public void a_(boolean value)
	{
		x = a(x, value);
		if (y_2 != null)
		{
			y_2.a(this, et.g);
		}
	}

	/**
	 * Applies the same index move to every value list, the colors and the labels, so all point
	 * data stay aligned by index.
	 */
	protected void a_(int sourceIndex, int targetIndex)
	{
		for (int i = 0; i < i_3.size(); i++)
		{
			i_3.a(i).c(sourceIndex, targetIndex);
		}
		if (D != null)
			D.a(sourceIndex, targetIndex);
		if (C != null)
			C.a(sourceIndex, targetIndex);
	}

	@Override
	public com.talverex.teechart.ai aH()
	{
		return new eo(this);
	}

	public String bk()
	{
		return a;
	}

	/** Sets the Title (name) of this Series for display.
	 * @param text The text to set for the Series title.
	 */
	public void e(String text)
	{
		a = a(a, text);
		if (y_2 != null)
		{
			y_2.a(this, et.d);
		}
	}

	public void o_()
	{
	}

	/**
	 * Acts only on a real change. It leaves the old y_2 through b(this), then passes the new y_2
	 * to w_2, the marks, the link and each value list; each value list also gets this as m.
	 */
	@Override
	public void a(com.talverex.teechart.r owner)
	{
		if (this.y_2 != owner)
		{
			if (this.y_2 != null)
				this.y_2.b(this);

			super.a(owner);
			if (this.w_2 != null)
				this.w_2.a(this.y_2);

			if (this.y_2 != null)
			{
				this.y_2.c(this);
				this.bj();
			}

			if (this.J != null)
			{
				this.J.m = this;
				this.J.a(this.y_2);
				this.J.w().a(this.y_2);
			}
			if (this.n != null)
			{
				this.n.a(this.y_2);
			}
			if (this.y_2 != null)
			{
				this.y_2.ab();
			}

			for (int i = 0; i < this.i_3.size(); i++)
			{
				this.i_3.a(i).m = this;
				this.i_3.a(i).a(this.y_2);
			}
		}
	}

	protected void bl()
	{
		G = A;
		H = B;
		O = false;
	}

	public int bm()
	{
		return this.b(this.bb(), com.talverex.teechart.drawing.e.c);
	}

	/**
	 * Appends at the next index, au(), on the x side: with O true and 3 points, B(7) calls b(3,
	 * 7); with O false the roles swap.
	 */
	public int B(int value)
	{
		if (this.O)
			return this.b((double) this.au(), (double) value);
		return this.b((double) value, (double) this.au());
	}

	public int h(double value)
	{
		if (this.O)
			return this.b(this.au(), value);
		return this.b(value, this.au());
	}

	public int a(double y, String label)
	{
		if (this.O)
			return this.a(this.au(), y, label);
		return this.a(y, this.au(), label);
	}

	/**
	 * A.b(x) picks the index, and B plus the lists past the first two are filled at that same
	 * index, the extra lists with their default k. ab() is skipped while inside aW()/aX().
	 */
	public int b(double x, double y)
	{
		int newIndex = A.b(x);

		B.a(newIndex, y);
		int valueListCount = i_3.size();
		if (valueListCount > 2)
		{
			for (int i = 2; i < valueListCount; i++)
			{
				fu list = i_3.a(i);
				list.a(newIndex, list.k);
			}
		}
		if (b_3 == 0)
			ab();

		return newIndex;
	}

	public int a(double x, double y, String label)
	{
		return this.a(x, y, label, com.talverex.teechart.drawing.e.a);
	}

	/**
	 * A color is stored only when color.a() is false. When aB().c() is fx.a, the label is appended
	 * at the end of C; otherwise a non-empty label goes to the new index.
	 */
	public int a(double x, double y, String label, com.talverex.teechart.drawing.e color)
	{
		int result = this.b(x, y);

		if (!color.a())
			aN().add(result, color);
		if (label != null)
		{
			if (aB().c() == fx.a)
				aA().a(aA().size(), label);
			else
			if (label.length() != 0)
				aA().b(result, label);
		}
		return result;
	}

	public int a(double x, double y, com.talverex.teechart.drawing.e color)
	{
		return a(x, y, "", color);
	}

	public int a(double y, String label, com.talverex.teechart.drawing.e color)
	{
		if (O)
			return a(au(), y, label, color);
		return a(y, au(), label, color);
	}

	public int b(double y, com.talverex.teechart.drawing.e color)
	{
		if (O)
			return a(au(), y, color);
		return a(y, au(), color);
	}

	public boolean bn()
	{
		return this.a(com.talverex.teechart.d.x.class);
	}

	/**
	 * Tests if the specified point is on the series and notifies point listeners when the pointer enters or leaves it.
	 * @param mode The mode stored in the result.
	 * @param x Horizontal coordinate in pixels.
	 * @param y Vertical coordinate in pixels.
	 * @return The hit-test result.
	 */
	public dk a(k_2 mode, int x, int y)
	{
		dk result = new dk(mode, false);

		// Hit testing runs only when bw() is not k_2.a or a d.x listener exists; a(x, y) in this
		// class returns -1, so here only the leave branch is reached.
		if ((bw() != k_2.a) || bn())
		{
			int index = a(x, y);
			if (index != -1)
			{
				if (bw() != k_2.a)
					result.b = bw();
				if (!k_3)
				{
					k_3 = true;
					a(new com.talverex.teechart.d.w(this, 982383863, -1, new Point(x, y)));
				}
				result.a = true;
			}
			else
			{
				if (k_3)
				{
					k_3 = false;
					a(new com.talverex.teechart.d.w(this, 982383864, -1, new Point(x, y)));
				}
			}
		}
		return result;
	}

	public void bo()
	{
		// Runs G.f() unless G.c() is fx.a, calls H.p() only when H.l is empty, then repaints.
		if (this.G.c() != fx.a)
		{
			G.f();
			if (H.l.length() == 0)
				H.p();
			bc();
		}
	}

	/**
	 * Clears all data; the ab() call waits while an aW()/aX() batch is open.
	 */
	public void B()
	{
		z_();
		if (b_3 == 0)
			ab();
	}

	/**
	 * Empties every value list, the labels, the colors and the mark data.
	 */
	protected void z_()
	{
		for (int i = 0; i < this.i_3.size(); i++)
		{
			i_3.a(i).e();
		}
		if (this.C != null) this.C.clear();
		if (this.D != null) this.D.clear();
		if (this.J != null) this.J.C();
	}

	public int a_(Point p)
	{
		return a(p.x, p.y);
	}

	public int a(int x, int y)
	{
		return -1;
	}

	@Override
	public int au()
	{
		return this.G.c;
	}

	/**
	 * Removes index from every value list, and from the labels, colors and the mark lists J.y()
	 * and J.x() only where they are long enough to hold it.
	 */
	public void l(int index)
	{
		for (int i = 0; i < this.i_3.size(); i++)
		{
			i_3.a(i).b(index);
		}
		if (this.C != null)
		{
			if (this.C.size() > index) this.C.remove(index);
		}
		if (this.D != null)
		{
			if (this.D.size() > index) this.D.remove(index);
		}
		if (this.J != null)
		{
			if (this.J.y().size() > index) this.J.y().remove(index);
			if (this.J.x().size() > index) this.J.x().remove(index);
		}
		if (b_3 == 0)
			ab();
	}

	/**
	 * Works out the start, step and value range for generated points, from the axis ranges of y_2
	 * when y_2.y() is positive, else from 0 or l_2.i().m() and numValues. Equal limits are
	 * widened: 5 to 5 becomes 5 to 10, and 0 to 0 becomes 0 to 1000 on h_3 or 0 to numValues on
	 * g_3. Values that j.f.b finds equal to negative infinity become 0, and the range e is kept
	 * within plus or minus 2147483647.
	 */
	protected ey C(int numValues)
	{
		ey result = new ey();
		result.d = 0.0;
		double maxValue = 1000.0;
		double endValue;
		double startValue;
		if ((y_2 != null) && (y_2.y() > 0))
		{
			result.d = y_2.e(h_3);
			endValue = y_2.c(h_3);
			if (endValue == result.d)
			{
				if (endValue == 0.0)
					endValue = 1000.0;
				else
					endValue = 2.0 * result.d;
			}
			double minValue = y_2.d(g_3);
			maxValue = y_2.b(g_3);
			if (maxValue == minValue)
			{
				if (maxValue == 0.0)
					maxValue = numValues;
				else
					maxValue = 2.0 * minValue;
			}
			// With O false the roles swap: the start comes from the h_3 minimum and d from the g_3
			// minimum.
			if (!O)
			{
				startValue = result.d;
				result.d = minValue;
			}
			else
			{
				startValue = minValue;
				double temp = maxValue;
				maxValue = endValue;
				endValue = temp;
			}
		}
		else
		if (A.b())
		{
			startValue = l_2.i().m();
			endValue = numValues + startValue - 1.0;
		}
		else
		{
			startValue = 0.0;
			endValue = numValues - 1;
		}
		if (com.talverex.teechart.j.f.b(Double.NEGATIVE_INFINITY, result.d) == 0)
			result.d = 0.0;
		if (com.talverex.teechart.j.f.b(Double.NEGATIVE_INFINITY, startValue) == 0)
			startValue = 0.0;
		if (com.talverex.teechart.j.f.b(Double.NEGATIVE_INFINITY, maxValue) == 0)
			maxValue = 0.0;
		result.b = (com.talverex.teechart.j.f.b(Double.NEGATIVE_INFINITY, endValue) == 0 ? 0.0 : endValue) - startValue;
		// The step b spreads the span over numValues - 1 gaps: 0 to 24 with 25 points gives a step
		// of 1.
		if (numValues > 1)
			result.b = result.b / (double) (numValues - 1);
		result.e = maxValue - result.d;
		if (result.e > 2.147483647E09)
			result.e = 2.147483647E09;
		else
		if (result.e < -2.147483647E09)
			result.e = -2.147483647E09;
		result.c = result.d + result.e * result.a();
		result.a = startValue;
		return result;
	}

	public int bp()
	{
		return l();
	}

	protected int l()
	{
		return 25;
	}

	/** Adds numValues generated points spread over the current axis ranges. */
	protected void c(int numValues)
	{
		// c gets a new value each round from step (a quarter of e) and a(). The point goes in as
		// (a, c) or (c, a) according to O, and a then advances by b.
		ey range = C(numValues);

		int step = com.talverex.teechart.j.f.a(range.e * 0.25);
		for (int t = 1; t <= numValues; t++)
		{
			range.c = (int) Math.abs(range.c + step * range.a() - step / 2);
			if (O)
				b(range.a, range.c);
			else
				b(range.c, range.a);
			range.a += range.b;
		}
	}

	public void bq()
	{
		D(bp());
	}

	public void D(int numValues)
	{
		if (numValues == 0)
		{
			numValues = ab;
			if (numValues <= 0)
				numValues = bp();
		}
		B();
		aW();
		try
		{
			c(numValues);
			bo();
		}
		finally
		{
			aX();
		}
		I = false;
	}

	/**
	 * True only for points colored exactly e.c, as F(int) sets them; negative indexes and indexes
	 * past D.a() give false.
	 */
	public boolean E(int index)
	{
		return index >= 0 && D != null && D.a() > index
				&& D.a(index) == com.talverex.teechart.drawing.e.c;
	}

	/**
	 * Any series other than this one is accepted.
	 */
	public boolean a(en series)
	{
		return this != series;
	}

	public com.talverex.teechart.f.z br()
	{
		return this.n;
	}

	/**
	 * A new link gets a(this) and ao() reloads; setting the same link again does nothing.
	 */
	public void a(com.talverex.teechart.f.z link)
	{
		if (this.n != link)
		{
			this.n = link;
			if (this.n != null)
			{
				this.n.a(this);
			}
			ao();
		}
	}

	public int bs()
	{
		return this.l_3;
	}

	@Override
	public int aE()
	{
		return this.j_3 == -1 ? this.F : this.j_3;
	}

	public boolean bt()
	{
		return this.m;
	}

	public void h(boolean value)
	{
		m = a(m, value);
	}

	@Override
	public int aF()
	{
		return this.Z;
	}

	/**
	 * Index that c() draws first: Z when K() is true, else aa; bv() gives the last.
	 */
	public int bu()
	{
		return K() ? Z : aa;
	}

	public int bv()
	{
		return K() ? aa : Z;
	}

	@Override
	public int aG()
	{
		return this.aa;
	}

	public k_2 bw()
	{
		return o;
	}

	@Override
	public eu av()
	{
		// Created on first use, with J.q taken from L.
		if (this.J == null)
		{
			this.J = new eu(this);
			J.q = L;
		}
		return this.J;
	}

	/**
	 * When G is B, the direction follows g_3.q(), flipped when y_2.X().k() is true; otherwise it
	 * is the opposite of h_3.q().
	 */
	public boolean K()
	{
		boolean result = true;

		if (G == B)
		{
			boolean xForward = !g_3.q();
			if (y_2.X().k())
				result = !xForward;
			else
				result = xForward;
		}
		else
		{
			result = !h_3.q();
		}
		return result;
	}

	@Override
	public void d(int index)
	{
	}

	public void a(int valueIndex, com.talverex.teechart.aa point, int other, com.talverex.teechart.b.c axis)
	{
	}

	public int s(int index)
	{
		return index;
	}

	public void F(int index)
	{
		this.aN().a(index, com.talverex.teechart.drawing.e.c);
	}

	public void b(int i)
	{
	}

	public int i(double x)
	{
		return g_3.j(x);
	}

	public int j(double y)
	{
		return h_3.j(y);
	}

	/**
	 * Text of the A value through g_3.e().c(), or through the local format when g_3 is null.
	 */
	private String r(int index)
	{
		return g_3 != null ? g_3.e().c(A.b[index]) : a(A.b[index]);
	}

	/**
	 * Returns the title of the series, or a default name when the title is empty.
	 */
	@Override
	public String toString()
	{
		String result;
		if (a == null)
			result = "";
		else
			result = a;
		if (result.length() == 0)
		{
			if (y_2 != null)
			{
				result = com.talverex.teechart.h.a_2.a("Series") + Integer.toString(y_2.a(this));
			}
			else
				result = super.toString();
		}
		return result;
	}

	/**
	 * When G.b() is true, values below 1.0 use l_2's j() and others use k(); otherwise the number
	 * format is used.
	 */
	private String b(double value)
	{
		return G.b() ? value < 1.0 ? new l_2(value).j() : new l_2(value).k() : a(value);
	}

	/**
	 * Formats a value as a percentage of the total of the active values.
	 */
	@Override
	public String d(double value)
	{
		// Example: G.m() = 200 and value 50 give 25, and a zero total gives 100.
		return this.X.format(this.G.m() != 0.0 ? (100.0 * value) / this.G.m() : 100.0);
	}

	/**
	 * Starts from the label at s(index), which in this class is index itself. Styles b and c put
	 * the value before or after the label, and d and e do the same with the percent, joined by
	 * h.a_2.c only when the label is not empty. Styles f to j replace the label, and style a keeps
	 * the label alone.
	 */
	public String a(int index, com.talverex.teechart.i.l style)
	{
		int valueIndex = s(index);
		String result = (this.C == null) ? "" : this.C.a(valueIndex);
		if (style != com.talverex.teechart.i.l.a)
		{
			double value = q(valueIndex);
			if (style == com.talverex.teechart.i.l.b)
			{
				if (result.length() != 0)
					result = com.talverex.teechart.h.a_2.c + result;
				result = b(value) + result;
			}
			else
			if (style == com.talverex.teechart.i.l.c)
			{
				if (result.length() != 0)
					result = result + com.talverex.teechart.h.a_2.c;
				result = result + b(value);
			}
			else
			if (style == com.talverex.teechart.i.l.d)
			{
				if (result.length() != 0)
					result = com.talverex.teechart.h.a_2.c + result;
				result = d(value) + result;
			}
			else
			if (style == com.talverex.teechart.i.l.e)
			{
				if (result.length() != 0)
					result = result + com.talverex.teechart.h.a_2.c;
				result = result + d(value);
			}
			else
			if (style == com.talverex.teechart.i.l.f)
				result = r(valueIndex);
			else
			if (style == com.talverex.teechart.i.l.g)
				result = b(value);
			else
			if (style == com.talverex.teechart.i.l.h)
				result = d(value);
			else
			if (style == com.talverex.teechart.i.l.i)
				result = r(valueIndex) + com.talverex.teechart.h.a_2.c + b(value);
			else
			if (style == com.talverex.teechart.i.l.j)
				result = r(valueIndex) + com.talverex.teechart.h.a_2.c + d(value);
		}
		return result;
	}

	public double i()
	{
		return this.A.j();
	}

	public double g()
	{
		return this.B.j();
	}

	public double j()
	{
		return this.A.k();
	}

	public double h()
	{
		return this.B.k();
	}

	@Override
	public double i_()
	{
		return this.aE();
	}

	@Override
	public double q()
	{
		return this.aE();
	}

	@Override
	public boolean ap()
	{
		return O;
	}

	public com.talverex.teechart.drawing.b A_()
	{
		return w_2;
	}
}
