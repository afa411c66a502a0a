/*
 * Holder pairing a mutable series and index with a fixed owning host.
 */
package com.talverex.teechart.tools2;

import com.talverex.teechart.gallery.Series;

class SeriesTarget {
	final SeriesHost owner;
	Series series;
	int index;
	
	SeriesTarget(SeriesHost owner) {
		this.owner=owner;
	}
}
