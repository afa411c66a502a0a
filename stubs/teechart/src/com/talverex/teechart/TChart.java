package com.talverex.teechart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.View;

import com.talverex.teechart.b.c;
import com.talverex.teechart.drawing.e;
import com.talverex.teechart.drawing.j;
import com.talverex.teechart.gallery.en;

import java.util.ArrayList;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Chart view: a panel, a back wall, four default axes plus
 * custom ones, and the series built on getChart(), drawn flat. The app hides the legend and the
 * header, turns zoom and 3D off, so those are kept as settings only.
 */
public class TChart extends View {

	/** Colours given to series whose points carry the empty colour, by series position. */
	private static final int[] PALETTE = {0xFF4466CC, 0xFFFF8800, 0xFF669900, 0xFFCC0000, 0xFF9933CC, 0xFF0099CC};

	private final Model model = new Model();
	private final Axes axes = new Axes();
	private final SeriesList series = new SeriesList();
	private final Box panel = new Box(), legend = new Box(), header = new Box();
	private final Walls walls = new Walls();
	private final Flag zoom = new Flag(true);
	private final Aspect aspect = new Aspect();
	private boolean autoRepaint = true;
	/** Text already placed in the current draw; a label overlapping one of these is skipped. */
	private final ArrayList<RectF> taken = new ArrayList<RectF>();
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public TChart(Context context) {
		super(context);
		panel.a(e.u);
		walls.back.pen.visible = true;
		walls.back.brush.c(new e(240, 240, 240));
	}

	/** While off, changes to the series do not redraw the chart; turning it on redraws once. */
	public void setAutoRepaint(boolean value) {
		autoRepaint = value;
		refresh();
	}

	/** Schedules a redraw unless auto repaint is off. */
	public void refresh() {
		if (autoRepaint)
			postInvalidate();
	}

	public Axes getAxes() { return axes; }
	public Model getChart() { return model; }
	public Flag getZoom() { return zoom; }
	public Aspect getAspect() { return aspect; }
	public Box getPanel() { return panel; }
	public Walls getWalls() { return walls; }
	public Box getLegend() { return legend; }
	public Box getHeader() { return header; }
	public ArrayList<en> getSeries() { return series; }

	/** The series colour used where a point has the empty colour. */
	public int paletteColor(en s) {
		return PALETTE[Math.max(0, series.indexOf(s)) % PALETTE.length];
	}

	/** Records r as used by text and returns true, or returns false if r overlaps earlier text. */
	public boolean place(RectF r) {
		for (RectF t : taken)
			if (RectF.intersects(t, r))
				return false;
		taken.add(r);
		return true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		taken.clear();
		RectF area = new RectF(0, 0, getWidth(), getHeight());
		panel.paint(canvas, area, paint);
		area.inset(8, 8);

		// Margins: each side gets the widest of the visible axes standing on it.
		c[] all = allAxes();
		float[] margin = new float[4];
		for (c a : all)
			if (a.isVisible()) {
				int side = a.isHorizontal() ? (a.isOtherSide() ? 1 : 3) : (a.isOtherSide() ? 2 : 0);
				margin[side] = Math.max(margin[side], a.size(paint));
			}
		float overhang = 8;
		for (c a : all)
			if (a.isVisible())
				overhang = Math.max(overhang, a.overhang(paint));
		RectF plot = new RectF(area.left + Math.max(margin[0], overhang), area.top + Math.max(margin[1], 4), area.right - Math.max(margin[2], overhang), area.bottom - margin[3]);
		if (plot.width() <= 0 || plot.height() <= 0)
			return;
		for (c a : all)
			a.layout(plot);
		walls.back.paint(canvas, plot, paint);
		for (c a : all)
			if (a.isVisible())
				a.drawGrid(canvas, plot, paint);
		for (en s : series)
			if (s.isVisible()) {
				canvas.save();
				canvas.clipRect(plot);
				s.draw(canvas, paint);
				canvas.restore();
			}
		for (c a : all)
			if (a.isVisible())
				a.draw(canvas, paint, this);
		for (en s : series)
			if (s.isVisible())
				s.drawMarks(canvas, paint, this);
	}

	private c[] allAxes() {
		c[] all = new c[4 + axes.custom.list.size()];
		all[0] = axes.left;
		all[1] = axes.top;
		all[2] = axes.right;
		all[3] = axes.bottom;
		for (int i = 4; i < all.length; i++)
			all[i] = axes.custom.list.get(i - 4);
		return all;
	}

	/** The chart model: series and axes built on it belong to this chart. */
	public final class Model {
		/** The legend. */
		public Box C() { return legend; }
		/** The header (chart title). */
		public Box D() { return header; }
		public TChart view() { return TChart.this; }
	}

	/** The default axes and the custom ones. */
	public final class Axes {
		final c left = new c(false, false, model), top = new c(true, true, model), right = new c(false, true, model), bottom = new c(true, false, model);
		final CustomAxes custom = new CustomAxes();
		/** Left, the default vertical axis. */
		public c f() { return left; }
		public c g() { return top; }
		public c h() { return right; }
		/** Bottom, the default horizontal axis. */
		public c i() { return bottom; }
		public CustomAxes c() { return custom; }
	}

	public final class CustomAxes {
		final ArrayList<c> list = new ArrayList<c>();
		public void a(c axis) { list.add(axis); refresh(); }
		public c a(int index) { return list.get(index); }
	}

	/** The chart's series; clearing it removes them all and redraws. */
	final class SeriesList extends ArrayList<en> {
		@Override
		public void clear() {
			super.clear();
			refresh();
		}
	}

	public static class Pen {
		public boolean visible = true;
		public int width = 1;
		public e color;
		public Pen(e color) { this.color = color; }
		/** Visible. */
		public void c(boolean value) { visible = value; }
		public void b(int value) { width = value; }
		public void b(e value) { color = value; }
		/** Sets p up to stroke with this pen (fallback where its colour is empty); false if hidden. */
		public boolean apply(Paint p, int fallback) {
			p.setShader(null);
			p.setStyle(Paint.Style.STROKE);
			p.setStrokeWidth(width);
			p.setColor(color.a() ? fallback : color.toArgb());
			return visible;
		}
	}

	public static class Brush {
		public boolean visible = true;
		public e color = new e();
		/** Visible. */
		public void b(boolean value) { visible = value; }
		public void c(e value) { color = value; }
	}

	public static class Gradient {
		public boolean visible;
		public e start = e.u, end = e.u;
		/** j.a top to bottom; left to right until set. */
		public j direction;
		/** Visible. */
		public void b(boolean value) { visible = value; }
		public void a(e value) { start = value; }
		public void c(e value) { end = value; }
		public void a(j value) { direction = value; }
		public Shader shader(RectF r) {
			return direction == j.a ? new LinearGradient(0, r.top, 0, r.bottom, start.toArgb(), end.toArgb(), Shader.TileMode.CLAMP)
					: new LinearGradient(r.left, 0, r.right, 0, start.toArgb(), end.toArgb(), Shader.TileMode.CLAMP);
		}
	}

	public static class Font {
		public int size = 20;
		public e color = new e(0, 0, 0);
		/** Size in pixels. */
		public void a(int value) { size = value; }
		public void a(e value) { color = value; }
		public void apply(Paint p) {
			p.setShader(null);
			p.setStyle(Paint.Style.FILL);
			p.setTextSize(size);
			p.setColor(color.toArgb());
		}
	}

	public static class Flag {
		public boolean on;
		public Flag(boolean on) { this.on = on; }
		public void a(boolean value) { on = value; }
	}

	public static class Aspect {
		public boolean view3D = true;
		/** 3D; this chart draws flat either way. */
		public void d(boolean value) { view3D = value; }
	}

	public static class Walls {
		final Box back = new Box();
		/** The back wall, painted behind the series. */
		public Box c() { return back; }
	}

	/** A framed, filled shape with text and font (panel, wall, legend, header, axis title and labels, marks). */
	public static class Box {
		public boolean visible = true;
		public String text = "";
		public final Font font = new Font();
		public final Pen pen = new Pen(new e(0, 0, 0));
		public final Brush brush = new Brush();
		public final Gradient gradient = new Gradient();
		public final Flag shadow = new Flag(true);

		public Box() { pen.visible = false; brush.c(e.u); }
		/** Visible. */
		public void a(boolean value) { visible = value; }
		/** Text. */
		public void a(String value) { text = value; }
		/** Fill colour. */
		public void a(e value) { brush.c(value); }
		public Font u() { return font; }
		/** Frame pen. */
		public Pen j() { return pen; }
		public Brush e() { return brush; }
		public Gradient h() { return gradient; }
		public Flag c() { return shadow; }

		/** Paints the brush fill, then the frame, over r if visible (the app turns shadows and gradients of boxes off). */
		public void paint(Canvas canvas, RectF r, Paint p) {
			if (!visible)
				return;
			p.setShader(null);
			p.setStyle(Paint.Style.FILL);
			if (brush.visible && !brush.color.a()) {
				p.setColor(brush.color.toArgb());
				canvas.drawRect(r, p);
			}
			if (pen.apply(p, 0xFF000000))
				canvas.drawRect(r, p);
		}
	}

	/** Series marks: a box with the point's label, at arrow length from the point. */
	public static class Marks extends Box {
		public final Pen arrow = new Pen(new e(0, 0, 0));
		public int length = 10;
		{ pen.visible = true; }
		/** Arrow pen. */
		public Pen E() { return arrow; }
		/** Arrow length in pixels. */
		public void h(int value) { length = value; }
	}

	/** Axis labels. */
	public static class Labels extends Box {
		public int separation = 10;
		/** Least gap between labels, in percent of a label's size. */
		public void h(int value) { separation = value; }
	}
}
