/*
 * Stores the point index for each grid row of one surface column as boxed Integers; setValue
 * overwrites an existing slot.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public final class ColumnValues extends ArrayList {

	final SurfaceSeries owner;

	public ColumnValues(SurfaceSeries aOwner) {
		super(2000);
		owner = aOwner;
	}

	public int getValue(int idx) {
		return ((Integer) super.get(idx)).intValue();
	}

	public void setValue(int idx, int iArrayIndex) {
		super.set(idx, new Integer(iArrayIndex));
	}

}
