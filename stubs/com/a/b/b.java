/*
 * Stands in for an outside rate-dialog library that no registry serves: a small working
 * replacement with only the members the app calls. b is a DialogFragment whose dialog asks the
 * user to rate the app; "Rate" opens the app's store page, "Later" closes the dialog. b.a builds it.
 */
package com.a.b;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class b extends DialogFragment {

	boolean canceledOnTouchOutside;
	int titleColor;
	int messageColor;
	int backgroundColor;
	int rateColor;
	int laterColor;

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final Activity activity = getActivity();
		LinearLayout layout = new LinearLayout(activity);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setBackgroundColor(backgroundColor);
		layout.setPadding(48, 48, 48, 48);
		layout.addView(text(activity, "Rate this app", titleColor, 22));
		layout.addView(text(activity,
				"If you enjoy using it, please take a moment to rate it.", messageColor, 16));

		Button rate = button(activity, "Rate", rateColor);
		rate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("market://details?id=" + activity.getPackageName())));
				} catch (ActivityNotFoundException e) {
					e.printStackTrace();
				}
				dismiss();
			}
		});
		Button later = button(activity, "Later", laterColor);
		later.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		LinearLayout buttons = new LinearLayout(activity);
		buttons.addView(later);
		buttons.addView(rate);
		layout.addView(buttons);

		Dialog dialog = new Dialog(activity);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(layout);
		dialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
		return dialog;
	}

	private static TextView text(Context context, String text, int color, int size) {
		TextView view = new TextView(context);
		view.setText(text);
		view.setTextColor(color);
		view.setTextSize(size);
		return view;
	}

	private static Button button(Context context, String text, int color) {
		Button view = new Button(context);
		view.setText(text);
		view.setTextColor(color);
		// Flat on the dialog's background, so the given text colours stay readable.
		view.setBackgroundColor(Color.TRANSPARENT);
		return view;
	}

	/** Builder: the setters return it, a() returns the dialog fragment. */
	public static class a {
		private final b dialog = new b();

		public a(Context context) {
		}

		/** Whether Back may cancel the dialog. */
		public a a(boolean cancelable) {
			dialog.setCancelable(cancelable);
			return this;
		}

		/** Whether a tap outside the dialog closes it. */
		public a b(boolean canceledOnTouchOutside) {
			dialog.canceledOnTouchOutside = canceledOnTouchOutside;
			return this;
		}

		public a a(int titleColor) {
			dialog.titleColor = titleColor;
			return this;
		}

		public a b(int messageColor) {
			dialog.messageColor = messageColor;
			return this;
		}

		public a c(int backgroundColor) {
			dialog.backgroundColor = backgroundColor;
			return this;
		}

		public a d(int rateColor) {
			dialog.rateColor = rateColor;
			return this;
		}

		public a e(int laterColor) {
			dialog.laterColor = laterColor;
			return this;
		}

		public b a() {
			return dialog;
		}
	}

}
