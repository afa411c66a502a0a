/*
 * Defines twenty singleton style values, 0 to 19, on Enumeration2, and fromOrdinal maps integers
 * back to them. Each constant is built through the private constructor, which increments
 * instanceCount, so the count reaches 20 once the class is initialized and no other instances can
 * be made outside the class.
 */
package com.talverex.teechart.gallery;

import com.talverex.teechart.util.Enumeration2;

/**
 * Enumerated style values 0 to 19.
 * 
 */
public class PointerStyle extends Enumeration2 {
	/**
	 * Number of instances built so far; it is 20 after class initialization.
	 */
	protected static int instanceCount = 0;

	private PointerStyle(final int value) {
		super(value);

		instanceCount++;
	}

	/**
	 * Each constant carries its own number as its value, which fromOrdinal matches.
	 */
	public static final PointerStyle Style0 = new PointerStyle(0);

	public static final PointerStyle Style1 = new PointerStyle(1);

	public static final PointerStyle Style2 = new PointerStyle(2);

	public static final PointerStyle Style3 = new PointerStyle(3);

	public static final PointerStyle Style4 = new PointerStyle(4);

	public static final PointerStyle Style5 = new PointerStyle(5);

	public static final PointerStyle Style6 = new PointerStyle(6);

	public static final PointerStyle Style7 = new PointerStyle(7);

	public static final PointerStyle Style8 = new PointerStyle(8);

	public static final PointerStyle Style9 = new PointerStyle(9);

	public static final PointerStyle Style10 = new PointerStyle(10);

	public static final PointerStyle Style11 = new PointerStyle(11);

	public static final PointerStyle Style12 = new PointerStyle(12);

	public static final PointerStyle Style13 = new PointerStyle(13);

	public static final PointerStyle Style14 = new PointerStyle(14);

	public static final PointerStyle Style15 = new PointerStyle(15);

	public static final PointerStyle Style16 = new PointerStyle(16);

	public static final PointerStyle Style17 = new PointerStyle(17);

	public static final PointerStyle Style18 = new PointerStyle(18);

	public static final PointerStyle Style19 = new PointerStyle(19);

	/**
	 * Returns the constant with the given value for 0 to 18. Every other value, negative or above
	 * 19, gives Style19, so fromOrdinal(25) returns Style19 and the result is never null.
	 */
	public static PointerStyle fromOrdinal(final int kord) {
		PointerStyle result;

		switch(kord) {
		case 0:
			result = PointerStyle.Style0;
			break;
		case 1:
			result = PointerStyle.Style1;
			break;
		case 2:
			result = PointerStyle.Style2;
			break;
		case 3:
			result = PointerStyle.Style3;
			break;
		case 4:
			result = PointerStyle.Style4;
			break;
		case 5:
			result = PointerStyle.Style5;
			break;
		case 6:
			result = PointerStyle.Style6;
			break;
		case 7:
			result = PointerStyle.Style7;
			break;
		case 8:
			result = PointerStyle.Style8;
			break;
		case 9:
			result = PointerStyle.Style9;
			break;
		case 10:
			result = PointerStyle.Style10;
			break;
		case 11:
			result = PointerStyle.Style11;
			break;
		case 12:
			result = PointerStyle.Style12;
			break;
		case 13:
			result = PointerStyle.Style13;
			break;
		case 14:
			result = PointerStyle.Style14;
			break;
		case 15:
			result = PointerStyle.Style15;
			break;
		case 16:
			result = PointerStyle.Style16;
			break;
		case 17:
			result = PointerStyle.Style17;
			break;
		case 18:
			result = PointerStyle.Style18;
			break;
		default:
			result = PointerStyle.Style19;
			break;
		}
		return result;
	}
}
