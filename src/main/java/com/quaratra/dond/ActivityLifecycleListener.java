package com.quaratra.dond;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * The activity events MainActivity forwards to its services, in registration order.
 */
public interface ActivityLifecycleListener {

	/**
	 * savedInstanceState is null on a fresh start, as Android passes it.
	 */
	void onActivityCreated(Activity activity, Bundle savedInstanceState);

	void onActivityStarted(Activity activity);

	void onActivityResumed(Activity activity);

	void onActivityPaused(Activity activity);

	void onActivityStopped(Activity activity);

	void onActivityDestroyed(Activity activity);

	void onActivitySaveInstanceState(Activity activity, Bundle outState);

	/**
	 * The activity's own onActivityResult arguments, with the activity added.
	 */
	void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);

	/**
	 * True when the listener consumed the back key, so nothing else handles it.
	 */
	boolean onBackPressed();
}
