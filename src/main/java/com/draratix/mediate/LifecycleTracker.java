/*
 * Application-wide activity callbacks registered by startSession. Each resume records the activity
 * in HyprMediate for showAd's activity check, and pause and resume are forwarded to the adapters
 * only when the activity is the one passed to initialize. The remaining callbacks only verify the
 * thread.
 */
package com.draratix.mediate;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

final class LifecycleTracker implements Application.ActivityLifecycleCallbacks  {
	private HyprMediate mediate;

	LifecycleTracker(HyprMediate hyprMediate) {
		mediate = hyprMediate;
	}

	@Override
	public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
		ThreadGuard.getInstance().verifyThread();

	}

	@Override
	public void onActivityStarted(Activity activity) {
		ThreadGuard.getInstance().verifyThread();
	}

	@Override
	public void onActivityResumed(Activity activity) {
		ThreadGuard.getInstance().verifyThread();
		// Recorded for every activity, including ones mediation was not initialized with.
		mediate.setActivity(activity);

		// Adapters are only resumed along with the activity used to initialize mediation
		if (SdkConfig.getInstance().getMainActivity() == activity) {
			mediate.resumeAdapters(activity);
		}
	}

	@Override
	public void onActivityPaused(Activity activity) {
		ThreadGuard.getInstance().verifyThread();

		if (SdkConfig.getInstance().getMainActivity() == activity) {
			mediate.pauseAdapters(activity);
		}
	}

	@Override
	public void onActivityStopped(Activity activity) {
		ThreadGuard.getInstance().verifyThread();
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		ThreadGuard.getInstance().verifyThread();
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		ThreadGuard.getInstance().verifyThread();
	}
}
