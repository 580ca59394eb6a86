/*
 * Plays a looping animated movie from a raw resource as a live wallpaper, stretched to fill the
 * surface, and draws the battery percentage over it. A battery broadcast receiver writes each new
 * level into private preferences, and every frame reads that value back, so the receiver and the
 * renderer share only the stored number. Surface, visibility and offset callbacks draw a frame,
 * and each draw posts itself again after 40 ms while the wallpaper is visible. Frame time is
 * counted from the first drawn frame and wrapped by the movie's duration, so the animation loops.
 */
package com.ice.wall;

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

public class IceGifLiveWallPaper extends WallpaperService {
	/**
	 * The receiver writes through this field and renderCanvas reads through it; both reassign it
	 * from the same preferences file first.
	 */
	SharedPreferences preferences;
	int batteryLevel;
	@Override
	public WallpaperService.Engine onCreateEngine() {
		IceEngine engine=null;
		try {
			engine = new IceEngine();
		} catch (Exception e) {
			Log.w("LIVE_WALLPAPER", "Error creating WallPaperEngine", e);
			stopSelf();
		}
		return engine;
	}

	class IceEngine extends WallpaperService.Engine {
		/**
		 * Movie length in milliseconds; updateFrameTime uses it as the modulus that makes playback
		 * loop.
		 */
		private int duration;
		private Movie movie;

		/**
		 * Starts at -1 as a sentinel that tells updateFrameTime to record startTime; after that it
		 * holds the playback position in milliseconds.
		 */
		int frameTime;
		long startTime;
		private Runnable frameRunnable;
		float scaleX, scaleY;
		
		// Stores the latest battery level so the renderer can show it.
		public BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				preferences = getSharedPreferences("ice_int", MODE_PRIVATE);
				SharedPreferences.Editor editor;
				// The charge comes from the EXTRA_LEVEL extra, with 1 used when the extra is absent;
				// clear() leaves this single key as the whole file.
				batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 1);
				Log.d(Integer.toString(batteryLevel), "BatteryLevel");
				try {

					editor = preferences.edit();

					editor.clear();
					editor.putInt("ice", batteryLevel);

					editor.commit();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		};
		
		/**
		 * The battery action is sticky, so registering delivers the last battery intent at once
		 * and a level is stored soon after the engine exists; the stream is closed whether or not
		 * decoding succeeds.
		 */
		public IceEngine() throws IOException {
			InputStream stream = getResources().openRawResource(R.raw.icemelt_01);
			if (stream != null) {
				try {
					IceGifLiveWallPaper.this.registerReceiver(batteryReceiver, new IntentFilter(
							Intent.ACTION_BATTERY_CHANGED));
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
			IceGifLiveWallPaper.this.unregisterReceiver(batteryReceiver);
		}
		
		@Override
		public void onVisibilityChanged(boolean visible) {
			super.onVisibilityChanged(visible);
			if (visible) {
				// Showing the wallpaper restarts the 40 ms loop because drawFrame reposts itself;
				// hiding it drops the pending post so no frames are drawn off screen.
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
				// Each axis is scaled on its own, so a 540x960 movie on a 1080x1920 surface gets
				// 2.0 on both; any exception is swallowed, which keeps the old scale and skips the
				// frame.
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
				if (canvas != null){
					
					holder.unlockCanvasAndPost(canvas);
				}
			}

			// Removing first keeps at most one post pending, because drawFrame is also called from
			// other callbacks; a 40 ms delay gives about 25 frames per second.
			handler.removeCallbacks(frameRunnable);
			if (isVisible())
				handler.postDelayed(frameRunnable, 40);

		}

		void updateFrameTime() {
			try {
				// Example: startTime 1000, uptime 3500 and a 1000 ms movie give frameTime 500; a
				// zero duration makes the modulo throw, which is swallowed, and frameTime keeps
				// its last value.
				if (frameTime == -1) {					
					frameTime = 0;					
					startTime = SystemClock.uptimeMillis();					
				} else
					frameTime = (int) ((SystemClock.uptimeMillis()-startTime) % duration);
				 			
			} catch (Exception e) {
			}

		}

		void renderCanvas(Canvas canvas) {
			
			// save and restore limit the scale to the movie, so the overlay below uses unscaled
			// surface pixels.
			canvas.save();
			canvas.scale(scaleX, scaleY);
			movie.setTime(frameTime);
			movie.draw(canvas, 0, 0);
			canvas.restore();
			

			try {
				preferences = getSharedPreferences("ice_int", MODE_PRIVATE);
				int battery = preferences.getInt("ice", 0);
				String battery_level = Integer.toString(battery);

				int x = canvas.getWidth() / 2;
				Paint paint = new Paint();
				// On a 1080x1920 canvas x is 540 and y starts at 384; descent plus ascent is
				// negative, so subtracting half of it moves the baseline down to centre text of
				// the paint's default size on that line.
				int y = canvas.getHeight() / 5;
				y -= ((paint.descent() + paint.ascent()) / 2);
				
				paint.setStyle(Paint.Style.FILL);
				// With default source-over blending, a transparent fill leaves the movie frame as
				// drawn.
				paint.setColor(Color.TRANSPARENT);
				canvas.drawPaint(paint);

				paint.setColor(Color.parseColor("#006600"));
				canvas.drawCircle(x, y, 60, paint);

				paint.setColor(Color.RED);
				paint.setTextSize(40);
				paint.setTypeface(Typeface.create("FONT_NAME", Typeface.BOLD));
				// Left alignment starts the text at the circle's centre instead of centring it
				// there.
				paint.setTextAlign(Paint.Align.LEFT);
				canvas.drawText(battery_level + "%", x, y, paint);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	/**
	 * Static, so every engine of this service shares one handler and one message queue.
	 */
	static final Handler handler = new Handler();
	private final Rect bounds = new Rect();

}
