/*
 * Stand-in for the StartApp ad SDK, which no registry serves under this name: it has only the
 * members the app calls, talks to no ad server and shows no ad.
 */
package com.startapp.android.publish;

import android.app.Activity;

public class StartAppSDK {

	/** The real SDK registers the developer and app ids; this stand-in keeps nothing. */
	public static void init(Activity activity, String developerId, String appId,
			boolean returnAds) {
	}

}
