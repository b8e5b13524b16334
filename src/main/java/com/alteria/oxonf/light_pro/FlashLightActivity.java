/*
 * Runs a one-screen flashlight: a button lights the camera flash and swaps itself for a vertical
 * seek bar whose position picks steady light, a strobe speed or an SOS pattern. Listeners on the
 * bar and the buttons feed toggleLED, turnUION and turnUIOFF, and those keep isOn, the views and
 * the LED in step. Stored preferences choose the black or white theme, whether the light comes on
 * at launch, and whether leaving the screen turns the flash off or holds a partial wake lock.
 * onCreate must load preferences before it picks a layout, and it must find the views before any
 * UI state is applied.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class FlashLightActivity extends Activity {

	/**
	 * Stays null when isTestMode is set, so every call on it sits behind a !isTestMode check.
	 */
	LED led;
	// ------------Views-----------------
	private VerticalSeekBar vSeek;
	private Button bOnOff;
	private TextView tvUnderButton;

	// ----------Drawables---------------
	private Drawable blck_btn;
	private Drawable blck_btn_selected;
	private Drawable wht_btn;
	private Drawable wht_btn_selected;

	// ------------Booleans-------------
	private boolean isTestMode = false; // For testing on emulator
	/**
	 * Set only by turnUION and turnUIOFF, so it always matches the last UI state applied, and the
	 * listeners and lifecycle methods branch on it.
	 */
	private boolean isOn = false;

	// ------------PowerManagement-------------
	private PowerManager pm;
	/**
	 * Partial wake lock, acquired in onPause when the flash is meant to stay lit, and released on
	 * resume or destroy.
	 */
	private PowerManager.WakeLock wl;

	// -------------Others----------------
	public static final String PRO_VERSION_PACKAGE_NAME = "com.alteria.oxonf.light_pro";

	int oldProgress;
	private ImageView ivStrip;
	private ImageView ivBlueDown;
	private ImageView ivBlueUp;
	private RelativeLayout rl;
	private ImageButton ibBottom;

	// ---------Shared Preferences-----------
	private static String THEME_COLOR;
	/**
	 * These two are static, so every instance of this activity shares them; like
	 * FLASH_OFF_IN_SLEEP they hold "ENABLED"/"DISABLED" or "BLACK"/"WHITE" strings.
	 */
	private static String ENABLE_STARTUP;
	private String FLASH_OFF_IN_SLEEP;

	/**
	 * True from onCreate until the end of the first onResume, so that first resume does not force
	 * the UI off.
	 */
	private boolean coldStart = false;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before the layout choice below, because THEME_COLOR is null until this runs.
		setupDefaultSharedPrefs();
		coldStart = true;
		pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
				"FLASH_ON_IN_SLEEP");
		// --------Setting screen layout---------
		if (THEME_COLOR.equals("BLACK"))
			setContentView(R.layout.activity_flash_black);
		else
			setContentView(R.layout.activity_flash_white);

		// Views and drawables have to exist before prepareUI applies the on or off state to them.
		initializeVariables();
		prepareUI();

		// --------Listeners----------------
		ibBottom.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent settingsIntent = new Intent(FlashLightActivity.this,
						SetupActivity.class);
				startActivity(settingsIntent);

			}
		});

		vSeek.setOnTouchListener(new View.OnTouchListener() {
			int moves = 0;

			// Counts ACTION_MOVE events between down and up; an up after at most 4 moves is
			// treated as a tap on the thumb.
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					moves++;
				} else if (event.getAction() == MotionEvent.ACTION_UP) {
					// A touch with hardly any movement counts as a tap
					if (moves <= 4) {
						toggleLED();
						// Consuming the up event keeps the bar from handling it as the end of a
						// drag, so a tap only toggles.
						return true;
					}
				} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
					moves = 0;
				}
				return false;
			}
		});

		vSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStartTrackingTouch(SeekBar seekBar) {
				oldProgress = seekBar.getProgress();
			}

			public void onStopTrackingTouch(SeekBar seekBar) {
				// The mode starts when the drag is released. Progress 62 gives a strobe delay of
				// 175-62 = 113 ms and progress 100 gives 75 ms, so higher means faster; below 39
				// starts SOS.
				if (isOn && seekBar.getProgress() > 61) {
					if (!isTestMode)
						led.ledStrobo(175 - seekBar.getProgress());
					ivBlueUp.setVisibility(View.VISIBLE);
					ivBlueDown.setVisibility(View.INVISIBLE);
				}
				if (isOn && seekBar.getProgress() < 39) {
					if (!isTestMode)
						led.ledSOS();
					ivBlueUp.setVisibility(View.INVISIBLE);
					ivBlueDown.setVisibility(View.VISIBLE);
				}
			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// While dragging, only the indicators and label change: above 61 shows STROBO, 41
				// to 59 restores steady light, and 1 to 38 shows SOS.
				if (isOn && fromUser) {
					if (progress > 61) {
						ivBlueUp.setVisibility(View.VISIBLE);
						tvUnderButton.setText("STROBO");
						tvUnderButton.setVisibility(View.VISIBLE);
					} else if (progress < 60 && progress > 40) {
						ivBlueDown.setVisibility(View.INVISIBLE);
						ivBlueUp.setVisibility(View.INVISIBLE);
						tvUnderButton.setVisibility(View.INVISIBLE);
						// Leaving a strobe or SOS band cancels its timer and relights the torch,
						// because the pattern may have stopped with the flash dark.
						if (!isTestMode) {
							led.stopTimer();
							if (isOn) {
								led.ledOn();
							}
						}
					} else if (progress < 39 && progress > 0) {
						ivBlueDown.setVisibility(View.VISIBLE);
						tvUnderButton.setText("SOS");
						tvUnderButton.setVisibility(View.VISIBLE);
					}
					// Holds user progress between 1 and 100.
					if (progress > 100)
						seekBar.setProgress(100);
					if (progress < 1)
						seekBar.setProgress(1);

				} else {
					ivBlueDown.setVisibility(View.INVISIBLE);
					ivBlueUp.setVisibility(View.INVISIBLE);
					tvUnderButton.setVisibility(View.INVISIBLE);
				}
				// A dark light leaves the bar disabled, so dragging cannot pick a mode until it is
				// turned on.
				if (!isOn)
					seekBar.setEnabled(false);
				else
					seekBar.setEnabled(true);
			}
		});

		bOnOff.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Starts at 50, inside the steady-light band, so turning on never begins with a
				// strobe or SOS.
				vSeek.setProgress(50);
				turnUION(vSeek, blck_btn_selected, wht_btn_selected, vSeek, rl);
				vSeek.setVisibility(View.VISIBLE);
				bOnOff.setVisibility(View.GONE);
			}
		});
	}

	// -------------------------------------------------------------------------------------
	public void toggleLED() {
		// Stops any strobe or SOS pattern first, so the flash ends dark after turnUIOFF, not on a
		// pattern toggle.
		if (isOn) {
			if (!isTestMode) {
				led.stopTimer();
			}
			turnUIOFF(vSeek, blck_btn, wht_btn, vSeek, rl); // turn things off
		} else {
			turnUION(vSeek, blck_btn_selected, wht_btn_selected, vSeek, rl); // turn things on
		}
	}

	// -------------------------------------------------------------------------------------
	private void initializeVariables() {
		vSeek = (VerticalSeekBar) findViewById(R.id.verticalSeekBar1);
		bOnOff = (Button) findViewById(R.id.bOnOff);
		tvUnderButton = (TextView) findViewById(R.id.tvUnderButton);
		ivStrip = (ImageView) findViewById(R.id.ivStrip);

		// Each thumb drawable gets its intrinsic size as bounds so setThumb draws it at natural
		// size.
		blck_btn = getResources().getDrawable(R.drawable.blck_btn);
		blck_btn.setBounds(0, 0, blck_btn.getIntrinsicWidth(),
				blck_btn.getIntrinsicHeight());
		blck_btn_selected = getResources().getDrawable(
				R.drawable.blck_btn_selected);
		blck_btn_selected.setBounds(0, 0,
				blck_btn_selected.getIntrinsicWidth(),
				blck_btn_selected.getIntrinsicHeight());
		wht_btn = getResources().getDrawable(R.drawable.wht_bnt);
		wht_btn.setBounds(0, 0, wht_btn.getIntrinsicWidth(),
				wht_btn.getIntrinsicHeight());
		wht_btn_selected = getResources().getDrawable(
				R.drawable.wht_bnt_selected);
		wht_btn_selected.setBounds(0, 0, wht_btn_selected.getIntrinsicWidth(),
				wht_btn_selected.getIntrinsicHeight());

		ivBlueDown = (ImageView) findViewById(R.id.ivBlueDown);
		ivBlueUp = (ImageView) findViewById(R.id.ivBlueUp);
		rl = (RelativeLayout) findViewById(R.id.relativeLayout);
		if (!isTestMode)
			led = new LED(FlashLightActivity.this);

		ibBottom = (ImageButton) findViewById(R.id.ib_flash_light_bottom_button);

	}

	// -------------------------------------------------------------------------------------
	private void prepareUI() {
		// At launch the light is on when the startup preference is ENABLED.
		if (ENABLE_STARTUP.equals("ENABLED") || isOn) {
			turnUION(vSeek, blck_btn_selected, wht_btn_selected, vSeek, rl);
		} else {
			turnUIOFF(vSeek, blck_btn, wht_btn, vSeek, rl);
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onPause() {
		super.onPause();
		if (!isTestMode) {
			// With FLASH_OFF_IN_SLEEP enabled, patterns stop and the LED releases its preview.
			// Otherwise the wake lock keeps the CPU running so the flash and any timer continue in
			// the background.
			if (FLASH_OFF_IN_SLEEP.equals("ENABLED")) {
				led.stopTimer();
				led.onPause();
			} else
				wl.acquire();
		}
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onResume() {
		super.onResume();
		if (!isTestMode) {
			// In flash-off mode the LED is dark after a pause, so on a later resume the UI is
			// switched off to match.
			if (FLASH_OFF_IN_SLEEP.equals("ENABLED")) {
				led.onResume();
				if (!coldStart)
					turnUIOFF(vSeek, blck_btn, wht_btn, vSeek, rl);
			}

			else if (wl.isHeld())
				wl.release();
		}
		// Rereads theme and sleep settings because the settings screen may have changed them; the
		// re-apply below then redraws in the current theme and relights the LED if isOn.
		onResumeLoadSharedPrefs();
		if (isOn)
			turnUION(vSeek, blck_btn_selected, wht_btn_selected, vSeek, rl);
		else
			turnUIOFF(vSeek, blck_btn, wht_btn, vSeek, rl);
		coldStart = false;
	}

	// --------------------------------------------------------------------------------
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (!isTestMode) {
			// Stops patterns, releases the camera and drops any wake lock still held.
			led.onDestroy();
			if (wl.isHeld())
				wl.release();
		}
	}

	// --------------------------------------------------------------------------------
	private void setupDefaultSharedPrefs() {
		SharedPreferences sp = this.getSharedPreferences(SP.APP_PREFS, Activity.MODE_PRIVATE);
		// Defaults are written only when neither theme key exists, as on first run; otherwise the
		// stored values are kept.
		if ((sp.contains("PREFS_THEME_COLOR"))
				|| (sp.contains("PREFS_THEME_LANG"))) {
		} else {
			SharedPreferences.Editor edit = sp.edit();
			edit.putString("PREFS_THEME_COLOR", "BLACK");
			edit.putString("PREFS_THEME_LANG", "ENGLISH");
			edit.putString("PREFS_ENABLE_STARTUP", "DISABLED");
			edit.putString("PREFS_FLASH_OFF_IN_SLEEP", "DISABLED");
			edit.commit();

		}

		// These fallbacks apply only to a key missing after that step.
		FLASH_OFF_IN_SLEEP = sp.getString("PREFS_FLASH_OFF_IN_SLEEP", "ENABLED");
		ENABLE_STARTUP = sp.getString("PREFS_ENABLE_STARTUP", "DISABLED");
		THEME_COLOR = sp.getString("PREFS_THEME_COLOR", "WHITE");
	}

	// --------------------------------------------------------------------------------
	private void onResumeLoadSharedPrefs() {
		SharedPreferences sp = this.getSharedPreferences(SP.APP_PREFS, Activity.MODE_PRIVATE);
		FLASH_OFF_IN_SLEEP = sp.getString("PREFS_FLASH_OFF_IN_SLEEP", "ENABLED");
		THEME_COLOR = sp.getString("PREFS_THEME_COLOR", "WHITE");
	}

	// --------------------------------------------------------------------------------
	private void turnUION(VerticalSeekBar vSeek, Drawable blck_btn_selected, Drawable wht_btn_selected, SeekBar seekBar,
			RelativeLayout relativeLayout) {
		// Every caller passes the same bar as vSeek and as seekBar. Selected thumbs and theme
		// colors are applied, then isOn is set and the LED is lit.
		if (THEME_COLOR.equals("BLACK")) {
			seekBar.setThumb(blck_btn_selected);
			relativeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.black_background));
			ibBottom.setImageDrawable(getResources().getDrawable(
					R.drawable.black_set_button_selector));
			tvUnderButton.setTextColor(getResources().getColor(R.color.app_blue));

		} else {
			seekBar.setThumb(wht_btn_selected);
			relativeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white_background));
			ibBottom.setImageDrawable(getResources().getDrawable(
					R.drawable.white_set_button_selector));
			tvUnderButton.setTextColor(getResources().getColor(android.R.color.black));

		}
		// Resetting the offset and redrawing at the current progress keeps the new thumb in place
		// after a swap.
		vSeek.setThumbOffset(0);
		vSeek.setProgressAndThumb(seekBar.getProgress());
		isOn = true;
		ivStrip.setVisibility(View.VISIBLE);
		if (!isTestMode)
			led.ledOn();
		bOnOff.setVisibility(View.INVISIBLE);
		seekBar.setVisibility(View.VISIBLE);
	}

	// --------------------------------------------------------------------------------
	private void turnUIOFF(VerticalSeekBar vSeek, Drawable blck_btn, Drawable wht_btn, SeekBar seekBar,
			RelativeLayout relativeLayout) {
		// Mirrors turnUION with the unselected thumbs. It hides all mode indicators, turns the LED
		// off and brings back the on/off button.
		if (THEME_COLOR.equals("BLACK")) {
			seekBar.setThumb(blck_btn);
			relativeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.black_background));
			ibBottom.setImageDrawable(getResources().getDrawable(
					R.drawable.black_set_button_selector));
			bOnOff.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.black_button));

		} else {
			seekBar.setThumb(wht_btn);
			relativeLayout.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white_background));
			ibBottom.setImageDrawable(getResources().getDrawable(
					R.drawable.white_set_button_selector));
			bOnOff.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.white_button));

		}
		tvUnderButton.setVisibility(View.INVISIBLE);
		vSeek.setThumbOffset(0);
		vSeek.setProgressAndThumb(seekBar.getProgress());
		isOn = false;
		ivStrip.setVisibility(View.INVISIBLE);
		ivBlueDown.setVisibility(View.INVISIBLE);
		ivBlueUp.setVisibility(View.INVISIBLE);
		if (!isTestMode)
			led.ledOff();
		bOnOff.setVisibility(View.VISIBLE);
		seekBar.setVisibility(View.INVISIBLE);

	}

}// eop
