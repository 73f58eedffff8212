package com.quaratra.dond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * A listener that ignores every event but keeps the created activity as mainActivity for its
 * subclasses, and never consumes the back key.
 */
public class DefaultActivityLifecycleListener implements ActivityLifecycleListener {

	/**
	 * Null until onActivityCreated; a subclass that overrides it must call super to keep this set.
	 */
	protected Activity mainActivity;

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		// Replaced on each create, so a recreated activity takes over.
		mainActivity = activity;
	}

	@Override
	public void onActivityStarted(Activity activity) {
	}

	@Override
	public void onActivityResumed(Activity activity) {
	}

	@Override
	public void onActivityPaused(Activity activity) {
	}

	@Override
	public void onActivityStopped(Activity activity) {
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
	}

	@Override
	public boolean onBackPressed() {
		// False lets the back key go on to other handlers.
		return false;
	}
}
