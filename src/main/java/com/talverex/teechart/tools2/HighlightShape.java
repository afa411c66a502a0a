/*
 * Fixed set of shapes the nearest point tool draws around its selected point. None skips only the
 * shape, while the pointer line is still drawn. Values are compared by identity.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.util.Enumeration2;

/** Shape of selected point highlight. */
public final class HighlightShape extends Enumeration2 {
	static public final HighlightShape None=new HighlightShape(0);
	static public final HighlightShape Rectangle=new HighlightShape(1);
	static public final HighlightShape Ellipse=new HighlightShape(2);
	static public final HighlightShape Diamond=new HighlightShape(3);
	
	private HighlightShape(int value) {
		super(value);
	}
}
