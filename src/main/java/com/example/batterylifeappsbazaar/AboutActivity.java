/*
 * About screen, opened from the home screen's menu: shows the app's name and its version.
 */
package com.example.batterylifeappsbazaar;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.appsbazaar.batterylife.R;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about);
		TextView versionText = (TextView) findViewById(R.id.version);
		try {
			String versionName = getPackageManager().getPackageInfo(
					getPackageName(), 0).versionName;
			versionText.setText(getString(R.string.version, versionName));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

}
