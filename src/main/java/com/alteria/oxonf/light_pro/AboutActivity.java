/*
 * Shows the about screen in one of four layouts, picked from the stored theme color and language.
 * It then routes clicks on its close and rate buttons to this activity's onClick, where close
 * finishes the screen and rate opens RateActivity on top of it.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class AboutActivity extends Activity implements View.OnClickListener {

	private ImageButton ibClose;
	private ImageButton ibRate;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The preferences are read only here in onCreate, so a theme or language change made
		// elsewhere shows only when this screen is next created.
		SharedPreferences prefs = getSharedPreferences(SP.APP_PREFS,
				Context.MODE_PRIVATE);
		// Same choice as RateActivity: any color other than "BLACK" is white, any language other
		// than "RUSSIAN" is English.
		String THEME_COLOR = prefs.getString(SP.PREFS_THEME_COLOR, "BLACK");
		String THEME_LANG = prefs.getString(SP.PREFS_THEME_LANG, "ENGLISH");

		if (THEME_COLOR.equals("BLACK")) {
			if (THEME_LANG.equals("RUSSIAN")) {
				setContentView(R.layout.activity_about_ru_black);
			} else {
				setContentView(R.layout.activity_about_eng_black);
			}
		} else {
			if (THEME_LANG.equals("RUSSIAN")) {
				setContentView(R.layout.activity_about_ru_white);
			} else {
				setContentView(R.layout.activity_about_eng_white);
			}
		}

		// All four layouts must hold both ids; otherwise findViewById returns null and the
		// listener call throws.
		ibClose = (ImageButton) findViewById(R.id.ibTop);
		ibClose.setOnClickListener(this);

		ibRate = (ImageButton) findViewById(R.id.ibRate);
		ibRate.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibTop:
			finish();
			break;
		case R.id.ibRate:
			// This screen is not finished, so leaving RateActivity returns here.
			startActivity(new Intent(this, RateActivity.class));
			break;
		default:
			break;
		}
	}
}
