/*
 * Checks the settings screen. Its two toggles store ENABLED or DISABLED on each tap and swap their
 * image. Its theme and language buttons store their value, finish the screen and start a new
 * SetupActivity. clickStarts is shared with AboutAndRateActivityTest, and imageOf compares images
 * by the resource they were loaded from.
 */
package com.alteria.oxonf.light_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SetupActivityTest {

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SP.APP_PREFS, Context.MODE_PRIVATE);
	}

	private static int imageOf(Activity a, int id) {
		return shadowOf(((ImageButton) a.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/** Clicks the button and returns the class name of the activity it started. */
	static String clickStarts(Activity a, int id) {
		a.findViewById(id).performClick();
		// getNextStartedActivity gives null when nothing was started, so a button that starts no
		// activity fails the test with a NullPointerException on the next line.
		Intent started = shadowOf(a).getNextStartedActivity();
		return started.getComponent().getClassName();
	}

	@Test
	public void flashScreenBottomButtonOpensSettings() {
		Activity flash = Robolectric.buildActivity(FlashLightActivity.class).setup().get();
		assertEquals(SetupActivity.class.getName(), clickStarts(flash, R.id.ib_flash_light_bottom_button));
	}

	@Test
	public void togglesSaveEachTapAndSwapTheirImage() {
		Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// With empty prefs the screen shows the black English layout, with the startup toggle not
		// selected.
		assertEquals(R.drawable.set_black_eng_07, imageOf(a, R.id.ib_set_enable_startup));

		// Each tap flips both the stored value and the image, so two taps bring both back to where
		// they began.
		a.findViewById(R.id.ib_set_enable_startup).performClick();
		assertEquals("ENABLED", prefs().getString(SP.PREFS_ENABLE_STARTUP, null));
		assertEquals(R.drawable.set_black_eng_selected_07, imageOf(a, R.id.ib_set_enable_startup));
		a.findViewById(R.id.ib_set_enable_startup).performClick();
		assertEquals("DISABLED", prefs().getString(SP.PREFS_ENABLE_STARTUP, null));
		assertEquals(R.drawable.set_black_eng_07, imageOf(a, R.id.ib_set_enable_startup));

		a.findViewById(R.id.ib_set_flash_off_in_sleep).performClick();
		assertEquals("ENABLED", prefs().getString(SP.PREFS_FLASH_OFF_IN_SLEEP, null));
		assertEquals(R.drawable.set_black_eng_selected_09, imageOf(a, R.id.ib_set_flash_off_in_sleep));
		a.findViewById(R.id.ib_set_flash_off_in_sleep).performClick();
		assertEquals("DISABLED", prefs().getString(SP.PREFS_FLASH_OFF_IN_SLEEP, null));
		assertEquals(R.drawable.set_black_eng_09, imageOf(a, R.id.ib_set_flash_off_in_sleep));
	}

	@Test
	public void themeAndLanguageAreSavedAndTheScreenRestarts() {
		Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// The theme button restarts the screen: it starts a new SetupActivity and finishes this
		// one.
		assertEquals(SetupActivity.class.getName(), clickStarts(a, R.id.ib_set_theme_light));
		assertTrue(a.isFinishing());
		assertEquals("WHITE", prefs().getString(SP.PREFS_THEME_COLOR, null));

		// A fresh activity is built because the previous one is finishing.
		a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		assertEquals(SetupActivity.class.getName(), clickStarts(a, R.id.ib_set_lang_rus));
		assertEquals("RUSSIAN", prefs().getString(SP.PREFS_THEME_LANG, null));

		// The restarted screen shows the white Russian layout with light and Russian chosen.
		a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		assertEquals(R.drawable.set_white_ru_selected_05, imageOf(a, R.id.ib_set_theme_light));
		assertEquals(R.drawable.set_white_ru_selected_11, imageOf(a, R.id.ib_set_lang_rus));

		// The returned names are ignored, but each click must still start an activity or
		// clickStarts throws.
		clickStarts(a, R.id.ib_set_theme_dark);
		clickStarts(a, R.id.ib_set_lang_english);
		assertEquals("BLACK", prefs().getString(SP.PREFS_THEME_COLOR, null));
		assertEquals("ENGLISH", prefs().getString(SP.PREFS_THEME_LANG, null));
	}

	@Test
	public void closeButtonFinishes() {
		Activity a = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// The top button only finishes the screen and starts nothing.
		a.findViewById(R.id.ib_set_top).performClick();
		assertTrue(a.isFinishing());
	}
}
