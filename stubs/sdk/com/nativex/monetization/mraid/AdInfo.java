package com.nativex.monetization.mraid;

/**
 * Stand-in for what NativeX tells about a fetched ad.
 */
public class AdInfo {
}
