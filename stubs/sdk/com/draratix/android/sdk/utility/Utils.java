package com.draratix.android.sdk.utility;

import android.os.Build;

/**
 * Stand-in for the marketplace's utilities.
 */
public final class Utils {

	private Utils() {
	}

	/**
	 * True below Android 4.1 (API 16), which the marketplace does not run on.
	 */
	public static boolean isBuildVersionUnsupported() {
		return Build.VERSION.SDK_INT < 16;
	}
}
