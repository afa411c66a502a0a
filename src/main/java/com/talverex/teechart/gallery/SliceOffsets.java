/*
 * Radius percentages per pie point, stored as boxed Integers. Reads past the end give 0, and
 * setValue pads with zeros, then invalidates the listener only when a value actually changes.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public final class SliceOffsets extends ArrayList {
	public Series listener;
	final PieSeries owner;

	public SliceOffsets(PieSeries owner) {
		super();
		this.owner = owner;
	}

	public int getValue(int index) {
		return index < this.size() ? ((Integer) super.get(index)).intValue() : 0;
	}

	public void setValue(int index, int value) {
		while (index >= this.size()) {
			add(new Integer(0));
		}

		if (((Integer) super.get(index)).intValue() != value) {
			set(index, new Integer(value));
			listener.invalidate();
		}
	}

	final void swap(int a, int b) {
		int v = this.getValue(a);
		setValue(a, this.getValue(b));
		setValue(b, v);
	}
}
