package com.vungle.publisher;

/**
 * Stand-in for a Vungle play request's options.
 */
public class AdConfig {

	boolean incentivized;

	public void setIncentivized(boolean incentivized) {
		this.incentivized = incentivized;
	}
}
