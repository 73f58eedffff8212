package com.nativex.monetization.enums;

/**
 * Stand-in for NativeX's ad placements.
 */
public enum NativeXAdPlacement {
	Store_Open,
	Level_Completed
}
