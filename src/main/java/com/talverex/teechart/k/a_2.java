/*
 * Chart-bound subclass of al whose a() always returns false; field a is public.
 */
package com.talverex.teechart.k;

import com.talverex.teechart.al;
import com.talverex.teechart.r;

public final class a_2 extends al {

	public boolean a;

	public a_2(r chart) {
		super(chart);
	}

	public boolean a() {
		return false;
	}

}
