/*
 * Lists store identifiers, of which Dond keeps the one MainActivity passes, GOOGLE_PLAY, and
 * returns it from getAppStore.
 */
package com.quaratra.dond;

public enum AppStore {
	GOOGLE_PLAY,
	AMAZON,
	AMAZON_COPPER,
	PLAY_PHONE,
	APPLE
}
