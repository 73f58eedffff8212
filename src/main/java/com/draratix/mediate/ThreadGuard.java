package com.draratix.mediate;

import android.os.Looper;

/**
 * The SDK's state is only touched on the main thread; in a debug build a call from any other
 * thread fails at once.
 */
final class ThreadGuard {

	/**
	 * Created when the class loads, so getInstance needs no lock.
	 */
	private static final ThreadGuard instance = new ThreadGuard();

	/**
	 * Whether the app is a debug build; SdkConfig.isDebugBuild answers from it.
	 */
	volatile boolean debuggable;

	static ThreadGuard getInstance() {
		return instance;
	}

	void setDebuggable(boolean debuggable) {
		this.debuggable = debuggable;
	}

	void verifyThread() {
		// Release builds skip the check, and before setDebuggable(true) it never throws.
		if (debuggable && Looper.myLooper() != Looper.getMainLooper()) {
			throw new IllegalStateException("HyprMediate called off the main thread: " + Thread.currentThread().getName());
		}
	}
}
