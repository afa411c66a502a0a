package com.talverex.teechart.gallery;

/**
 * Order kept by a value list: a none, b ascending.
 */
public enum fx {
	a, b
}
