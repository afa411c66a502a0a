/*
 * Three label alignment choices; StackedSeries defaults its labelAlign to End.
 */
package com.talverex.teechart.gallery;

public enum LabelAlignment {
	Start,
	Center,
	End
}
