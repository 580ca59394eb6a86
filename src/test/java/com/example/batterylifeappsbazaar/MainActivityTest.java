/*
 * Robolectric tests that drive the home screen the way a user would, then read back what it
 * started. Each test gets a freshly set-up MainActivity from the field initializer. It clicks a
 * tile or goes through the settings popup menu, then takes the started intent or the shown dialog
 * fragment from Robolectric's shadows. menu() and click() idle the main looper after clicking, so
 * posted work such as showing or dismissing the dialog fragment has run before anything is
 * asserted.
 */
package com.example.batterylifeappsbazaar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.a.b.b;
import com.appsbazaar.batterylife.R;
import com.lanrorio.appsbazaar.CigratteApps;
import com.lanrorio.appsbazaar.IceApps;
import com.lanrorio.appsbazaar.SandGlassApps;
import com.lanrorio.appsbazaar.WineGlassApps;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/**
	 * JUnit makes a new test instance for each test method, so every test gets its own created,
	 * started and resumed home screen, and started intents never carry over between tests.
	 */
	private final MainActivity home = Robolectric.setupActivity(MainActivity.class);

	/** Opens the settings popup menu and clicks the item, as the user does. */
	private void menu(int itemId) {
		home.findViewById(R.id.settin_btn).performClick();
		// This is the popup shown by the click above; if the button showed none it is null and the
		// next line throws.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The item listener is called directly instead of clicking a menu row, and it must return
		// true, meaning the item was handled.
		assertTrue(shadowOf(popup).getOnMenuItemClickListener()
				.onMenuItemClick(popup.getMenu().findItem(itemId)));
		// Fragment transactions and runnables posted by the handler only run once the paused main
		// looper is idled.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private String started() {
		// getNextStartedActivity removes the intent it returns, so consecutive calls walk through
		// the started intents in order; with none left it gives null and this line throws.
		return shadowOf(home).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void tilesOpenTheirScreensWithTheFonts() {
		// tiles and screens are parallel arrays: tile i must start screen i.
		int[] tiles = {R.id.rel, R.id.rel2, R.id.rel3, R.id.rel4};
		Class<?>[] screens = {CigratteApps.class, WineGlassApps.class, SandGlassApps.class,
				IceApps.class};
		for (int i = 0; i < tiles.length; i++) {
			home.findViewById(tiles[i]).performClick();
			assertEquals(screens[i].getName(), started());
		}
		// assertSame checks that the very Typeface objects held in the fields were applied to the
		// views, not merely equal ones.
		assertNotNull(home.titleTypeface);
		assertNotNull(home.bodyTypeface);
		assertSame(home.titleTypeface, ((TextView) home.findViewById(R.id.e)).getTypeface());
		assertSame(home.bodyTypeface, ((TextView) home.findViewById(R.id.icecube)).getTypeface());
	}

	@Test
	public void shareOpensAChooserOverPlainText() {
		menu(R.id.tell);
		Intent chooser = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		assertEquals("Shared via...", chooser.getStringExtra(Intent.EXTRA_TITLE));
		// The chooser carries the actual send intent as its EXTRA_INTENT.
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals("Battery Life: Android app", send.getStringExtra(Intent.EXTRA_SUBJECT));
		// Only containment is checked, so the text around the store link may change freely.
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains(
				"https://play.google.com/store/apps/details?id=com.example.batterylifeappsbazaar"));
	}

	private b rateDialog() {
		menu(R.id.rate);
		// The menu handler must have shown the fragment under the tag "dialog"; the cast fails if
		// another fragment type is found there.
		b rate = (b) home.getFragmentManager().findFragmentByTag("dialog");
		assertTrue(rate.getDialog().isShowing());
		return rate;
	}

	private static void click(Dialog dialog, String text) {
		ArrayList<View> found = new ArrayList<>();
		// findViewsWithText matches any view whose text contains the word, ignoring case, so a
		// title or message holding the word also matches; the loop below clicks only Buttons.
		dialog.getWindow().getDecorView().findViewsWithText(found, text,
				View.FIND_VIEWS_WITH_TEXT);
		for (View view : found) {
			if (view instanceof Button) {
				view.performClick();
			}
		}
		// Dismissing a dialog fragment is posted, so the looper is idled before the caller checks
		// isShowing.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rateShowsTheDialogThatOpensTheStorePage() {
		b rate = rateDialog();
		Dialog dialog = rate.getDialog();
		// Back may cancel the dialog, but a tap outside it must not.
		assertTrue(rate.isCancelable());
		assertFalse(shadowOf(dialog).isCancelableOnTouchOutside());

		click(dialog, "Rate");
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals(Uri.parse("market://details?id=com.appsbazaar.batterylife"), store.getData());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void laterClosesTheRateDialog() {
		Dialog dialog = rateDialog().getDialog();
		click(dialog, "Later");
		assertFalse(dialog.isShowing());
		// The Later button must start nothing at all, not even the store page.
		assertEquals(null, shadowOf(home).getNextStartedActivity());
	}

	@Test
	public void aboutShowsTheVersion() {
		menu(R.id.about);
		Intent about = shadowOf(home).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		// The About screen is built from the exact intent the menu started, and its version line
		// must read "Version 1.0" for the test build.
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
		assertEquals("Version 1.0",
				((TextView) screen.findViewById(R.id.version)).getText().toString());
	}

	@Test
	public void exitFinishesTheHomeScreen() {
		assertFalse(home.isFinishing());
		menu(R.id.exit);
		// Exit only has to call finish on the home screen; nothing else is checked.
		assertTrue(home.isFinishing());
	}

}
