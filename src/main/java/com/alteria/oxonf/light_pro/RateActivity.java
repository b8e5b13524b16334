/*
 * Shows a rate-the-app screen whose layout is chosen from two stored preferences, theme color and
 * language, and lets the user close it or open the app's store page. onCreate reads the
 * preferences, sets one of four layouts, then routes both image buttons to onClick, which acts on
 * the view id.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

public class RateActivity extends Activity implements View.OnClickListener {

	private ImageButton ibClose;
	private ImageButton ibRateApp;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		SharedPreferences prefs = getSharedPreferences(SP.APP_PREFS,
				Context.MODE_PRIVATE);
		String THEME_COLOR = prefs.getString(SP.PREFS_THEME_COLOR, "BLACK");
		String THEME_LANG = prefs.getString(SP.PREFS_THEME_LANG, "ENGLISH");

		// Only the exact value "BLACK" picks a black layout; any other color, "WHITE" included,
		// falls to white, and any language but "RUSSIAN" gets English.
		if (THEME_COLOR.equals("BLACK")) {
			if (THEME_LANG.equals("RUSSIAN")) {
				setContentView(R.layout.activity_rate_ru_black);
			} else {
				setContentView(R.layout.activity_rate_eng_black);
			}
		} else {
			if (THEME_LANG.equals("RUSSIAN")) {
				setContentView(R.layout.activity_rate_ru_white);
			} else {
				setContentView(R.layout.activity_rate_eng_white);
			}
		}

		ibClose = (ImageButton) findViewById(R.id.ib_rate_top);
		ibClose.setOnClickListener(this);

		ibRateApp = (ImageButton) findViewById(R.id.ib_rate_app);
		ibRateApp.setOnClickListener(this);
	}

	private void rateApp() {
		// The market scheme needs a store app; if none can handle it, startActivity throws
		// ActivityNotFoundException and a long toast is shown instead.
		Uri uri = Uri.parse("market://details?id=" + getPackageName());
		Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
		try {
			startActivity(goToMarket);
		} catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.couldnt_launch_market, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_rate_top:
			finish();
			break;
		case R.id.ib_rate_app:
			rateApp();
			break;
		default:
			break;
		}
	}
}
