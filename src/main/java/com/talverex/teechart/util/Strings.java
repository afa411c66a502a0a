/*
 * String helpers for joining text with a number, filling MessageFormat patterns and splitting on a
 * literal delimiter.
 */
package com.talverex.teechart.util;

import java.text.MessageFormat;
import java.util.ArrayList;

public class Strings 
{
	public static String joinWithValue(String prefix, String text, double value, String formatter)
	{
		// For example, "Total" and 2.5 give "Total 2.5".
		return text + " " + Double.toString(value);
	}
	
	public static String formatIntPair(String format, int a, int b)
	{
		// Both numbers are passed as strings, so MessageFormat inserts them as they are; 1000
		// stays "1000" with no grouping.
		return Strings.formatMessage(format, new Object[] { Integer.toString(a), 
																												Integer.toString(b) });
	}
	
	public static String formatMessage(String format, Object[] parameters)
	{
		return MessageFormat.format(format, parameters);
	}
	
	public static String[] split(String text, String pattern)
	{
		ArrayList list = new ArrayList();
		int i = -1;
		do
		{
			// An empty pattern never matches, so the whole text comes back as one item.
			i = pattern.length() == 0 ? -1 : text.indexOf(pattern);
			if (i != -1)
			{
				String item = text.substring(0, i);
				list.add(item);			
				text = text.substring(i + pattern.length());
			}
		}
		while (i != -1);
		
		// Empty pieces between delimiters are kept but a trailing empty piece is not: "a,,b" gives
		// "a", "", "b", while "a," gives only "a".
		if (text.length() > 0)
			list.add(text);
		
		return (String[])list.toArray(new String[list.size()]);
	}
}
