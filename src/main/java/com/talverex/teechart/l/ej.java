/*
 * Series holding the points of one eh column, linked back through a(eh). After drawing a point it
 * rebuilds the column's screen points, and changing its active flag calls bc() on the column's db.
 */
package com.talverex.teechart.l;

public final class ej extends en {
	private com.talverex.teechart.drawing.d a;
	private eh b;

	public ej(com.talverex.teechart.r chart) {
		super(chart);
	}

	public ej() {
		this((com.talverex.teechart.r)null);
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int index, com.talverex.teechart.ac rect) {
		super.a(painter, index, rect);
	}

	@Override
	protected void a(com.talverex.teechart.drawing.n painter, int index, com.talverex.teechart.drawing.e color, com.talverex.teechart.drawing.b brush) {
		super.a(painter, index, color, brush);
		this.o().a.e();
	}

	@Override
	public void a_(boolean active) {
		super.a_(active);
		this.o().a.bc();
	}

	@Override
	public String toString() {
		// Gives the column's text when non-null and non-empty, otherwise the column's index.
		return this.b.j() != null && !this.b.j().equals("") ? (!this.b.j().equals("") ? this.b.j() : super.toString()) : Integer.toString(this.o().a());
	}

	@Override
	public void a(com.talverex.teechart.drawing.e color) {
		super.a(color);
	}

	/**
	 * Generates no sample points.
	 */
	@Override
	protected void c(int count) {
	}

	/**
	 * Pen created on first use with color e.e.
	 */
	public com.talverex.teechart.drawing.d n() {
		if (this.a == null) {
			this.a = new com.talverex.teechart.drawing.d(com.talverex.teechart.drawing.e.e);
		}

		return this.a;
	}

	public eh o() {
		return this.b;
	}

	public void a(eh column) {
		this.b = column;
	}
}
