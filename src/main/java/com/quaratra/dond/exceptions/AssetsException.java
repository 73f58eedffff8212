/*
 * Checked exception for asset failures, carrying only a message.
 */
package com.quaratra.dond.exceptions;

public class AssetsException extends Exception {
	public AssetsException(String msg) {
		super(msg);
	}
}
