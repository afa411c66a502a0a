/*
 * An ArrayList of ChartWrapper entries tied to one tool and, when given, an Android context.
 * addHeaderItem appends a wrapper built with this list and that context, sets its chart's header
 * text, and returns that chart. Only the two-argument constructor stores a context.
 */
package com.talverex.teechart.tools2;

import android.content.Context;

import com.talverex.teechart.ChartPanel;

import java.util.ArrayList;

public final class HeaderItemList extends ArrayList {

	private BaseTool style;
	private Context context;

	public HeaderItemList(BaseTool style, Context context) {
		this(style);
		this.context = context;
	}
	
	public HeaderItemList(BaseTool style) {
		this.style = style;
	}
	public HeaderItemList() {
		this(null);
	}
	
	public BaseTool getStyle() {
		return style;
	}

	public ChartPanel addHeaderItem(String headerText) {
		this.add(new ChartWrapper(this, context));
		ChartWrapper tempWrp = (ChartWrapper) this.get(this.size() - 1);
		tempWrp.getChart2().getHeader().setText(headerText);
		return tempWrp.getChart2();
	}


}
