package com.pelmelix.m2appmonitor.app.criteria;

/**
 * This class defines and stores the 4 main components.
 */
public class ComponentSlots {
	/**
	 * The only indexes that setSlot accepts.
	 */
	public static final int[] SLOT_INDEXES = { 0, 1, 2, 3 };
	
	public ComponentSlot slot0;
	public ComponentSlot slot1;
	public ComponentSlot slot2;
	public ComponentSlot slot3;

	/**
	 * Creates the default slots with indexes 0 to 3
	 */
	public ComponentSlots() {
		//default the 4 main screen components
		super();
		this.slot0 = new ComponentSlot(0);
		this.slot1 = new ComponentSlot(1);
		this.slot2 = new ComponentSlot(2);
		this.slot3 = new ComponentSlot(3);
	}

	/**
	 *Gets the 4 Main Slots
	 */
	public ComponentSlot[] getSlots() {
		// Each call returns a new array, but it holds the same slot objects, so changing an
		// element changes the stored slot.
		return new ComponentSlot[]{ this.slot0, this.slot1, this.slot2, this.slot3 };
	}

	/**
	 *
	 * @param s component slot
	 */
	public void setSlot(ComponentSlot s) {
		// An index outside 0 to 3 is ignored without error, and a null slot throws
		// NullPointerException.
		switch (s.index) {
			case 0: this.slot0 = s; break;
			case 1: this.slot1 = s; break;
			case 2: this.slot2 = s; break;
			case 3: this.slot3 = s; break;
		}
	}

	
	
}
