/*
 * Static wrappers over android.util.Log at debug, info, warning and error levels, so every SDK
 * message shares one tag.
 */
package com.draratix.mediate;

import android.util.Log;

/**
 * The SDK's log, under one tag.
 */
final class HyprMediateLog {

	private static final String TAG = "HyprMediate";

	/**
	 * Private, so the class is used only through its static methods.
	 */
	private HyprMediateLog() {
	}

	static void d(String message) {
		Log.d(TAG, message);
	}

	static void i(String message) {
		Log.i(TAG, message);
	}

	static void w(String message) {
		Log.w(TAG, message);
	}

	static void e(String message) {
		Log.e(TAG, message);
	}

	static void e(String message, Throwable throwable) {
		Log.e(TAG, message, throwable);
	}
}
