/*
 * Drives FlashLightActivity under Robolectric and judges the light by the shadow camera's flash
 * mode. It covers first-run defaults, lighting on start, the on/off button, the bar's strobe,
 * steady and SOS bands, and pause and resume with and without flash-off-in-sleep. Strobe and SOS
 * run on threads, so those tests sample the flash over real time. Every activity is built through
 * launch so that tearDown can destroy it.
 */
package com.alteria.oxonf.light_pro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Camera;
import android.os.PowerManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class FlashLightActivityTest {

	/**
	 * Set by launch; a test that destroys the activity itself sets it to null so that tearDown
	 * does not destroy it twice.
	 */
	private ActivityController<FlashLightActivity> controller;

	@After
	public void tearDown() {
		// onDestroy stops strobe and SOS and releases the camera.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	private static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences(SP.APP_PREFS, Context.MODE_PRIVATE);
	}

	/** The camera's parameters are kept per camera id, so any opened camera reads the flash. */
	private static String flashMode() {
		return Camera.open().getParameters().getFlashMode();
	}

	private FlashLightActivity launch() {
		controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		return controller.get();
	}

	private static View view(FlashLightActivity a, int id) {
		return a.findViewById(id);
	}

	/** Presses the bar, moves in steps to the given progress and releases it. */
	private static void drag(VerticalSeekBar bar, int progress) {
		int x = bar.getWidth() / 2;
		// For progress 90 on a 400 px bar, y is 40; the moves then pass 173.3, 146.7, 120, 93.3,
		// 66.7 and 40, and the bar maps y 40 to 100 - 10 = 90.
		float y = bar.getHeight() * (100 - progress) / 100f;
		// The drag starts at the middle, where progress 50 sits when the light is on.
		touch(bar, MotionEvent.ACTION_DOWN, x, bar.getHeight() / 2f);
		for (int i = 1; i <= 6; i++)
			touch(bar, MotionEvent.ACTION_MOVE, x, bar.getHeight() / 2f + (y - bar.getHeight() / 2f) * i / 6);
		touch(bar, MotionEvent.ACTION_UP, x, y);
	}

	private static void touch(View v, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/** The flash modes seen in the given time, sampled every 20 ms. */
	private static Set<String> modesWithin(long ms) throws InterruptedException {
		Set<String> seen = new HashSet<String>();
		// Samples every 20 ms until the wall clock passes the end, so a toggle shorter than a
		// sample gap can be missed.
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20))
			seen.add(flashMode());
		return seen;
	}

	/** The live threads that run LED's SOS loop. */
	private static Set<Thread> sosThreads() {
		Set<Thread> threads = new HashSet<Thread>();
		// Any thread with a frame in a class nested in LED counts, whichever of LED's inner
		// classes that is.
		for (Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement frame : e.getValue())
				if (frame.getClassName().startsWith(LED.class.getName() + "$"))
					threads.add(e.getKey());
		return threads;
	}

	private FlashLightActivity launchLit() {
		FlashLightActivity a = launch();
		view(a, R.id.bOnOff).performClick();
		return a;
	}

	@Test
	public void firstLaunchWritesDefaultsAndStartsOff() {
		FlashLightActivity a = launch();
		assertEquals("BLACK", prefs().getString(SP.PREFS_THEME_COLOR, null));
		assertEquals("ENGLISH", prefs().getString(SP.PREFS_THEME_LANG, null));
		assertEquals("DISABLED", prefs().getString(SP.PREFS_ENABLE_STARTUP, null));
		assertEquals("DISABLED", prefs().getString(SP.PREFS_FLASH_OFF_IN_SLEEP, null));
		assertEquals(View.VISIBLE, view(a, R.id.bOnOff).getVisibility());
		assertEquals(View.INVISIBLE, view(a, R.id.verticalSeekBar1).getVisibility());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(R.drawable.black_background,
				shadowOf(view(a, R.id.relativeLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void startsLitInTheWhiteLayoutWhenStoredSo() {
		prefs().edit().putString(SP.PREFS_THEME_COLOR, "WHITE")
				.putString(SP.PREFS_ENABLE_STARTUP, "ENABLED").commit();
		FlashLightActivity a = launch();
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(View.VISIBLE, view(a, R.id.verticalSeekBar1).getVisibility());
		assertEquals(R.drawable.white_background,
				shadowOf(view(a, R.id.relativeLayout).getBackground()).getCreatedFromResId());
	}

	@Test
	public void onOffButtonLightsAndTapOnBarTurnsOff() {
		FlashLightActivity a = launchLit();
		VerticalSeekBar bar = (VerticalSeekBar) view(a, R.id.verticalSeekBar1);
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		assertEquals(View.VISIBLE, bar.getVisibility());
		assertEquals(50, bar.getProgress());

		// A press and release with no move leaves progress at 50, and the asserts below show that
		// this turns the light off and hides the bar.
		touch(bar, MotionEvent.ACTION_DOWN, 10, 10);
		touch(bar, MotionEvent.ACTION_UP, 10, 10);
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(View.VISIBLE, view(a, R.id.bOnOff).getVisibility());
		assertEquals(View.INVISIBLE, bar.getVisibility());
	}

	@Test
	public void dragUpStrobesAndBackToMiddleGivesSteadyLight() throws Exception {
		FlashLightActivity a = launchLit();
		VerticalSeekBar bar = (VerticalSeekBar) view(a, R.id.verticalSeekBar1);
		drag(bar, 90);
		assertTrue(bar.getProgress() > 61);
		assertEquals("STROBO", ((TextView) view(a, R.id.tvUnderButton)).getText().toString());
		assertEquals(View.VISIBLE, view(a, R.id.ivBlueUp).getVisibility());
		// Both off and torch must appear within 600 ms, so the strobe has to toggle inside that
		// window.
		Set<String> modes = modesWithin(600);
		assertTrue(modes.toString(), modes.contains(Camera.Parameters.FLASH_MODE_OFF)
				&& modes.contains(Camera.Parameters.FLASH_MODE_TORCH));

		drag(bar, 50);
		assertEquals(View.INVISIBLE, view(a, R.id.tvUnderButton).getVisibility());
		// The pause gives the strobe time to stop before 400 ms of samples must show torch alone.
		Thread.sleep(200);
		assertEquals("[" + Camera.Parameters.FLASH_MODE_TORCH + "]", modesWithin(400).toString());
	}

	@Test
	public void dragDownFlashesSos() throws Exception {
		FlashLightActivity a = launchLit();
		VerticalSeekBar bar = (VerticalSeekBar) view(a, R.id.verticalSeekBar1);
		drag(bar, 10);
		assertTrue(bar.getProgress() < 39);
		assertEquals("SOS", ((TextView) view(a, R.id.tvUnderButton)).getText().toString());
		assertEquals(View.VISIBLE, view(a, R.id.ivBlueDown).getVisibility());
		// SOS gets a longer window than strobe before both modes must have been seen.
		Set<String> modes = modesWithin(1200);
		assertTrue(modes.toString(), modes.contains(Camera.Parameters.FLASH_MODE_OFF)
				&& modes.contains(Camera.Parameters.FLASH_MODE_TORCH));

		// Releasing the bar in the SOS band again ends the running SOS thread before the next one
		// starts, so no two of them toggle the flash.
		float y = bar.getHeight() * 0.9f;
		for (int again = 0; again < 5; again++) {
			Set<Thread> before = sosThreads();
			assertEquals(1, before.size());
			touch(bar, MotionEvent.ACTION_DOWN, bar.getWidth() / 2, y);
			for (int i = 0; i < 6; i++)
				touch(bar, MotionEvent.ACTION_MOVE, bar.getWidth() / 2, y);
			touch(bar, MotionEvent.ACTION_UP, bar.getWidth() / 2, y);
			// The check comes right after the release, so the old thread must already be dead, not
			// merely told to stop.
			assertFalse(before.iterator().next().isAlive());
			// Gives the new SOS thread time to start before the next round counts exactly one.
			Thread.sleep(100);
		}
		assertEquals(1, sosThreads().size());
	}

	@Test
	public void flashOffInSleepTurnsTheLightOffOnWake() {
		// A stored theme keeps the first-run defaults from overwriting the setting.
		prefs().edit().putString(SP.PREFS_THEME_COLOR, "BLACK")
				.putString(SP.PREFS_FLASH_OFF_IN_SLEEP, "ENABLED").commit();
		FlashLightActivity a = launchLit();
		// With flash-off-in-sleep on, pausing turns the light off, and resuming leaves it off with
		// the on/off button shown.
		controller.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		controller.resume();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, flashMode());
		assertEquals(View.VISIBLE, view(a, R.id.bOnOff).getVisibility());
	}

	@Test
	public void withoutFlashOffInSleepAWakeLockKeepsTheLight() {
		launchLit();
		controller.pause();
		// The latest wake lock created anywhere in the app is taken to be the one the activity
		// acquired on pause.
		PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
		assertTrue(lock.isHeld());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());
		controller.resume();
		assertFalse(lock.isHeld());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, flashMode());

		// Leaving with back pauses and then destroys the screen; the lock goes with it.
		controller.pause().stop().destroy();
		// Cleared so that tearDown skips a second destroy.
		controller = null;
		assertFalse(lock.isHeld());
	}
}
