/*
 * Converts a millisecond duration to whole days, using 86,400,000 milliseconds per day.
 */
package com.quaratra.dond.utils;

public class TimeUtils {
    public static final long MILLIS_IN_DAY = 1000 * 60 * 60 * 24;

    /**
     * Integer division drops partial days, e.g. 129,600,000 ms gives 1.
     */
    public static long getDays(long time) {
        return time / MILLIS_IN_DAY;
    }
}
