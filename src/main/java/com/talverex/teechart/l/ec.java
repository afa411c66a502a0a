/*
 * Fixed set of fifteen shared instances built with the values 0 to 14 and passed to the base
 * class. The static a(int) maps a value back to its instance, and any value outside 0 to 13,
 * negatives included, returns o.
 */
package com.talverex.teechart.l;

public class ec extends com.talverex.teechart.j.b {
	/**
	 * Declared before the instances, so its zero is set before their constructors increment it;
	 * after class setup it holds 15.
	 */
	private static int p = 0;
	public static final ec a = new ec(0);
	public static final ec b = new ec(1);
	public static final ec c = new ec(2);
	public static final ec d = new ec(3);
	public static final ec e = new ec(4);
	public static final ec f = new ec(5);
	public static final ec g = new ec(6);
	public static final ec h = new ec(7);
	public static final ec i = new ec(8);
	public static final ec j = new ec(9);
	public static final ec k = new ec(10);
	public static final ec l = new ec(11);
	public static final ec m = new ec(12);
	public static final ec n = new ec(13);
	public static final ec o = new ec(14);

	private ec(int value) {
		super(value);
		++p;
	}

	public static ec a(int value) {
		ec result;
		switch(value) {
		case 0:
			result = a;
			break;
		case 1:
			result = b;
			break;
		case 2:
			result = c;
			break;
		case 3:
			result = d;
			break;
		case 4:
			result = e;
			break;
		case 5:
			result = f;
			break;
		case 6:
			result = g;
			break;
		case 7:
			result = h;
			break;
		case 8:
			result = i;
			break;
		case 9:
			result = j;
			break;
		case 10:
			result = k;
			break;
		case 11:
			result = l;
			break;
		case 12:
			result = m;
			break;
		case 13:
			result = n;
			break;
		default:
			result = o;
		}

		return result;
	}
}
