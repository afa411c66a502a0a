/*
 * Closed set of fourteen map-region constants holding ordinals 0 to 13, plus a name table in the
 * same order. of() turns a style number back into a constant. MapSeries chooses which outline and
 * label resources to load from a constant's ordinal.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

public class MapRegion extends Enumeration2 {
	
	private MapRegion(int k) {
		super(k);
	}
	
	public static final MapRegion WORLD = new MapRegion(0);
	
	public static final MapRegion AFRICA = new MapRegion(1);
	
	public static final MapRegion ASIA = new MapRegion(2);
	
	public static final MapRegion AUSTRALIA = new MapRegion(3);
	
	public static final MapRegion CENTRAL_AMERICA = new MapRegion(4);
	
	public static final MapRegion EUROPE = new MapRegion(5);
	
	public static final MapRegion EUROPE15 = new MapRegion(6);
	
	public static final MapRegion EUROPE27 = new MapRegion(7);
	
	public static final MapRegion SPAIN = new MapRegion(8);
	
	public static final MapRegion MIDDLE_EAST = new MapRegion(9);
	
	public static final MapRegion NORTH_AMERICA = new MapRegion(10);
	
	public static final MapRegion SOUTH_AMERICA = new MapRegion(11);
	
	public static final MapRegion USA = new MapRegion(12);
	
	public static final MapRegion USA_HAWAII_ALASKA = new MapRegion(13);
	
	/**
	 * Entry n corresponds to the constant whose ordinal is n; the fourteen entries cover ordinals
	 * 0 to 13.
	 */
	private static final String[] REGION_NAMES = new String[] {
		"World",
		"Africa",
		"Asia",
		"Australia",
		"CentralAmerica",
		"Europe",
		"Europe15",
		"Europe27",
		"Spain",
		"MiddleEast",
		"NorthAmerica",
		"SouthAmerica",
		"USA",
		"USAHawaiiAlaska"		
	};
	
	/**
	 * For example, of(8) gives SPAIN. Any value outside 1 to 13, including 0, negative numbers and
	 * 42, gives WORLD.
	 */
	public static MapRegion of(int value) {
		switch (value) {
		case 1: return AFRICA;
		case 2: return ASIA;
		case 3: return AUSTRALIA;
		case 4: return CENTRAL_AMERICA;
		case 5: return EUROPE;
		case 6: return EUROPE15;
		case 7: return EUROPE27;
		case 9: return MIDDLE_EAST;
		case 10: return NORTH_AMERICA;
		case 11: return SOUTH_AMERICA;
		case 8: return SPAIN;
		case 12: return USA;
		case 13: return USA_HAWAII_ALASKA;
		default: return WORLD;
		}
	}
}
