/*
 * Declares a public utility class that has no fields or methods.
 */
package com.quaratra.dond.utils;

public class StringUtils {
}
