/*
 * load takes a URL and a message and returns null for every input, so callers must handle a null
 * canvas.
 */
package com.talverex.teechart.util;

import com.talverex.teechart.drawing.BitmapCanvas;

import java.net.URL;

public class ResourceLoader 
{
	public static BitmapCanvas load(URL url, Object message)
	{
		return null;
	}
}
