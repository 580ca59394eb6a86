/*
 * Tests the battery service and supplies the battery() helper that the screen and wallpaper tests
 * use to feed levels. The service must store each broadcast level in the "your_prefs" preferences
 * under "sand_int_service" and must ask to be restarted after being killed.
 */
package com.obrotix.reciever;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BroadcastServiceTest {

	/** Sends a sticky battery-changed broadcast of the level and delivers it. */
	public static void battery(int level) {
		// A sticky broadcast stays with the application, so receivers registered later still get
		// the last level, and idling delivers it to receivers already registered. The intent
		// carries only the level extra.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, level));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void storesEachLevelAndStartsSticky() {
		// The level is sent before the service exists, so the stored 42 can only come from the
		// sticky intent delivered when the service registers its receiver.
		battery(42);
		BroadcastService service = Robolectric.buildService(BroadcastService.class).create().get();
		shadowOf(Looper.getMainLooper()).idle();

		// START_STICKY asks the system to recreate the service after it is killed.
		assertEquals(Service.START_STICKY, service.onStartCommand(new Intent(), 0, 1));
		Application app = RuntimeEnvironment.getApplication();
		// The default 0 is what this read gives when nothing was stored.
		assertEquals(42, app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
				.getInt("sand_int_service", 0));

		// A later broadcast must overwrite the stored level.
		battery(7);
		assertEquals(7, app.getSharedPreferences("your_prefs", Context.MODE_PRIVATE)
				.getInt("sand_int_service", 0));
	}

}
