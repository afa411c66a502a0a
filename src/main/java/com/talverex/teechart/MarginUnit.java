/*
 * Two fixed margin units, percent and pixel, which MarginsPanel compares by identity.
 */
package com.talverex.teechart;

import com.talverex.teechart.util.Enumeration2;

import java.util.ArrayList;

public final class MarginUnit extends Enumeration2 {

	private static int instanceCount = 0;

	/**
	 * Declared before the constants, so the list exists when their constructors add to it.
	 */
	private static ArrayList instances = new ArrayList();
	
	public static final MarginUnit percent = new MarginUnit(0);
	public static final MarginUnit pixel = new MarginUnit(1);
	
	private MarginUnit(int ordinal){
		super(ordinal);
		instanceCount++;
		instances.add(this);
	}
}
