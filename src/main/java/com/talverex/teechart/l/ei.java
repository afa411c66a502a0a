/*
 * List of eh columns tied to one db; a(eh) appends a column and stores its new position in it.
 */
package com.talverex.teechart.l;

import java.util.ArrayList;

public final class ei extends ArrayList {
	private db a;

	public int a(eh column) {
		super.add(column);
		int index = super.size() - 1;
		column.a(index);
		return index;
	}

	@Override
	public void removeRange(int from, int to) {
		// Both ends are removed inclusively, highest index first so the lower indexes stay valid.
		for(int index = to; index >= from; --index) {
			this.remove(index);
		}

	}

	public eh a(int index) {
		return (eh)super.get(index);
	}

	public ei(db chart) {
		this.a = chart;
	}

	public db a() {
		return this.a;
	}
}
