/*
 * Runs an animated movie from a raw resource as a live wallpaper stretched over the whole surface
 * and shows the stored battery percentage with it. A battery broadcast receiver saves each
 * reported level in private preferences, and every render reads the level back from there, so the
 * two meet only through that saved value. Drawing starts from surface, visibility and offset
 * callbacks and then repeats through a runnable the shared handler reposts every 40 ms while
 * visible. Each frame fills the canvas black, draws the movie scaled over it, then the circle
 * and text.
 */
package com.brivivan.wall;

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

public class SandGifLiveWallPaper extends WallpaperService {
	/**
	 * Written by the receiver and reread by renderCanvas; each of them first reassigns it from the
	 * same file.
	 */
	SharedPreferences preferences;
	int batteryLevel;

	@Override
	public WallpaperService.Engine onCreateEngine() {
		SandEngine engine = null;
		try {
			engine = new SandEngine();
		}

		catch (Exception e) {
			Log.w("LIVE_WALLPAPER", "Error creating WallPaperEngine", e);
			stopSelf();
		}
		return engine;
	}

	class SandEngine extends WallpaperService.Engine {
		private int duration;
		private Movie movie;

		/**
		 * -1 marks that no frame has been drawn yet; afterwards it is the position in the movie in
		 * milliseconds.
		 */
		int frameTime;
		long startTime;
		private Runnable frameRunnable;
		float scaleX, scaleY;

		// Stores the latest battery level so the renderer can show it.
		public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				preferences = getSharedPreferences("sand", MODE_PRIVATE);
				SharedPreferences.Editor editor;
				// The level comes from the EXTRA_LEVEL extra, with 1 as the default; clearing first
				// means the file holds only this key.
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
				Log.d(Integer.toString(batteryLevel), "BatteryLevel");
				try {

					editor = preferences.edit();

					editor.clear();
					editor.putInt("sand_int", batteryLevel);

					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};

		/**
		 * Battery changes are a sticky broadcast, so registration hands over the current battery
		 * intent right away; the finally block closes the stream even if decoding throws.
		 */
		public SandEngine() throws IOException {
			InputStream stream = getResources().openRawResource(R.raw.sand_out);
			if (stream != null) {
				try {

					SandGifLiveWallPaper.this.registerReceiver(batteryReceiver,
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
			SandGifLiveWallPaper.this.unregisterReceiver(batteryReceiver);
		}

		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			// drawFrame reposts itself, so a visible wallpaper resumes animating; a hidden one
			// drops its pending post.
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
				// Width and height are scaled separately; a 360x640 movie on a 720x1280 surface
				// gives 2.0 and 2.0; any exception is swallowed, keeping the previous scale and
				// drawing nothing.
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
				if (canvas != null)
					holder.unlockCanvasAndPost(canvas);
			}

			// Removing before posting stops duplicate runnables from piling up when several
			// callbacks call drawFrame; 40 ms is about 25 frames per second.
			handler.removeCallbacks(frameRunnable);
			if (isVisible())
				handler.postDelayed(frameRunnable, 40);

		}

		void updateFrameTime() {
			try {
				// Example: startTime 2000, uptime 4700 and a 1200 ms duration give 2700 % 1200 =
				// 300; if duration is 0 the modulo throws, is swallowed, and frameTime is left
				// unchanged.
				if (frameTime == -1) {
					frameTime = 0;
					startTime = SystemClock.uptimeMillis();

				} else
					frameTime = (int) ((SystemClock.uptimeMillis() - startTime) % duration);

			} catch (Exception e) {
			}

		}

		void renderCanvas(Canvas canvas) {

			update();
			preferences = getSharedPreferences("sand", MODE_PRIVATE);
			// Reads 0 until the receiver has written a level.
			int battery = preferences.getInt("sand_int", 0);
			String battery_level = Integer.toString(battery);
			int x = canvas.getWidth() / 2;
			Paint paint = new Paint();
			// On a 1080x1920 canvas this gives x 540 and y 480 before the shift, which moves the
			// baseline down by half of the negative ascent-plus-descent of the default text size.
			int y = canvas.getHeight() / 4;
			y -= ((paint.descent() + paint.ascent()) / 2);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(Color.BLACK);
			canvas.drawPaint(paint);
			// The movie is drawn before the circle and text, so they stay on top of it; save and
			// restore keep the scale from reaching later drawing.
			canvas.save();
			canvas.scale(scaleX, scaleY);
			movie.setTime(frameTime);
			movie.draw(canvas, 0, 0);
			canvas.restore();

			paint.setColor(Color.BLACK);
			canvas.drawCircle(x, y, 100, paint);

			// Left alignment makes the text begin at the circle's centre.
			paint.setColor(Color.RED);
			paint.setTextSize(40);
			paint.setTypeface(Typeface.create("FONT_NAME", Typeface.BOLD));
			paint.setTextAlign(Paint.Align.LEFT);
			canvas.drawText(battery_level + "%", x, y, paint);

		}

	}

	// Called before each frame is drawn; does nothing.
	public void update() {

	}

	/**
	 * One static handler is shared by every engine this service creates.
	 */
	static final Handler handler = new Handler();
	private final Rect bounds = new Rect();

}
