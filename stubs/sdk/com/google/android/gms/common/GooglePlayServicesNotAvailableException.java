package com.google.android.gms.common;

/**
 * Stand-in for Play services' "not available" error.
 */
public class GooglePlayServicesNotAvailableException extends Exception {

	public GooglePlayServicesNotAvailableException(int errorCode) {
		super("Play services not available (" + errorCode + ")");
	}
}
