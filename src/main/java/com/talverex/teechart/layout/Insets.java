/*
 * Holds four edge offsets, which the constructor takes in left, top, right, bottom order; bottom
 * is also public, and left has no getter.
 */
package com.talverex.teechart.layout;

public class Insets 
{
	private int top;
	private int left;
	public int bottom;
	private int right;
	
	public Insets(int left, int top, int right, int bottom)
	{
		this.left = left;
		this.top = top;
		this.right = right;
		this.bottom = bottom;
	}

	public int getTop()
	{
		return top;
	}
	
	public int getRight()
	{
		return right;
	}
	
	public int getBottom()
	{
		return bottom;
	}

}
