package com.draratix.android.sdk.api.data;

/**
 * Stand-in for a marketplace offer, known by its id.
 */
public class Offer {

	private final String id;

	public Offer(String id) {
		this.id = id;
	}

	@Override
	public String toString() {
		return "Offer " + id;
	}
}
