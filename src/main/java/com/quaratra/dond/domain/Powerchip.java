/*
 * Represents one power chip. Its type is fixed at construction, and its slot, wildcard flag,
 * activated and processed flags and a float value are mutable. The static random() factory creates
 * a chip of a uniformly chosen type with every other field at its default.
 */
package com.quaratra.dond.domain;

import com.badlogic.gdx.math.MathUtils;

public class Powerchip {
	
	private boolean isWildcard;
	private PowerchipType type;
	private int slot;
	private boolean activated;
	private boolean processed;
	/**
	 * Stays 0 until setValue is called.
	 */
	private float value; 
	
	
	public Powerchip(PowerchipType type) {
		this.type = type;
	}

	public PowerchipType getType() {
		return type;
	}

	public boolean isActivated() {
		return activated;
	}

	public void setActivated(boolean activated) {
		this.activated = activated;
	}

	public float getValue() {
		return value;
	}

	public void setValue(float value) {
		this.value = value;
	}

	public int getSlot() {
		return slot;
	}

	public void setSlot(int slot) {
		this.slot = slot;
	}

	public boolean isWildcard() {
		return isWildcard;
	}

	public void setWildcard(boolean isWildcard) {
		this.isWildcard = isWildcard;
	}

	public boolean isProcessed() {
		return processed;
	}

	public void setProcessed(boolean processed) {
		this.processed = processed;
	}

	/**
	 * MathUtils.random(1,4) includes both ends, and the switch covers all four results, so each
	 * type has a 1 in 4 chance and the result is never null.
	 */
	public static Powerchip random() {
		
		Powerchip powerChip = null;
		
		int type = MathUtils.random(1,4);
		
		switch (type) {
		case 1:
			powerChip = new Powerchip(PowerchipType.BANK_IT);
			break;
		case 2:
			powerChip = new Powerchip(PowerchipType.BETTER_OFFER);
			break;
		case 3:
			powerChip = new Powerchip(PowerchipType.CASE_VALUE);
			break;
		case 4:
			powerChip = new Powerchip(PowerchipType.TOKENS);
			break;		
		}
		
		return powerChip;
		
	}	
}
