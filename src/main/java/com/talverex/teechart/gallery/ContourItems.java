/*
 * Untyped list of contour levels with casting accessors; addItem returns the added item.
 */
package com.talverex.teechart.gallery;

import java.util.ArrayList;

public class ContourItems extends ArrayList {

	public ContourItem getItem(int index) 	
	{
		return (ContourItem)get(index);
	}
	
	public ContourItem addItem(ContourItem item) 
	{
		super.add(item);
		return item;
	}
}
