/*
 * Part of the Robolectric host, not of the game: the app's process. Robolectric makes a new
 * Application for each test but keeps the classes loaded, so the singletons an earlier test left are
 * cleared here, before the test begins, as a new process would start without them.
 */
package com.quaratra.dond.host;

import android.app.Application;

public class HostApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		GdxHost.clearSingletons();
	}
}
