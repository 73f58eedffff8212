package com.draratix.mediate;

/**
 * The analytics events; each is posted to <analytics url>/events/<event name>.
 */
enum AnalyticsEvent {
	HYPRMediateAnalyticsEventMediateAvailabilityRequested,
	HYPRMediateAnalyticsEventMediateAvailabilityResponseTrue,
	HYPRMediateAnalyticsEventAvailabilityRequested,
	HYPRMediateAnalyticsEventAvailabilityResponseTrue,
	HYPRMediateAnalyticsEventAdDisplayed,
	HYPRMediateAnalyticsEventAdStarted,
	HYPRMediateAnalyticsEventAdFinished,
	HYPRMediateAnalyticsEventRewardDelivered,
	HYPRMediateAnalyticsEventError;

	/**
	 * Every constant must start with this prefix, since getEventName strips it by length without
	 * checking it.
	 */
	private static final String PREFIX = "HYPRMediateAnalyticsEvent";

	/**
	 * The constant's name without the common prefix, e.g. "AdDisplayed".
	 */
	String getEventName() {
		// e.g. HYPRMediateAnalyticsEventError gives "Error".
		return name().substring(PREFIX.length());
	}
}
