/*
 * Circular series set up as a compass: circular mode is on, the rotation is 90, and formatLabel
 * replaces numeric axis labels with compass-point text.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.ChartContext;
import com.talverex.teechart.languages.Strings;
import com.talverex.teechart.util.MathUtils;

public class WindRoseAxis extends CircularSeries {

	public WindRoseAxis() {
		this(null);
	}
	
	public WindRoseAxis(ChartContext chart) {
		super(chart);
		setCircular(true);
		setRotation(90);
	}

	@Override
	protected String formatLabel(double value, int decimals) {
		
		String s = "";
		
		// The value is rounded and matched only against multiples of 15 from 0 to 345, so 44.6
		// becomes "NW". Any other rounded value, including 360 and 7, gives an empty label, and
		// decimals is not used.
		switch (MathUtils.round(value))
		{
			case 0: s="N"; break;
		    case 15: s="NNNW"; break;
		    case 30: s="NNW"; break;
		    case 45: s="NW"; break;
		    case 60: s="NWW"; break;
		    case 75: s="NWWW"; break;
		    case 90: s="W"; break;
		    case 105: s="SWWW"; break;
		    case 120: s="SWW"; break;
		    case 135: s="SW"; break;
		    case 150: s="SSW"; break;
		    case 165: s="SSSW"; break;
		    case 180: s="S"; break;
		    case 195: s="SSSE"; break;
		    case 210: s="SSE"; break;
		    case 225: s="SE"; break;
		    case 240: s="SEE"; break;
		    case 255: s="SEEE"; break;
		    case 270: s="E"; break;
		    case 285: s="NEEE"; break;
		    case 300: s="NEE"; break;
		    case 315: s="NE"; break;
		    case 330: s="NNE"; break;
		    case 345: s="NNNE"; break;		    
		}
		
		return s;
	}

	@Override
	public String getDefaultName() {
		return Strings.translate("GalleryWindRose");
	}	

}
