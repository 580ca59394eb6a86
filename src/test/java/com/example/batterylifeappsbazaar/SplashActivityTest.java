/*
 * Tests the splash screen's timer. The first test waits in real time until the splash finishes and
 * checks that it started the home screen. The second destroys the splash at once and checks that
 * nothing is started afterwards. waitForNext is also used by Start.
 */
package com.example.batterylifeappsbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

	/** Waits up to 10 s for the splash timer to start the next screen and finish the splash. */
	static Intent waitForNext(SplashActivity splash) throws InterruptedException {
		// Polls with Thread.sleep, up to 100 × 100 ms = 10 s, and stops early once the splash is
		// finishing; it never idles the main looper.
		for (int i = 0; i < 100 && !splash.isFinishing(); i++) {
			Thread.sleep(100);
		}
		// If the splash never finished, this can be null, and callers that call getComponent on it
		// throw.
		return shadowOf(splash).getNextStartedActivity();
	}

	@Test
	public void timerOpensHomeAndFinishes() throws Exception {
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		// peek does not remove the intent, and right after setup nothing may have been started
		// yet.
		assertEquals(null, shadowOf(splash).peekNextStartedActivity());

		Intent next = waitForNext(splash);

		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void leavingTheSplashEarlyOpensNothing() throws Exception {
		ActivityController<SplashActivity> controller =
				Robolectric.buildActivity(SplashActivity.class).setup();
		// The splash is taken through pause, stop and destroy straight after setup, before any
		// timer can fire.
		controller.pause().stop().destroy();

		// The wait is long enough for a timer that outlived destroy to start an activity, which
		// the assertion below would catch.
		Thread.sleep(3500);

		assertNull(shadowOf(controller.get()).peekNextStartedActivity());
	}

}
