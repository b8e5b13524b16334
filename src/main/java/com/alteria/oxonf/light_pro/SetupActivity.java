/*
 * Shows a settings screen whose layout and button images depend on a stored colour theme and
 * language, and saves the user's choices to private shared preferences. On creation it reads four
 * string settings, picks one of four layouts, then wires each image button and chooses its
 * drawable from the theme, language and on/off state. Clicking a language or theme button saves
 * the choice and restarts the activity so the matching layout is loaded. Clicking a toggle button
 * saves the flipped value and swaps only that button's image in place.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

public class SetupActivity extends Activity implements View.OnClickListener
{

	/**
	 * Button references are filled by initializeButtons after the layout is set; onClick reads
	 * them, so they are non-null only once onCreate has finished.
	 */
	private ImageButton ibClose;
	private ImageButton ibLangRus;
	private ImageButton ibLangEng;
	private ImageButton ibThemeDark;
	private ImageButton ibThemeLight;
	private ImageButton ibEnableStartup;
	private ImageButton ibFlashOffInSleep;
	private ImageButton ibAbout;

	/**
	 * Cached setting values, loaded in selectContentViewBySharedPreferences; they are never null,
	 * because each read supplies a default.
	 */
	private String THEME_COLOR;
	private String THEME_LANG;
	private String FLASH_OFF_IN_SLEEP;
	private String ENABLE_STARTUP;

	/**
	 * The order matters: the layout must be inflated before findViewById can return the buttons,
	 * and the string fields must be loaded before initializeButtons compares them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		selectContentViewBySharedPreferences();
		initializeButtons();
	}

	/**
	 * Every drawable choice follows the pattern theme, then language, then "selected" or not, then
	 * a per-button suffix. With the defaults BLACK and ENGLISH, for example, the English button
	 * gets set_black_eng_selected_12 and the Russian one set_black_eng_11.
	 */
	private void initializeButtons() 
	{
		// ImageButton
		ibClose = (ImageButton) findViewById(R.id.ib_set_top);
		ibClose.setOnClickListener(this);
		
		ibLangRus = (ImageButton) findViewById(R.id.ib_set_lang_rus);
		ibLangRus.setOnClickListener(this);
		// Any colour other than "BLACK" falls to the white branch, and any language other than
		// "RUSSIAN" falls to the English branch.
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibLangRus.setImageResource(R.drawable.set_black_ru_selected_11);
			else
				ibLangRus.setImageResource(R.drawable.set_black_eng_11);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibLangRus.setImageResource(R.drawable.set_white_ru_selected_11);
			else
				ibLangRus.setImageResource(R.drawable.set_white_eng_11);
		}
		
		ibLangEng = (ImageButton) findViewById(R.id.ib_set_lang_english);
		ibLangEng.setOnClickListener(this);
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibLangEng.setImageResource(R.drawable.set_black_ru_12);
			else
				ibLangEng.setImageResource(R.drawable.set_black_eng_selected_12);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibLangEng.setImageResource(R.drawable.set_white_ru_12);
			else
				ibLangEng.setImageResource(R.drawable.set_white_eng_selected_12);
		}
		
		ibThemeDark = (ImageButton) findViewById(R.id.ib_set_theme_dark);
		ibThemeDark.setOnClickListener(this);
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibThemeDark.setImageResource(R.drawable.set_black_ru_selected_04);
			else
				ibThemeDark.setImageResource(R.drawable.set_black_eng_selected_04);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibThemeDark.setImageResource(R.drawable.set_white_ru_04);
			else
				ibThemeDark.setImageResource(R.drawable.set_white_eng_04);
		}
			
		ibThemeLight = (ImageButton) findViewById(R.id.ib_set_theme_light);
		ibThemeLight.setOnClickListener(this);
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibThemeLight.setImageResource(R.drawable.set_black_ru_05);
			else
				ibThemeLight.setImageResource(R.drawable.set_black_eng_05);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				ibThemeLight.setImageResource(R.drawable.set_white_ru_selected_05);
			else
				ibThemeLight.setImageResource(R.drawable.set_white_eng_selected_05);
		}

		// The startup toggle adds a third test, so eight drawables are possible; only the exact
		// string "ENABLED" shows the selected image.
		ibEnableStartup = (ImageButton) findViewById(R.id.ib_set_enable_startup);
		ibEnableStartup.setOnClickListener(this);
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				if (ENABLE_STARTUP.equals("ENABLED"))
					ibEnableStartup.setImageResource(R.drawable.set_black_ru_selected_07);
				else
					ibEnableStartup.setImageResource(R.drawable.set_black_ru_07);
			else
				if (ENABLE_STARTUP.equals("ENABLED"))
					ibEnableStartup.setImageResource(R.drawable.set_black_eng_selected_07);
				else
					ibEnableStartup.setImageResource(R.drawable.set_black_eng_07);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				if (ENABLE_STARTUP.equals("ENABLED"))
					ibEnableStartup.setImageResource(R.drawable.set_white_ru_selected_07);
				else
					ibEnableStartup.setImageResource(R.drawable.set_white_ru_07);
			else
				if (ENABLE_STARTUP.equals("ENABLED"))
					ibEnableStartup.setImageResource(R.drawable.set_white_eng_selected_07);
				else
					ibEnableStartup.setImageResource(R.drawable.set_white_eng_07);
		}

		// This follows the same eight-way choice as the startup button, driven by
		// FLASH_OFF_IN_SLEEP instead.
		ibFlashOffInSleep = (ImageButton) findViewById(R.id.ib_set_flash_off_in_sleep);
		ibFlashOffInSleep.setOnClickListener(this);
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				if (FLASH_OFF_IN_SLEEP.equals("ENABLED"))
					ibFlashOffInSleep.setImageResource(R.drawable.set_black_ru_selected_09);
				else
					ibFlashOffInSleep.setImageResource(R.drawable.set_black_ru_09);
			else
				if (FLASH_OFF_IN_SLEEP.equals("ENABLED"))
					ibFlashOffInSleep.setImageResource(R.drawable.set_black_eng_selected_09);
				else
					ibFlashOffInSleep.setImageResource(R.drawable.set_black_eng_09);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				if (FLASH_OFF_IN_SLEEP.equals("ENABLED"))
					ibFlashOffInSleep.setImageResource(R.drawable.set_white_ru_selected_09);
				else
					ibFlashOffInSleep.setImageResource(R.drawable.set_white_ru_09);
			else
				if (FLASH_OFF_IN_SLEEP.equals("ENABLED"))
					ibFlashOffInSleep.setImageResource(R.drawable.set_white_eng_selected_09);
				else
					ibFlashOffInSleep.setImageResource(R.drawable.set_white_eng_09);
		}

		// The about button keeps its layout image and only needs a listener.
		ibAbout = (ImageButton) findViewById(R.id.ib_set_about);
		ibAbout.setOnClickListener(this);
	}

	/**
	 * Loads all four settings into the fields, then calls setContentView with one of four layouts,
	 * e.g. WHITE plus RUSSIAN gives activity_set_ru_white.
	 */
	private void selectContentViewBySharedPreferences()
	{
		SharedPreferences prefs = getSharedPreferences(SP.APP_PREFS, Context.MODE_PRIVATE);
		// The defaults apply when a key has never been saved: a dark theme in English with both
		// toggles off.
		THEME_COLOR = prefs.getString("PREFS_THEME_COLOR", "BLACK");
		THEME_LANG = prefs.getString("PREFS_THEME_LANG", "ENGLISH");
		ENABLE_STARTUP = prefs.getString("PREFS_ENABLE_STARTUP", "DISABLED");
		FLASH_OFF_IN_SLEEP = prefs.getString("PREFS_FLASH_OFF_IN_SLEEP", "DISABLED");
		
		// A stored value that is neither "BLACK" nor "RUSSIAN" still yields a layout, through the
		// else branches.
		if (THEME_COLOR.equals("BLACK"))
		{
			if (THEME_LANG.equals("RUSSIAN"))
				setContentView(R.layout.activity_set_ru_black);
			else
				setContentView(R.layout.activity_set_eng_black);
		}
		else
		{
			if (THEME_LANG.equals("RUSSIAN"))
				setContentView(R.layout.activity_set_ru_white);
			else
				setContentView(R.layout.activity_set_eng_white);
		}

	}

	/**
	 * One listener serves every button and dispatches on the view id; ids that match no case are
	 * ignored.
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			// The top button closes the screen without saving anything.
			case R.id.ib_set_top:
				finish();
				break;
	
			// Saving goes first, so the restarted instance reads the new language when it picks
			// its layout.
			case R.id.ib_set_lang_rus:
				saveSetting("PREFS_THEME_LANG","RUSSIAN");
				if (THEME_COLOR.equals("BLACK"))
				{
					if (THEME_LANG.equals("RUSSIAN"))
					{
						ibLangRus.setImageResource(R.drawable.set_black_ru_selected_11);
						ibLangEng.setImageResource(R.drawable.set_black_ru_12);
					}
					else
					{
						ibLangRus.setImageResource(R.drawable.set_black_eng_selected_11);
						ibLangEng.setImageResource(R.drawable.set_black_eng_12);
					}
				}
				else
				{
					if (THEME_LANG.equals("RUSSIAN"))
					{
						ibLangRus.setImageResource(R.drawable.set_white_ru_selected_11);
						ibLangEng.setImageResource(R.drawable.set_white_ru_12);
					}
					else
					{
						ibLangRus.setImageResource(R.drawable.set_white_eng_selected_11);
						ibLangEng.setImageResource(R.drawable.set_white_eng_12);
					}
				}
				// Finishing and then starting a fresh SetupActivity rebuilds the screen from
				// preferences. That is the only way the layout's language changes, since
				// setContentView runs only in onCreate.
				finish();
				Intent changeLangToRusIntent = new Intent(getApplicationContext(), SetupActivity.class);
				startActivity(changeLangToRusIntent);
				break;
				
			case R.id.ib_set_lang_english:
				saveSetting("PREFS_THEME_LANG","ENGLISH");
				if (THEME_COLOR.equals("BLACK"))
				{
					if (THEME_LANG.equals("RUSSIAN"))
					{
						ibLangEng.setImageResource(R.drawable.set_black_ru_selected_12);
						ibLangRus.setImageResource(R.drawable.set_black_ru_11);
					}
					else
					{
						ibLangEng.setImageResource(R.drawable.set_black_eng_selected_12);
						ibLangRus.setImageResource(R.drawable.set_black_eng_11);
					}
				}
				else
				{
					if (THEME_LANG.equals("RUSSIAN"))
					{
						ibLangEng.setImageResource(R.drawable.set_white_ru_selected_12);
						ibLangRus.setImageResource(R.drawable.set_white_ru_11);
					}
					else
					{
						ibLangEng.setImageResource(R.drawable.set_white_eng_selected_12);
						ibLangRus.setImageResource(R.drawable.set_white_eng_11);
					}
				}
				finish();
				Intent changeLangToEngIntent = new Intent(getApplicationContext(), SetupActivity.class);
				startActivity(changeLangToEngIntent);
				break;
				
			// Works like the language buttons, but it writes the colour key. The restart then
			// loads the dark layout.
			case R.id.ib_set_theme_dark:
				saveSetting("PREFS_THEME_COLOR","BLACK");
				if (THEME_LANG.equals("RUSSIAN"))
				{
					if (THEME_COLOR.equals("BLACK"))
					{
						ibThemeDark.setImageResource(R.drawable.set_black_ru_selected_04);
						ibThemeLight.setImageResource(R.drawable.set_black_ru_05);
					}
					else
					{
						ibThemeDark.setImageResource(R.drawable.set_white_ru_selected_04);
						ibThemeLight.setImageResource(R.drawable.set_white_ru_05);
					}
				}
				else
				{
					if (THEME_COLOR.equals("BLACK"))
					{
						ibThemeDark.setImageResource(R.drawable.set_black_eng_selected_04);
						ibThemeLight.setImageResource(R.drawable.set_black_eng_05);
					}
					else
					{
						ibThemeDark.setImageResource(R.drawable.set_white_eng_selected_04);
						ibThemeLight.setImageResource(R.drawable.set_white_eng_05);
					}
				}
				finish();
				Intent changeThemeToDarkIntent = new Intent(getApplicationContext(), SetupActivity.class);
				startActivity(changeThemeToDarkIntent);
				break;
				
			case R.id.ib_set_theme_light:
				saveSetting("PREFS_THEME_COLOR","WHITE");
				if (THEME_LANG.equals("RUSSIAN"))
				{
					if (THEME_COLOR.equals("BLACK"))
					{
						ibThemeDark.setImageResource(R.drawable.set_black_ru_04);
						ibThemeLight.setImageResource(R.drawable.set_black_ru_selected_05);
					}
					else
					{
						ibThemeDark.setImageResource(R.drawable.set_white_ru_04);
						ibThemeLight.setImageResource(R.drawable.set_white_ru_selected_05);
					}
				}
				else
				{
					if (THEME_COLOR.equals("BLACK"))
					{
						ibThemeDark.setImageResource(R.drawable.set_black_eng_04);
						ibThemeLight.setImageResource(R.drawable.set_black_eng_selected_05);
					}
					else
					{
						ibThemeDark.setImageResource(R.drawable.set_white_eng_04);
						ibThemeLight.setImageResource(R.drawable.set_white_eng_selected_05);
					}
				}
				finish();
				Intent changeThemeToLightIntent = new Intent(getApplicationContext(), SetupActivity.class);
				startActivity(changeThemeToLightIntent);
				break;
		
			// The startup and flash toggles do not restart the screen. They flip the stored value
			// and swap one drawable, using the unchanged theme and language fields.
			case R.id.ib_set_enable_startup:
				// The field holds the value saved last, because saveSetting reads it back.
				// Repeated clicks therefore alternate ENABLED, DISABLED, ENABLED.
				if (ENABLE_STARTUP.equals("ENABLED"))
				{
					saveSetting("PREFS_ENABLE_STARTUP","DISABLED");
					if (THEME_LANG.equals("RUSSIAN"))
					{
						if (THEME_COLOR.equals("BLACK"))
							ibEnableStartup.setImageResource(R.drawable.set_black_ru_07);
						else
							ibEnableStartup.setImageResource(R.drawable.set_white_ru_07);
					}
					else
					{
						if (THEME_COLOR.equals("BLACK"))
							ibEnableStartup.setImageResource(R.drawable.set_black_eng_07);
						else
							ibEnableStartup.setImageResource(R.drawable.set_white_eng_07);
					}
					
				}
				else
				{
					saveSetting("PREFS_ENABLE_STARTUP","ENABLED");
					if (THEME_LANG.equals("RUSSIAN"))
					{
						if (THEME_COLOR.equals("BLACK"))
							ibEnableStartup.setImageResource(R.drawable.set_black_ru_selected_07);
						else
							ibEnableStartup.setImageResource(R.drawable.set_white_ru_selected_07);
					}
					else
					{
						if (THEME_COLOR.equals("BLACK"))
							ibEnableStartup.setImageResource(R.drawable.set_black_eng_selected_07);
						else
							ibEnableStartup.setImageResource(R.drawable.set_white_eng_selected_07);
					}
				}
				break;
		
			// Mirrors the startup toggle for the flash-off-in-sleep key, e.g. DISABLED becomes
			// ENABLED with a *_selected_09 image.
			case R.id.ib_set_flash_off_in_sleep:
				if (FLASH_OFF_IN_SLEEP.equals("ENABLED"))
				{
					saveSetting("PREFS_FLASH_OFF_IN_SLEEP","DISABLED");
					if (THEME_LANG.equals("RUSSIAN"))
					{
						if (THEME_COLOR.equals("BLACK"))
							ibFlashOffInSleep.setImageResource(R.drawable.set_black_ru_09);
						else
							ibFlashOffInSleep.setImageResource(R.drawable.set_white_ru_09);
					}
					else
					{
						if (THEME_COLOR.equals("BLACK"))
							ibFlashOffInSleep.setImageResource(R.drawable.set_black_eng_09);
						else
							ibFlashOffInSleep.setImageResource(R.drawable.set_white_eng_09);
					}
					
				}
				else
				{
					saveSetting("PREFS_FLASH_OFF_IN_SLEEP","ENABLED");
					if (THEME_LANG.equals("RUSSIAN"))
					{
						if (THEME_COLOR.equals("BLACK"))
							ibFlashOffInSleep.setImageResource(R.drawable.set_black_ru_selected_09);
						else
							ibFlashOffInSleep.setImageResource(R.drawable.set_white_ru_selected_09);
					}
					else
					{
						if (THEME_COLOR.equals("BLACK"))
							ibFlashOffInSleep.setImageResource(R.drawable.set_black_eng_selected_09);
						else
							ibFlashOffInSleep.setImageResource(R.drawable.set_white_eng_selected_09);
					}
				}
				break;
		
			// The about screen opens on top of this one without finishing it, so going back
			// returns here.
			case R.id.ib_set_about:
				Intent aboutIntent = new Intent(this, AboutActivity.class);
				startActivity(aboutIntent);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Writes one string setting, then refreshes the two toggle fields from the same preferences.
	 * THEME_COLOR and THEME_LANG are not reloaded here; they change only when the activity is
	 * recreated.
	 */
	private void saveSetting (String key, String value)
	{
		SharedPreferences prefs = getSharedPreferences(SP.APP_PREFS, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(key,value);
		// commit writes synchronously before returning, so the reads below see the value just
		// stored.
		editor.commit();
		// Reloading both toggle fields after any save keeps them equal to storage, whichever key
		// was written.
		FLASH_OFF_IN_SLEEP = prefs.getString("PREFS_FLASH_OFF_IN_SLEEP", "DISABLED");
		ENABLE_STARTUP = prefs.getString("PREFS_ENABLE_STARTUP", "DISABLED");
	}
}
