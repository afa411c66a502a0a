package com.talverex.teechart.gallery;

/**
 * Stand-in for the chart library's missing core (the first commit lacks it and no registry serves
 * it); only the members the app calls. How bar series share a category: b puts them side by side, c stacks them
 * (until set, they overlap).
 */
public enum dm {
	b, c
}
