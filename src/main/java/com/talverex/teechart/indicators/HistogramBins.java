/*
 * Pairs the center position of each bin with its count, and keeps the HistogramFunction that built
 * it.
 */
package com.talverex.teechart.indicators;

class HistogramBins {
	double[] binCenters;
	double[] binValues;
	
	final HistogramFunction owner; 
	
	HistogramBins(HistogramFunction owner){
		this.owner=owner;
	}

}
