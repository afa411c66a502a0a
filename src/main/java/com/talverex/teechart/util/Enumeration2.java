/*
 * Base for fixed sets of constant instances that carry an integer ordinal; the ordinal is
 * transient, so it is not written during serialization.
 */
package com.talverex.teechart.util;

import java.io.Serializable;

public abstract class Enumeration2 
	implements Serializable
{
	private transient int ordinal;
		
	protected Enumeration2(int ordinal)
	{
		this();
		this.ordinal = ordinal;
	}
	
	protected Enumeration2()
	{
		
	}

	public int getOrdinal()
	{
		return ordinal;
	}
}
