/*
 * A mutable rectangle held as four integer edges: left, top, right and bottom.
 */
package com.talverex.teechart.gallery;

final class IntRect
{
	public int left, top, right, bottom;
}
