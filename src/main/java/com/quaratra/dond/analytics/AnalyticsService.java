/*
 * Declares the analytics operations the game can call without tying itself to a concrete tracker:
 * plain and timed events with optional string parameters, purchase and offer tracking, error
 * reporting and a rating prompt.
 */
package com.quaratra.dond.analytics;

import java.util.Map;

public interface AnalyticsService {
    void logRegistration();

    void logEvent(String eventName);

    void logEvent(String eventName, boolean isTimed);

    void logEvent(String eventName, Map<String, String> params);

    void logEvent(String eventName, Map<String, String> params, boolean isTimed);

    void endTimedEvent(String eventName);

    void endTimedEvent(String eventName, Map<String, String> params);

    void trackPurchase(float price, String product);

    void trackOffer(float price, String provider);

    void logError(String className, String exceptionMessage, Throwable stackTrace);

    void askForRating();
}
