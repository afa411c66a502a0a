/*
 * Holds one ColumnValues list per surface grid column; getColumn casts each element, and reserve
 * only preallocates capacity.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public final class ColumnList extends ArrayList {

	final SurfaceSeries owner;

	public ColumnList(SurfaceSeries aOwner) {
		super();
		owner = aOwner;
	}

	public ColumnValues getColumn(int idx) {
		return (ColumnValues) super.get(idx);
	}

	public void reserve(int n) {
		ensureCapacity(n);
	}

}
