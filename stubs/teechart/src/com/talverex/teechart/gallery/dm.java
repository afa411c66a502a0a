package com.talverex.teechart.gallery;

/**
 * How bar series share a category: a overlaps them, b puts them side by side, c stacks them.
 */
public enum dm {
	a, b, c
}
