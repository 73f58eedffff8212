/*
 * Holds the data for one case holder on the board: the case value, an elimination flag, an
 * optional power chip, a board position, a display state and appearance indexes. It is a plain
 * data class; all behaviour lives in its callers.
 */
package com.quaratra.dond.domain;

public class Model {

	/**
	 * These are the values intended for the state field; setState accepts any int and does not
	 * check the value against them.
	 */
	public static final int STATE_IDLE = 0;
	public static final int STATE_REVEAL = 1;
	public static final int STATE_VANISHING = 2;
	public static final int STATE_VANISHED = 3;
	public static final int STATE_SELECTED = 4;
	public static final int STATE_ELIMINATED = 5;
	
	/**
	 * Variant counts that go with the appearance fields below; the setters do not enforce them.
	 */
	public static final int MODEL_SKINS = 3;
	public static final int MODEL_HAIR_TYPES = 3;
	public static final int MODEL_HAIR_COLORS = 4;
	public static final int MODEL_FRAMES = 3;
	
	private int caseValue;
	/**
	 * Kept separately from STATE_ELIMINATED; changing one does not update the other.
	 */
	private boolean eliminated;
	/**
	 * Null until a chip is assigned with setPowerchip.
	 */
	private Powerchip powerchip;
	private int position;	
	private int state;
	private int hairColor;
	private int hairType;
	private int skinTone;
	
	public int getSkinTone() {
		return skinTone;
	}


	public void setSkinTone(int skinTone) {
		this.skinTone = skinTone;
	}


	public int getHairType() {
		return hairType;
	}


	public void setHairType(int hairType) {
		this.hairType = hairType;
	}


	public int getHairColor() {
		return hairColor;
	}


	public void setHairColor(int hairColor) {
		this.hairColor = hairColor;
	}


	public int getState() {
		return state;
	}


	public void setState(int state) {
		this.state = state;
	}


	public int getPosition() {
		return position;
	}


	public void setPosition(int position) {
		this.position = position;
	}


	public Powerchip getPowerchip() {
		return powerchip;
	}


	public void setPowerchip(Powerchip powerchip) {
		this.powerchip = powerchip;
	}


	public boolean isEliminated() {
		return eliminated;
	}


	public void setEliminated(boolean eliminated) {
		this.eliminated = eliminated;
	}


	public int getCaseValue() {
		return caseValue;
	}


	public void setCaseValue(int caseValue) {
		this.caseValue = caseValue;
	}
	
	
}
