/*
 * Implements TrackingService with a submitScore that ignores the score.
 */
package com.quaratra.dond;

import com.quaratra.dond.tracking.TrackingService;

public class TrackingServiceImpl implements TrackingService {

	@Override
	public void submitScore(int score) {
	}

}
