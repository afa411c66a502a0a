package com.talverex.teechart.gallery;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. Order kept by a value list: a none.
 */
public enum fx {
	a
}
