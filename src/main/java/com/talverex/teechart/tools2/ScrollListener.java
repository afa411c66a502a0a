/*
 * Redraw listener that makes its scroll pager tool reposition the band handles after each redraw
 * notice.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.events.ChartListenerAdapter;
import com.talverex.teechart.events.ChartNotice;

class ScrollListener extends ChartListenerAdapter {
	final ScrollPagerTool owner;

	ScrollListener(ScrollPagerTool h) {
		owner=h;
	}

	@Override public void onRedraw(ChartNotice c) {
		owner.syncScrollBars();
	}
}
