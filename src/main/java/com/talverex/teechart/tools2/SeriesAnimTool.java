/*
 * Series tool holding an animator, a step count and running and looping flags. The animator is
 * assigned each time the event list is created, before the superclass builds that list.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.events.Animator;
import com.talverex.teechart.events.DateFormats;
import com.talverex.teechart.localization.Strings;

public class SeriesAnimTool extends SeriesTool {
	/**
	 * Transient, so Java serialization skips it; createEventList assigns it again.
	 */
	protected transient Animator animator;
	private int steps=100;
	private boolean running=true, looping=true;

	public SeriesAnimTool(ChartContext c) {
		super(c);
	}
	
	public SeriesAnimTool() {
		this(null);
	}
	
	@Override protected Object createEventList() {
		animator = DateFormats.LINEAR;
		return (super.createEventList());
	}

	@Override public String getToolName() {
		return Strings.localize("SeriesAnimTool");
	}
}
