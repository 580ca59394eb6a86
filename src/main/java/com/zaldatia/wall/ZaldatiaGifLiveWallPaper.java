/*
 * Live wallpaper that loops an animated raw resource scaled to fill the surface, with the battery
 * level drawn over it. Each GifEngine decodes the movie once and registers a receiver that writes
 * the level to the zaldatia_int preferences under cig. Animation runs on the shared static handler:
 * redraw advances the playback clock, paints one frame and reposts itself every 40 ms while
 * visible. Visibility, surface and offset changes all lead into redraw, and hiding or destroying
 * an engine removes its pending frame.
 */
package com.zaldatia.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.util.Log;
import android.view.SurfaceHolder;

import com.appsbazaar.batterylife.R;

import java.io.IOException;
import java.io.InputStream;

public class ZaldatiaGifLiveWallPaper extends WallpaperService {

	/**
	 * Last level received by any engine's receiver, kept at service level.
	 */
	int batteryLevel;
	/**
	 * Reassigned on every broadcast and on every frame drawn.
	 */
	SharedPreferences prefs;
	private final Rect bounds = new Rect();
	@Override
	public Engine onCreateEngine() {
		// If construction throws, the warning is logged, the service stops itself and null is
		// returned.
		GifEngine engine = null;

		try {
			engine = new GifEngine();
		} catch (Exception e) {
			Log.w("LIVE_WALLPAPER", "Error creating WallPaperEngine", e);
			stopSelf();
		}

		return engine;
	}

	/**
	 * A single handler shared by all engines; each engine removes only its own frameRunnable.
	 */
	static final Handler handler = new Handler();

	class GifEngine extends Engine {

		private Movie movie;
		private Runnable frameRunnable;
		/**
		 * Length in milliseconds, used as the modulus in updateMovieTime.
		 */
		private int duration;
		/**
		 * -1 marks the playback clock as not yet started.
		 */
		int currentTime;
		/**
		 * Factors that map movie pixels to surface pixels, set in onSurfaceChanged.
		 */
		float scaleX;
		float scaleY;
		/**
		 * Uptime in milliseconds when playback began.
		 */
		long startTime;

		public GifEngine() throws IOException {
			InputStream is = getResources().openRawResource(
					R.raw.cigarette_gif);
			if (is == null) {
				throw new IOException("Unable to open R.raw.hand");
			}
			try {
				registerReceiver(batteryReceiver,

				new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
				movie = Movie.decodeStream(is);
				// Read while the stream is still open, before the finally block closes it.
				duration = movie.duration();
			} finally {
				// Closes the stream even when decoding throws.
				is.close();
			}

			currentTime = -1;
			// The same instance is reused so that removeCallbacks cancels exactly the pending
			// post.
			frameRunnable = new Runnable() {
				@Override
				public void run() {
					redraw();
				}
			};
		}

		public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				prefs = getSharedPreferences("zaldatia_int",
						Context.MODE_PRIVATE);
				// Falls back to 1 when the extra is missing.
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
				Log.d(Integer.toString(batteryLevel), "BatteryLevel");
				try {
					SharedPreferences.Editor editor = prefs.edit();
					editor.putInt("cig", batteryLevel);
					// clear is applied before the put on commit, so cig survives and every other
					// key is removed.
					editor.clear();
					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		@Override
		public void onDestroy() {
			super.onDestroy();
			// Stops the pending frame so no redraw runs after the engine is gone.
			handler.removeCallbacks(frameRunnable);
			unregisterReceiver(batteryReceiver);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);

			// Becoming visible restarts the frame loop; becoming hidden cancels it.
			if (visible) {
				redraw();
			} else {
				handler.removeCallbacks(frameRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			try {
				super.onSurfaceChanged(holder, format, width, height);
				// The axes are scaled independently: a 360x640 movie on a 1080x1920 surface gives
				// 3.0 and 3.0, while a different aspect ratio stretches the movie.
				scaleX = width / (1f * movie.width());
				scaleY = height / (1f * movie.height());
				redraw();
			} catch (Exception e) {

			}

		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);

			redraw();
		}

		/**
		 * Draws the current frame and, while visible, schedules the next one.
		 */
		void redraw() {
			updateMovieTime();

			SurfaceHolder holder = getSurfaceHolder();
			Canvas c = null;
			try {
				// lockCanvas returns null when the surface is not ready; that frame is skipped,
				// but the next one is still scheduled.
				c = holder.lockCanvas();
				if (c != null) {
					drawGif(c);
				}
			} finally {
				if (c != null) {
					// Unlocking in finally keeps the surface from staying locked if drawGif
					// throws.
					holder.unlockCanvasAndPost(c);
				}
			}

			// Removing before posting keeps at most one frame pending, even when several callbacks
			// call redraw close together.
			handler.removeCallbacks(frameRunnable);

			if (isVisible()) {
				// 40 ms gives about 25 frames per second.
				handler.postDelayed(frameRunnable, 40L);
			}
		}

		/**
		 * Advances the playback position, looping over the movie's duration.
		 */
		void updateMovieTime() {
			try {
				if (currentTime == -1) {
					currentTime = 0;
					startTime = SystemClock.uptimeMillis();
				} else {
					// Elapsed time wraps at the duration: with duration 2000 and 4500 ms elapsed,
					// currentTime is 500. A duration of 0 makes the modulo throw, and the catch
					// leaves currentTime unchanged.
					currentTime = (int) ((SystemClock.uptimeMillis() - startTime) % duration);
				}
			} catch (Exception e) {
			}
		}

		/**
		 * Draws the gif scaled to the surface, then the stored battery level.
		 */
		void drawGif(Canvas c) {
			// save and restore confine the scale to the movie, so the overlay is drawn in surface
			// pixels.
			c.save();
			c.scale(scaleX, scaleY);
			movie.setTime(currentTime);
			movie.draw(c, 0, 0);

			c.restore();
			try {
				// Read again on every frame, so a new level written by the receiver shows on the
				// next frame.
				prefs = getSharedPreferences("zaldatia_int",
						Context.MODE_PRIVATE);
				String batteryPercentage = Integer.toString(prefs
						.getInt("cig", 0));
				Paint paint = new Paint();
				int xPos = (c.getWidth() / 4);
				// yPos is a fifth of the height minus half of descent plus ascent; ascent is
				// negative, so with ascent -11 and descent 3 on a 1920-high canvas this gives 384
				// + 4 = 388.
				int yPos = (int) ((c.getHeight() / 5) - ((paint.descent() + paint
						.ascent()) / 2));
				paint.setStyle(Paint.Style.FILL);
				paint.setColor(Color.TRANSPARENT);
				c.drawPaint(paint);
				paint.setColor(Color.BLACK);
				// A black circle of radius 60 centred on the text anchor; the left-aligned text
				// starts at the circle's centre.
				c.drawCircle(xPos, yPos, 60, paint);
				paint.setColor(Color.RED);
				paint.setTextSize(40);
				paint.setTypeface(Typeface.create("FONT_NAME", Typeface.BOLD));
				paint.setTextAlign(Align.LEFT);
				// Text such as "57%", built from the stored integer.
				c.drawText(batteryPercentage + "%", xPos, yPos, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
