/*
 * Callbacks an adapter uses to report failures, rewards and the start and end of display, each
 * naming the adapter that reports it.
 */
package com.draratix.mediate;

/**
 * What an adapter reports back to mediation.
 */
public interface HyprMediateAdapterDelegate {

	/**
	 * An init failure carries only log text; the other error callbacks carry a HyprMediateError.
	 */
	void mediateAdapterFailedToInitializeWithError(HyprMediateAdapter adapter, String log);

	void mediateAdapterErrorOccurred(HyprMediateAdapter adapter, HyprMediateError error);

	void mediateAdapterFailedToDisplay(HyprMediateAdapter adapter, HyprMediateError error);

	void mediateAdapterRewardReceived(HyprMediateAdapter adapter);

	void mediateStartedDisplaying(HyprMediateAdapter adapter);

	void mediateAdapterFinishedDisplaying(HyprMediateAdapter adapter);
}
