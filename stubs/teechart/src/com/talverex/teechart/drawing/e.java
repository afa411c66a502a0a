package com.talverex.teechart.drawing;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Chart colour (ARGB). The empty colour, new e(), stands for "use the series colour".
 * Extends android.graphics.Color for its static helpers such as parseColor.
 */
public class e extends android.graphics.Color {

	/** White. */
	public static final e u = new e(255, 255, 255);
	/** Clear white: a gradient ending here fades out over the wall. */
	public static final e b = new e(255, 255, 255, 0);

	private final int argb;
	private final boolean empty;

	/** The empty colour. */
	public e() {
		argb = 0;
		empty = true;
	}

	public e(int red, int green, int blue) {
		this(red, green, blue, 255);
	}

	public e(int red, int green, int blue, int alpha) {
		argb = argb(alpha, red, green, blue);
		empty = false;
	}

	/** Parses "#RRGGBB" or "#AARRGGBB". */
	public static e a(String text) {
		int c = parseColor(text);
		return new e(red(c), green(c), blue(c), alpha(c));
	}

	/** True for the empty colour. */
	public boolean a() {
		return empty;
	}

	/** Red, 0 to 255. */
	public int e() {
		return red(argb);
	}

	/** Green, 0 to 255. */
	public int f() {
		return green(argb);
	}

	/** Blue, 0 to 255. */
	public int g() {
		return blue(argb);
	}

	@Override
	public int toArgb() {
		return argb;
	}
}
