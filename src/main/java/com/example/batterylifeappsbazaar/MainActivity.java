/*
 * Home screen with four themed tiles plus settings and back buttons, every click routed through
 * one shared listener, and the window kept in immersive full-screen mode. A tile click opens the
 * matching activity with a right-to-left slide. The settings button opens a popup menu whose items
 * share the app, open a rating dialog, show the about screen or finish. Custom fonts are loaded
 * from assets once, after the views are bound. The full-screen flags are reapplied on create,
 * restart, resume and pause.
 */
package com.example.batterylifeappsbazaar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.a.b.b;
import com.appsbazaar.batterylife.R;
import com.lanrorio.appsbazaar.CigratteApps;
import com.lanrorio.appsbazaar.IceApps;
import com.lanrorio.appsbazaar.SandGlassApps;
import com.lanrorio.appsbazaar.WineGlassApps;
import com.startapp.android.publish.StartAppAd;

public class MainActivity extends Activity {

	StartAppAd startAppAd = new StartAppAd(this);

	RelativeLayout cigaretteLayout;
	RelativeLayout wineLayout;
	RelativeLayout sandglassLayout;
	RelativeLayout iceLayout;
	private TextView batteryText;
	private TextView labelLText;
	private TextView labelFText;
	private TextView labelEText;
	private TextView cigaretteText;
	private TextView wineText;
	private TextView sandglassText;
	private TextView iceText;
	private Button backButton;
	private Button settingsButton;
	Typeface titleTypeface;
	Typeface bodyTypeface;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		hideSystemUi();
		// Shown on every create, after the layout is set.
		StartAppAd.showSlider(this);

		// The rel to rel4 ids are the tiles that the listener maps to CigratteApps, WineGlassApps,
		// SandGlassApps and IceApps.
		cigaretteLayout = (RelativeLayout) findViewById(R.id.rel);
		wineLayout = (RelativeLayout) findViewById(R.id.rel2);
		sandglassLayout = (RelativeLayout) findViewById(R.id.rel3);
		iceLayout = (RelativeLayout) findViewById(R.id.rel4);

		settingsButton = (Button) findViewById(R.id.settin_btn);
		backButton = (Button) findViewById(R.id.back_button);
		batteryText = (TextView) findViewById(R.id.battery);
		labelLText = (TextView) findViewById(R.id.L);
		labelFText = (TextView) findViewById(R.id.f);
		labelEText = (TextView) findViewById(R.id.e);
		cigaretteText = (TextView) findViewById(R.id.cigratte);
		wineText = (TextView) findViewById(R.id.wine);
		sandglassText = (TextView) findViewById(R.id.sandglass);
		iceText = (TextView) findViewById(R.id.icecube);
		// All six views share one listener, which dispatches on the view id.
		cigaretteLayout.setOnClickListener(clickListener);
		wineLayout.setOnClickListener(clickListener);
		sandglassLayout.setOnClickListener(clickListener);
		iceLayout.setOnClickListener(clickListener);
		settingsButton.setOnClickListener(clickListener);
		backButton.setOnClickListener(clickListener);
		// Must run after the findViewById calls above, because it sets fonts on those views.
		applyTypefaces();

	}

	public void hideSystemUi() {
		try {
			View decorView = getWindow().getDecorView();
			// The two layout flags keep content sized as if the bars were hidden, so it does not
			// shift. IMMERSIVE_STICKY lets a swipe reveal the bars for a moment before they hide
			// again.
			int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

			// Any exception is printed and swallowed, so a failure here never aborts the lifecycle
			// callback that called it.
			decorView.setSystemUiVisibility(uiOptions);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A view id with no matching case does nothing.
			switch (v.getId()) {
			case R.id.settin_btn:
				// Anchored to the settings button, with the menu inflated again on every click.
				PopupMenu popup = new PopupMenu(MainActivity.this,
						settingsButton);
				MenuInflater inflater = popup.getMenuInflater();
				inflater.inflate(R.menu.main, popup.getMenu());
				popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

					@Override
					public boolean onMenuItemClick(MenuItem item) {
						switch (item.getItemId()) {
						case R.id.tell:
							try {
								// A plain-text send intent with a subject and body; any exception
								// while building or starting it is ignored.
								Intent i = new Intent(Intent.ACTION_SEND);
								i.setType("text/plain");
								i.putExtra(Intent.EXTRA_SUBJECT,
										"Battery Life: Android app");
								String sAux = "\n\n Hi,"
										+ "\n"
										+ "Currently I am using this very good app so I recommend you this application\n\n";
								sAux = sAux
										+ "https://play.google.com/store/apps/details?id=com.example.batterylifeappsbazaar&hl=en"
										+ "\n\n";
								i.putExtra(Intent.EXTRA_TEXT, sAux);
								// The chooser lets the user pick the target app every time instead
								// of using a default.
								startActivity(Intent.createChooser(i,
										"Shared via..."));
							} catch (Exception e) {
							}
							break;
						case R.id.rate:
							showRateDialog();
							break;
						case R.id.about:
							startActivity(new Intent(MainActivity.this,
									AboutActivity.class));
							break;
						case R.id.exit:
							// Finishes this activity, then falls through to the default break.
							finish();
						default:
							break;
						}
						// Reports every item as handled, including ids that match no case.
						return true;
					}
				});
				popup.show();
				break;
			case R.id.rel:
				startActivity(new Intent(MainActivity.this,
						CigratteApps.class));
				// Called right after startActivity so the slide animation applies to this
				// transition.
				overridePendingTransition(R.anim.righttoleft, R.anim.stable);
				break;
			case R.id.rel2:
				startActivity(new Intent(MainActivity.this,
						WineGlassApps.class));
				overridePendingTransition(R.anim.righttoleft, R.anim.stable);
				break;
			case R.id.rel3:
				startActivity(new Intent(MainActivity.this,
						SandGlassApps.class));
				overridePendingTransition(R.anim.righttoleft, R.anim.stable);
				break;
			case R.id.rel4:
				startActivity(new Intent(MainActivity.this, IceApps.class));
				overridePendingTransition(R.anim.righttoleft, R.anim.stable);
				break;
		
			}

		}
	};

	@SuppressWarnings("deprecation")
	private void applyTypefaces() {
		try {
			// Both fonts and all setTypeface calls share one try, so if the first asset fails to
			// load, every view keeps its default font.
			titleTypeface = Typeface.createFromAsset(getBaseContext()
					.getAssets(), "font/KOMIKAX_.ttf");
			bodyTypeface = Typeface.createFromAsset(getBaseContext()
					.getAssets(), "font/SourceSansPro-Light.ttf");

			// The title font goes to the battery and label texts, the body font to the tile
			// captions.
			batteryText.setTypeface(titleTypeface);
			labelLText.setTypeface(titleTypeface);
			labelFText.setTypeface(titleTypeface);
			labelEText.setTypeface(titleTypeface);
			cigaretteText.setTypeface(bodyTypeface);
			wineText.setTypeface(bodyTypeface);
			sandglassText.setTypeface(bodyTypeface);
			iceText.setTypeface(bodyTypeface);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onRestart() {
		super.onRestart();
		hideSystemUi();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reapplied whenever the activity returns to the foreground.
		hideSystemUi();
	}

	@Override
	public void onPause() {
		super.onPause();
		// Also reapplied while pausing.
		hideSystemUi();

	}

	@Override
	public void onStop() {
		super.onStop();

	}

	private void showRateDialog() {
		// The chain passes this activity, two booleans and five colours, and its final a() yields
		// the object shown through the fragment manager under the tag dialog.
		final b dialog = new b.a(this).a(true).b(false).a(Color.BLACK)
				.b(Color.BLACK).c(Color.WHITE).d(Color.BLACK)
				.e(Color.DKGRAY).a();
		dialog.show(getFragmentManager(), "dialog");
	}

}
