package com.talverex.teechart.drawing;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Gradient direction: a runs top to bottom.
 */
public enum j {
	a
}
