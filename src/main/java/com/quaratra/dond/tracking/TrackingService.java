/*
 * Declares a single method for submitting an integer score.
 */
package com.quaratra.dond.tracking;

public interface TrackingService {
    void submitScore(int score);
}
