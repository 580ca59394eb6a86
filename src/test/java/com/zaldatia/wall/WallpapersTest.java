/*
 * Tests the four live-wallpaper engines. Each engine loads a GIF movie, asserted here to be 90 ×
 * 160, and stores every battery level in its own preferences file and key. It draws the movie and
 * the level in red through a private render method, which is called by reflection together with
 * private fields. NATIVE graphics mode and the Movie shadow under stubs are what make the movie
 * decodable and the pixels real.
 */
package com.zaldatia.wall;

import static com.obrotix.reciever.BroadcastServiceTest.battery;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.PixelFormat;
import android.service.wallpaper.WallpaperService;

import com.brivivan.wall.SandGifLiveWallPaper;
import com.ice.wall.IceGifLiveWallPaper;
import com.tellerex.wall.WineGifLiveWallPaper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpapersTest {

	/**
	 * Surface size used for drawing; the text positions passed by the tests are fractions of it,
	 * for example WIDTH / 4 = 90 and HEIGHT / 5 = 128.
	 */
	private static final int WIDTH = 360;
	private static final int HEIGHT = 640;

	private static WallpaperService.Engine engine(Class<? extends WallpaperService> type) {
		// Each call creates and sets up a service and returns a new engine from it.
		return Robolectric.setupService(type).onCreateEngine();
	}

	/**
	 * Creates the engine, checks its movie and the level its receiver stores, then draws one frame
	 * through the engine's render method and looks for the movie at the bottom and the red level
	 * text that starts at (x, y).
	 */
	private static void checkWallpaper(Class<? extends WallpaperService> type, String file,
			String key, String render, int movieColor, int x, int y) {
		battery(64);
		WallpaperService.Engine engine = engine(type);
		// The private field name "movie" has to match the engine's own field name for the
		// reflection to find it.
		Movie movie = ReflectionHelpers.getField(engine, "movie");
		assertEquals(90, movie.width());
		assertEquals(160, movie.height());
		assertTrue(movie.duration() > 0);
		Context context = RuntimeEnvironment.getApplication();
		// The default of −1 keeps "never stored" apart from a stored level of 0.
		assertEquals(64, context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1));
		battery(37);
		assertEquals(37, context.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, -1));

		// The engine learns the surface size here, before the render method places the movie and
		// the text on it.
		engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, WIDTH, HEIGHT);
		Bitmap bitmap = Bitmap.createBitmap(WIDTH, HEIGHT, Bitmap.Config.ARGB_8888);
		ReflectionHelpers.callInstanceMethod(engine, render,
				ClassParameter.from(Canvas.class, new Canvas(bitmap)));

		// The pixel 4 px above the bottom edge, at the centre, must be exactly the movie's colour.
		assertEquals(movieColor, bitmap.getPixel(WIDTH / 2, HEIGHT - 4));
		int red = 0;
		// Counts pure red pixels in an 80 × 44 box running from x to x + 79 and from y − 40 to y +
		// 3. For the cigarette wallpaper that box is x 90–169, y 88–131; at least 31 red pixels
		// must be found.
		for (int i = x; i < x + 80; i++) {
			for (int j = y - 40; j < y + 4; j++) {
				red += bitmap.getPixel(i, j) == Color.RED ? 1 : 0;
			}
		}
		assertTrue("red pixels of the level: " + red, red > 30);
	}

	@Test
	public void cigaretteWallpaper() {
		checkWallpaper(ZaldatiaGifLiveWallPaper.class, "zaldatia_int", "cig", "drawGif",
				0xFFE07020, WIDTH / 4, HEIGHT / 5);
	}

	@Test
	public void wineWallpaper() {
		checkWallpaper(WineGifLiveWallPaper.class, "wine", "wine_int", "renderCanvas",
				0xFFC02050, WIDTH / 4, HEIGHT / 4);
	}

	@Test
	public void sandWallpaper() {
		checkWallpaper(SandGifLiveWallPaper.class, "sand", "sand_int", "renderCanvas",
				0xFFE8C060, WIDTH / 2, HEIGHT / 4);
	}

	@Test
	public void iceWallpaper() {
		// The file and key names differ from wallpaper to wallpaper; for ice the file is "ice_int"
		// and the key is "ice".
		checkWallpaper(IceGifLiveWallPaper.class, "ice_int", "ice", "renderCanvas",
				0xFF9ED8F8, WIDTH / 2, HEIGHT / 5);
	}

	@Test
	public void destroyedEngineNoLongerStoresTheLevel() {
		Object[][] engines = {{ZaldatiaGifLiveWallPaper.class, "zaldatia_int", "cig"},
				{WineGifLiveWallPaper.class, "wine", "wine_int"},
				{SandGifLiveWallPaper.class, "sand", "sand_int"},
				{IceGifLiveWallPaper.class, "ice_int", "ice"}};
		Context context = RuntimeEnvironment.getApplication();
		for (Object[] row : engines) {
			battery(52);
			@SuppressWarnings("unchecked")
			WallpaperService.Engine engine = engine((Class<? extends WallpaperService>) row[0]);
			// After onDestroy the engine must no longer react to broadcasts, so the later level 18
			// must leave 52 in place.
			engine.onDestroy();
			battery(18);
			assertEquals(52, context.getSharedPreferences((String) row[1], Context.MODE_PRIVATE)
					.getInt((String) row[2], -1));
		}
	}

	@Test
	public void playbackTimeLoopsOverTheDuration() {
		Object[][] engines = {{ZaldatiaGifLiveWallPaper.class, "updateMovieTime", "currentTime"},
				{WineGifLiveWallPaper.class, "updateFrameTime", "frameTime"},
				{SandGifLiveWallPaper.class, "updateFrameTime", "frameTime"},
				{IceGifLiveWallPaper.class, "updateFrameTime", "frameTime"}};
		for (Object[] row : engines) {
			@SuppressWarnings("unchecked")
			WallpaperService.Engine engine = engine((Class<? extends WallpaperService>) row[0]);
			int duration = ReflectionHelpers.<Movie>getField(engine, "movie").duration();
			ReflectionHelpers.callInstanceMethod(engine, (String) row[1]);
			// The first update must leave the playback time at 0.
			assertEquals(0, (int) ReflectionHelpers.getField(engine, (String) row[2]));
			// The clock is advanced by two whole loops plus 130 ms, and the assertion expects the
			// stored time to be the elapsed time modulo the duration, 130.
			ShadowSystemClock.advanceBy(Duration.ofMillis(2 * duration + 130));
			ReflectionHelpers.callInstanceMethod(engine, (String) row[1]);
			assertEquals(130, (int) ReflectionHelpers.getField(engine, (String) row[2]));
		}
	}

}
