/*
 * Shows a looping animated movie from a raw resource as a live wallpaper, stretched to the surface
 * size, together with a battery percentage read from private preferences. A battery broadcast
 * receiver stores each new level there, and the renderer reads it again on every frame, so the
 * stored value is the only link between them. Surface, visibility and offset callbacks each draw
 * one frame, and every draw posts the next one 40 ms later while the wallpaper stays visible.
 * Frame time runs from the first drawn frame and is wrapped by the movie duration to loop.
 */
package com.tellerex.wall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.Paint;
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

public class WineGifLiveWallPaper extends WallpaperService {
	/**
	 * Reassigned from the same file by the constructor, the receiver and renderCanvas before each
	 * use.
	 */
	SharedPreferences preferences;
	int batteryLevel;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		WineEngine engine = null;
		try {
			engine = new WineEngine();
		} catch (Exception e) {
			Log.w("LIVE_WALLPAPER", "Error creating WallPaperEngine", e);
			stopSelf();
		}
		return engine;
	}

	class WineEngine extends WallpaperService.Engine {
		private int duration;
		private Movie movie;

		/**
		 * -1 until the first frame makes updateFrameTime record startTime; later it holds the
		 * playback offset in milliseconds.
		 */
		int frameTime;
		long startTime;
		private Runnable frameRunnable;
		float scaleX, scaleY;

		// Stores the latest battery level so the renderer can show it.
		public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				preferences = getSharedPreferences("wine", MODE_PRIVATE);
				SharedPreferences.Editor editor;
				// The EXTRA_LEVEL extra gives the charge, with 1 as its default.
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
				Log.d(Integer.toString(batteryLevel), "BatteryLevel");
				try {

					editor = preferences.edit();

					editor.putInt("wine_int", batteryLevel);
					// On commit, an editor applies clear() before any puts no matter the call
					// order, so the file ends up holding just this key.
					editor.clear();

					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		public WineEngine() throws IOException {
			preferences = getSharedPreferences("wine", MODE_PRIVATE);

			// The sticky battery registration delivers the current battery intent immediately; the
			// stream is closed in finally even when decoding fails.
			InputStream stream = getResources().openRawResource(R.raw.winebottle);
			if (stream != null) {
				try {

					WineGifLiveWallPaper.this.registerReceiver(batteryReceiver,
							new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
					movie = Movie.decodeStream(stream);
					duration = movie.duration();

				} finally {
					stream.close();
				}
			} else {
				throw new IOException("Unable to open R.raw.hand");
			}
			frameTime = -1;

			frameRunnable = new Runnable() {
				public void run() {
					drawFrame();
				}
			};

		}

		@Override
		public void onDestroy() {
			super.onDestroy();
			handler.removeCallbacks(frameRunnable);
			WineGifLiveWallPaper.this.unregisterReceiver(batteryReceiver);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// Showing the wallpaper restarts the self-posting loop; hiding it cancels the queued
			// frame.
			if (visible) {
				drawFrame();
			} else {
				handler.removeCallbacks(frameRunnable);
			}
		}

		@Override
		public void onSurfaceChanged(SurfaceHolder holder, int format,
				int width, int height) {
			try {
				super.onSurfaceChanged(holder, format, width, height);
				// Each axis gets its own factor, e.g. a 540x960 movie on a 1080x1920 surface
				// scales by 2.0 both ways; exceptions are swallowed, so the old scale stays and no
				// frame is drawn.
				scaleX = (float) width / (float) movie.width();
				scaleY = (float) height / (float) movie.height();
				drawFrame();
			} catch (Exception e) {
			}
		}

		@Override
		public void onOffsetsChanged(float xOffset, float yOffset,
				float xOffsetStep, float yOffsetStep, int xPixelOffset,
				int yPixelOffset) {
			super.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep,
					xPixelOffset, yPixelOffset);
			drawFrame();
		}

		void drawFrame() {
			updateFrameTime();
			final SurfaceHolder holder = getSurfaceHolder();

			Canvas canvas = null;
			try {
				canvas = holder.lockCanvas();
				if (canvas != null) {
					renderCanvas(canvas);

				}
			} finally {
				if (canvas != null) {

					holder.unlockCanvasAndPost(canvas);
				}
			}

			// Clearing pending posts first leaves only one queued redraw however many callbacks
			// called drawFrame; 40 ms gives about 25 frames per second.
			handler.removeCallbacks(frameRunnable);
			if (isVisible())
				handler.postDelayed(frameRunnable, 40);

		}

		void updateFrameTime() {
			try {
				// Example: startTime 500, uptime 2100 and an 800 ms duration give 1600 % 800 = 0,
				// the movie's start; a zero duration throws here and the swallowed error leaves
				// frameTime as it was.
				if (frameTime == -1) {
					frameTime = 0;
					startTime = SystemClock.uptimeMillis();

				} else
					frameTime = (int) ((SystemClock.uptimeMillis() - startTime) % duration);

			} catch (Exception e) {
			}

		}

		void renderCanvas(Canvas canvas) {

			preferences = getSharedPreferences("wine", MODE_PRIVATE);
			int battery = preferences.getInt("wine_int", 0);
			String battery_level = Integer.toString(battery);
			// On a 1080x1920 canvas this places x at 270 and y at 480, then lowers the baseline by
			// half the negative ascent-plus-descent of the default text size.
			int x = canvas.getWidth() / 4;
			Paint paint = new Paint();
			int y = canvas.getHeight() / 4;
			y -= ((paint.descent() + paint.ascent()) / 2);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawPaint(paint);
			// The scaled movie is drawn before the circle and text, so they stay on top of it;
			// restore removes the scale again.
			canvas.save();
			canvas.scale(scaleX, scaleY);
			movie.setTime(frameTime);
			movie.draw(canvas, 0, 0);
			canvas.restore();

			paint.setColor(Color.BLACK);
			canvas.drawCircle(x, y, 60, paint);

			paint.setColor(Color.RED);
			paint.setTextSize(40);
			paint.setTypeface(Typeface.create("FONT_NAME", Typeface.BOLD));
			// The text starts at the circle's centre and runs to the right.
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(battery_level + "%", x, y, paint);

		}

	}

	/**
	 * Static, so all engines from this service share one handler queue.
	 */
	static final Handler handler = new Handler();
	private final Rect bounds = new Rect();

}
