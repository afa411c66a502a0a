/*
 * A mutable holder for one Placement value, which stays null until assigned.
 */
package com.talverex.teechart.drawing;

public class PlacementHolder {

	public Placement placement;

}
