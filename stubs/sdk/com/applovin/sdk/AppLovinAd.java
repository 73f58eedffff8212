package com.applovin.sdk;

/**
 * Stand-in for an AppLovin ad, passed to the listeners.
 */
public interface AppLovinAd {
}
