package com.talverex.teechart.gallery;

/**
 * This class represents a 3D point.
 */
public final class Point3D
{
	/**
	 * The X coordinate
	 */
	double xCoord;
	/**
	 * The Y coordinate
	 */
	double yCoord;
	/**
	 * The Z coordinate
	 */
	double zCoord;
}
