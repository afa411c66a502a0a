/*
 * A growable list of Colors: reads past the end return Color.EMPTY and writes past the end pad the
 * list with EMPTY first, so setColor(3, c) on an empty list adds four entries.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.drawing.Color;

import java.util.ArrayList;

public final class ColorList extends ArrayList {
	
	public ColorList(int size) {
		super(size);
	}
	
	public int count()
	{
		return size();
	}
		
    public Color getColor(int index)
    {
    	if (index < count())
    		return (Color) get(index);

    	return Color.EMPTY;
    }

    public void setColor(int index, Color value)
    {
        while (count() <= index) 
        	add(Color.EMPTY);

        set(index, value);
    }

	@Override
	public void removeRange(int startIndex, int count) {
		// Takes a count rather than an end index, so removeRange(2, 3) removes indices 2 to 4.
		super.removeRange(startIndex, startIndex + count);
	}

	void swap(int i, int j)
	{
		Color temp = getColor(i);
		setColor(i, getColor(j));
		setColor(j, temp);
	}
}
