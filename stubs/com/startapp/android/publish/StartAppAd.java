/*
 * Stand-in for the StartApp ad SDK, which no registry serves under this name: it has only the
 * members the app calls and shows no ad.
 */
package com.startapp.android.publish;

import android.app.Activity;
import android.content.Context;

public class StartAppAd {

	public StartAppAd(Context context) {
	}

	/** The real SDK shows a slider ad over the activity; this stand-in shows nothing. */
	public static void showSlider(Activity activity) {
	}

}
