/*
 * Checks the about and rate screens under Robolectric. Settings opens about, and about opens rate
 * and closes. About picks its layout from the stored prefs. Rate's button sends a market view
 * intent, or shows a toast when no activity can take that intent.
 */
package com.alteria.oxonf.light_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AboutAndRateActivityTest {

	@Test
	public void aboutOpensFromSettingsAndOpensRate() {
		Activity setup = Robolectric.buildActivity(SetupActivity.class).setup().get();
		// clickStarts clicks the button and reads the class of the next activity the shadow
		// records as started.
		assertEquals(AboutActivity.class.getName(), SetupActivityTest.clickStarts(setup, R.id.ib_set_about));

		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(RateActivity.class.getName(), SetupActivityTest.clickStarts(about, R.id.ibRate));
		about.findViewById(R.id.ibTop).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aboutShowsTheStoredThemeAndLanguage() {
		// commit writes before the activity is built, so onCreate reads white and Russian and
		// picks the white Russian layout, checked through the center image's resource.
		RuntimeEnvironment.getApplication().getSharedPreferences(SP.APP_PREFS, Context.MODE_PRIVATE).edit()
				.putString(SP.PREFS_THEME_COLOR, "WHITE").putString(SP.PREFS_THEME_LANG, "RUSSIAN").commit();
		Activity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertEquals(R.drawable.abo_white_ru_02,
				shadowOf(((ImageView) about.findViewById(R.id.ivCenter)).getDrawable()).getCreatedFromResId());
	}

	@Test
	public void rateOpensTheMarketOrSaysItCannot() {
		Activity rate = Robolectric.buildActivity(RateActivity.class).setup().get();
		rate.findViewById(R.id.ib_rate_app).performClick();
		Intent market = shadowOf(rate).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://details?id=com.alteria.oxonf.light_pro", market.getDataString());

		// With checkActivities on, startActivity throws when no installed activity resolves the
		// intent, so the second click takes the failure path and shows the toast.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		rate.findViewById(R.id.ib_rate_app).performClick();
		assertEquals(rate.getString(R.string.couldnt_launch_market), ShadowToast.getTextOfLatestToast());

		rate.findViewById(R.id.ib_rate_top).performClick();
		assertTrue(rate.isFinishing());
	}
}
