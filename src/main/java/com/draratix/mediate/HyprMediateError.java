package com.draratix.mediate;

/**
 * An error passed to the listener: its kind, a title and a description.
 */
public class HyprMediateError {

	public enum ErrorType {
		AD_ERROR,
		REWARD_ERROR
	}

	private final ErrorType type;
	private final String title;
	private final String description;

	public HyprMediateError(ErrorType type, String title, String description) {
		this.type = type;
		this.title = title;
		this.description = description;
	}

	@Override
	public String toString() {
		// e.g. "AD_ERROR: title - description"; a null title or description prints as "null".
		return type + ": " + title + " - " + description;
	}
}
