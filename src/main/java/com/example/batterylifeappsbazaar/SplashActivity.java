/*
 * Splash screen shown for three seconds. After setting the layout, hiding the system bars and
 * initialising the SDK, it schedules a one-shot timer task. That task opens MainActivity with a
 * slide transition and finishes the splash, so Back does not return to it. Destroying the splash
 * cancels the timer, so a pending task no longer runs and the timer thread ends.
 */
package com.example.batterylifeappsbazaar;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.appsbazaar.batterylife.R;
import com.startapp.android.publish.StartAppSDK;

import java.util.Timer;
import java.util.TimerTask;

public class SplashActivity extends Activity {

	/**
	 * The task runs on the timer's own background thread, not on the UI thread.
	 */
	private Timer timer;
	/**
	 * Delay in milliseconds before moving on to MainActivity.
	 */
	private final int delayMillis = 3000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		hideSystemUi();
		StartAppSDK.init(this, "YOUR_DEVELOPER_ID", "YOUR_APP_ID", true);
		timer = new Timer();

		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The intent only names the target component; it is started through this activity.
				Intent start = new Intent(getApplicationContext(),
						MainActivity.class);
				startActivity(start);
				overridePendingTransition(R.anim.righttoleft, R.anim.stable);
				// Finishing removes the splash from the back stack.
				finish();
			}
		}, delayMillis);

	}

	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		

	}

	public void hideSystemUi() {
		try {
			View decorView = getWindow().getDecorView();
			// Same flag set as MainActivity uses for immersive full screen.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			decorView.setSystemUiVisibility(uiOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
