/*
 * An owned chart element that creates a single ChartWriter for its owner on the first getWriter
 * call and returns that same writer afterwards.
 */
package com.talverex.teechart.serial;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.OwnedElement;

public final class WriterHost extends OwnedElement {
	
	private ChartWriter writer;
	
	public WriterHost(ChartContext chart) {
		super(chart);
	}

	
	public ChartWriter getWriter() {
		// The writer captures the owner returned at the time of that first call.
		if (writer == null) 
			writer = new ChartWriter(getOwner());

		return writer;
	}
}
