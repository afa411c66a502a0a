/*
 * A mutable box of int edges and sizes; nothing here keeps width and height consistent with the
 * edges.
 */
package com.talverex.teechart.gallery;

public class Bounds {
	public int left;
	public int right;
	public int top;
	public int bottom;
	public int width;
	public int height;	
}
