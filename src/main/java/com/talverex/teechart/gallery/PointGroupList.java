/*
 * A raw ArrayList whose groupAt casts the element at an index to PointGroup, so any other element
 * type throws ClassCastException.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public class PointGroupList extends ArrayList
{
	public PointGroup groupAt(int index)
	{
		return (PointGroup) get(index);
	}
}
