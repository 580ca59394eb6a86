/*
 * Tests the four battery screens. Each shows the battery level as text and picks an animation
 * frame drawable from that level. Levels arrive either as sticky battery broadcasts through
 * BroadcastServiceTest.battery or as direct calls to updateBatteryImage. Each check compares the
 * resource id the ImageView's drawable was loaded from with the frame looked up by name.
 * checkScreen also covers the set-wallpaper chooser, Cancel and Back. checkBands walks every band
 * edge, and the traced levels in the four screen tests follow those bands.
 */
package com.lanrorio.appsbazaar;

import static com.obrotix.reciever.BroadcastServiceTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.appsbazaar.batterylife.R;
import com.brivivan.wall.SandGifLiveWallPaper;
import com.example.batterylifeappsbazaar.MainActivity;
import com.ice.wall.IceGifLiveWallPaper;
import com.tellerex.wall.WineGifLiveWallPaper;
import com.zaldatia.wall.ZaldatiaGifLiveWallPaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BatteryScreensTest {

	private static int frame(Activity screen, String name, int number) {
		// Frame names are the prefix plus a four-digit, zero-padded number, so ("cigarette", 9)
		// looks up cigarette0009; a missing drawable gives id 0.
		return screen.getResources().getIdentifier(String.format("%s%04d", name, number),
				"drawable", screen.getPackageName());
	}

	private static int shownFrame(Activity screen) {
		ImageView image = screen.findViewById(R.id.imageView1);
		// getCreatedFromResId only knows the id when the drawable was loaded from a resource.
		return shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	private static String percent(Activity screen) {
		return ((TextView) screen.findViewById(R.id.text_per)).getText().toString();
	}

	/** The home intent that cancel and Back start, with the screen finishing. */
	private static void assertGoesHome(Activity screen) {
		Intent home = shadowOf(screen).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		// The flags are compared exactly, so any extra flag on the home intent fails the check.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK, home.getFlags());
		assertTrue(screen.isFinishing());
	}

	/**
	 * Opens the screen on a sticky level, then a later level, checking the text and frame each
	 * time; then set-wallpaper, cancel and Back.
	 */
	private static <T extends Activity> T checkScreen(Class<T> type, String frames, int level,
			int frameNumber, int nextLevel, int nextFrameNumber, Class<?> wallpaper) throws Exception {
		// The sticky broadcast is sent before the screen exists, so the level shown at start comes
		// from the sticky intent delivered when the screen registers its receiver.
		battery(level);
		T screen = Robolectric.setupActivity(type);
		assertEquals(level + "%", percent(screen));
		assertEquals(frame(screen, frames, frameNumber), shownFrame(screen));

		// A broadcast sent after setup must update the live screen's text and frame as well.
		battery(nextLevel);
		assertEquals(nextLevel + "%", percent(screen));
		assertEquals(frame(screen, frames, nextFrameNumber), shownFrame(screen));

		assertEquals("Cancel", ((TextView) screen.findViewById(R.id.cancle)).getText().toString());
		screen.findViewById(R.id.setWall).performClick();
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, chooser.getAction());
		ComponentName component = chooser.getParcelableExtra(
				WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT);
		assertEquals(new ComponentName(screen, wallpaper), component);
		// getServiceInfo throws NameNotFoundException unless the wallpaper service is declared,
		// and the declaration must require BIND_WALLPAPER.
		assertEquals(Manifest.permission.BIND_WALLPAPER,
				screen.getPackageManager().getServiceInfo(component, 0).permission);

		screen.findViewById(R.id.cancle).performClick();
		assertGoesHome(screen);
		// Back is tried on a second instance, because the first one is already finishing after
		// Cancel.
		T other = Robolectric.setupActivity(type);
		other.onBackPressed();
		assertGoesHome(other);
		return screen;
	}

	@Test
	public void cigaretteScreen() throws Exception {
		// With bands of 5 over 20 frames, level 57 lies in the band ending at 60 (i = 11), giving
		// frame 20 − 11 = 9, and level 3 gives frame 20.
		CigratteApps screen = checkScreen(CigratteApps.class, "cigarette", 57, 9, 3, 20,
				ZaldatiaGifLiveWallPaper.class);
		assertNotNull(screen.findViewById(R.id.cloud333).getAnimation());
	}

	@Test
	public void wineScreen() throws Exception {
		// With the wine edges, 50 lies in the band ending at 55 (i = 5), giving frame 11 − 5 = 6,
		// and 95 lies in the last band, giving frame 1.
		checkScreen(WineGlassApps.class, "winestageanimation", 50, 6, 95, 1,
				WineGifLiveWallPaper.class);
	}

	@Test
	public void sandGlassScreen() throws Exception {
		// With edges 8, 16, 24…, level 20 lies in the band ending at 24 (i = 2), giving frame 12 −
		// 2 = 10.
		checkScreen(SandGlassApps.class, "sandclock", 20, 10, 100, 1, SandGifLiveWallPaper.class);
	}

	@Test
	public void iceScreen() throws Exception {
		// 64 is exactly the upper edge of band i = 7, giving frame 5, while 65 already falls into
		// the next band and gives frame 4.
		checkScreen(IceApps.class, "icemelt", 64, 5, 65, 4, IceGifLiveWallPaper.class);
	}

	/** Each band's upper edge and the level above it, from the emptiest frame to frame 0001. */
	private static void checkBands(Activity screen, String frames, int[] upperEdges,
			UpdateImage update) {
		// Level 0 must show the emptiest frame, whose number equals the band count. Upper edge i
		// must show frame count − i, and edge + 1 the next fuller frame. For the wine edges, level
		// 9 gives frame 11 and level 10 gives frame 10. The last edge has no following level,
		// since levels above 100 are tested separately.
		int count = upperEdges.length;
		update.apply(0);
		assertEquals(frame(screen, frames, count), shownFrame(screen));
		for (int i = 0; i < count; i++) {
			update.apply(upperEdges[i]);
			assertEquals("level " + upperEdges[i], frame(screen, frames, count - i), shownFrame(screen));
			if (i + 1 < count) {
				update.apply(upperEdges[i] + 1);
				assertEquals("level " + (upperEdges[i] + 1), frame(screen, frames, count - i - 1),
						shownFrame(screen));
			}
		}
	}

	/**
	 * Lets each screen's updateBatteryImage be passed as a method reference.
	 */
	interface UpdateImage {
		void apply(int level);
	}

	private static int[] steps(int band, int count) {
		int[] edges = new int[count];
		for (int i = 0; i < count; i++) {
			edges[i] = band * (i + 1);
		}
		// The last band is stretched to 100; steps(8, 12) gives 8, 16, …, 88, 100, so every level
		// from 89 to 100 shows frame 0001.
		edges[count - 1] = 100;
		return edges;
	}

	@Test
	public void cigaretteBandsOf5() {
		CigratteApps screen = Robolectric.setupActivity(CigratteApps.class);
		checkBands(screen, "cigarette", steps(5, 20), screen::updateBatteryImage);
	}

	@Test
	public void wineUnevenBands() {
		WineGlassApps screen = Robolectric.setupActivity(WineGlassApps.class);
		checkBands(screen, "winestageanimation",
				new int[] {9, 18, 27, 36, 45, 55, 64, 72, 81, 90, 100}, screen::updateBatteryImage);
	}

	@Test
	public void sandAndIceBandsOf8() {
		SandGlassApps sand = Robolectric.setupActivity(SandGlassApps.class);
		checkBands(sand, "sandclock", steps(8, 12), sand::updateBatteryImage);
		IceApps ice = Robolectric.setupActivity(IceApps.class);
		checkBands(ice, "icemelt", steps(8, 12), ice::updateBatteryImage);
	}

	@Test
	public void sandDropShowsAt90OrLess() {
		SandGlassApps screen = Robolectric.setupActivity(SandGlassApps.class);
		View drop = screen.findViewById(R.id.drop);
		screen.updateBatteryImage(91);
		// The drop view is hidden at 91 and becomes visible, with an animation set, at 90.
		assertEquals(View.INVISIBLE, drop.getVisibility());
		screen.updateBatteryImage(90);
		assertEquals(View.VISIBLE, drop.getVisibility());
		assertNotNull(drop.getAnimation());
	}

	@Test
	public void levelAbove100KeepsThePreviousFrame() {
		battery(50);
		Activity[] screens = {Robolectric.setupActivity(CigratteApps.class),
				Robolectric.setupActivity(WineGlassApps.class),
				Robolectric.setupActivity(SandGlassApps.class),
				Robolectric.setupActivity(IceApps.class)};
		int[] before = new int[screens.length];
		for (int i = 0; i < screens.length; i++) {
			before[i] = shownFrame(screens[i]);
		}
		// 101 falls outside every band: the text must still read 101% while each screen keeps the
		// frame it showed at 50.
		battery(101);
		for (int i = 0; i < screens.length; i++) {
			assertEquals("101%", percent(screens[i]));
			assertEquals(before[i], shownFrame(screens[i]));
		}
	}

}
