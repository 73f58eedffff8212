package com.nativex.monetization.listeners;

/**
 * Stand-in for NativeX's session listener.
 */
public interface SessionListener {
	void createSessionCompleted(boolean success, boolean isOfferWallEnabled, String sessionId);
}
