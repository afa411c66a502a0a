/*
 * Explode percentages per pie point, stored as boxed Integers. Missing entries read as 0, and
 * setValue pads with zeros up to the index before storing, without notifying anyone.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public final class SliceValues extends ArrayList {
	final PieSeries owner;

	public SliceValues(PieSeries owner, int initialCapacity) {
		super(initialCapacity);
		this.owner = owner;
	}

	public int getValue(int index) {
		return index < this.size() ? ((Integer) super.get(index)).intValue()
				: 0;
	}

	public void setValue(int index, int value) {
		while (this.size() <= index) {
			add(new Integer(0));
		}

		set(index, new Integer(value));
	}

	final void swap(int a, int b) {
		int v = this.getValue(a);
		setValue(a, this.getValue(b));
		setValue(b, v);
	}
}
