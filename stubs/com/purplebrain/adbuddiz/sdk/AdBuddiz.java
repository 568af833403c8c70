/*
 * Stand-in for the AdBuddiz ad SDK, which no registry serves. An ad service is not rebuilt here:
 * this keeps the publisher key, shows no ad, makes no network call and logs each call.
 */
package com.purplebrain.adbuddiz.sdk;

import android.app.Activity;
import android.util.Log;

public class AdBuddiz {

	private static final String TAG = "AdBuddiz";
	private static String publisherKey;

	public static void setPublisherKey(String key) {
		publisherKey = key;
		Log.i(TAG, "setPublisherKey " + key);
	}

	public static void cacheAds(Activity activity) {
		Log.i(TAG, "cacheAds for " + publisherKey + ": no ad is cached by this stand-in");
	}

	public static void showAd(Activity activity) {
		Log.i(TAG, "showAd for " + publisherKey + ": no ad is shown by this stand-in");
	}
}
