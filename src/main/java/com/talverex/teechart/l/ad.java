/*
 * Redraws its clock series via bc() and schedules itself again on that chart after 1000 ms.
 */
package com.talverex.teechart.l;

class ad implements Runnable {

	final ac a;

	ad(ac series) {
		a = series;
	}

	@Override
	public void run() {
		a.bc();
		a.y_2.X().a(1000, this);
	}

}
