package com.talverex.teechart.drawing;

/**
 * Gradient direction: a runs top to bottom, b left to right.
 */
public enum j {
	a, b
}
