/*
 * Drives the camera flash with the legacy Camera API by switching the flash mode between torch and
 * off. ledOn and ledOff give steady states, ledStrobo flips the torch on a java.util.Timer, and
 * ledSOS runs a thread that toggles and sleeps. stopTimer ends either pattern, and each pattern
 * calls it before starting. The UI thread and the pattern threads share the static camera, params
 * and isLedOn. params is set only by ledOn and ledOff, so one of them must run before a pattern
 * starts.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.Context;
import android.hardware.Camera;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;

public class LED implements SurfaceHolder.Callback {

	/**
	 * Static and written by the UI, timer and SOS threads; each toggle flips the flash mode
	 * according to this value.
	 */
	private static boolean isLedOn = false;
	private Timer stroboTimer;
	private Thread sosThread;
	private Camera.Parameters params;
	private static Context context;
	private SurfaceHolder mHolder;
	private SurfaceView preview;
	private static Camera mCamera;
	private CountDownTimer cTimer;
	/**
	 * Set by the pattern starters, and cleared only in the SOS branch of stopTimer.
	 */
	boolean isTimerActive = false;
	private boolean running = false;

	/**
	 * Opens the camera at construction, and the context is kept statically for onResume's view
	 * lookup; it has to be an Activity.
	 */
	public LED(Context context) {
		LED.context = context;
		mCamera = Camera.open();
	}

	/**
	 * These surface callbacks are empty; surface changes have no effect here.
	 */
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	// -------------------------------------------------------------------
	public void ledOn() {
		// Reopens the camera if it is missing, then sets torch mode and starts the preview.
		if (mCamera == null) {
			mCamera = Camera.open();
		}

		params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		mCamera.setParameters(params);
		mCamera.startPreview();
		isLedOn = true;
	}

	// -------------------------------------------------------------------
	public void ledOff() {
		// Turning the flash off also stops the preview that ledOn started.
		if (mCamera == null) {
			mCamera = Camera.open();
		}

		params = mCamera.getParameters();
		params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
		mCamera.setParameters(params);
		mCamera.stopPreview();
		isLedOn = false;
	}

	// -------------------------------------------------------------------
	public void stopTimer() {
		Log.d("FLIGHT_PRO", "stopTimer() called");
		// Nothing is cancelled until ledStrobo or the SOS thread has set isTimerActive.
		if (isTimerActive) {
			if (stroboTimer != null)
				stroboTimer.cancel();
			if (cTimer != null)
				cTimer.cancel();
			if (sosThread != null) {
				// running is cleared before the interrupt. A sleep cut short then reaches a
				// running check and the thread returns; the join waits for that, so a new SOS
				// thread cannot set running again first.
				running = false;
				sosThread.interrupt();
				try {
					sosThread.join();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				isTimerActive = false;
			}
		}
	}

	// -------------------------------------------------------------------
	public void ledStrobo(final long blinkDelay) {

		stopTimer();
		stroboTimer = new Timer("TIMER");
		// First toggle after blinkDelay ms, then one every blinkDelay ms; 100 ms gives 200 ms
		// on/off cycles, five flashes a second.
		stroboTimer.scheduleAtFixedRate(new TimerTask() {
			public void run() {

				if (isLedOn) {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
					mCamera.setParameters(params);
					isLedOn = false;
				} else {
					params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
					mCamera.setParameters(params);
					isLedOn = true;
				}
				isTimerActive = true;
			}
		}, blinkDelay, blinkDelay);
		isTimerActive = true;
	}

	// -------------------------------------------------------------------
	public void ledSOS() {
		/*
		 * Repeats SOS: three short flashes (0.5s toggles), three long ones
		 * (1.5s toggles), three short ones, then a 1.5s pause.
		 */

		stopTimer();
		// running is checked before each camera change and before each sleep, so stopTimer ends
		// the thread within one step.
		sosThread = new Thread(new Runnable() {

			@Override
			public void run() {
				isTimerActive = true;
				running = true;

				params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
				mCamera.setParameters(params);
				isLedOn = false;

				while (true) {

					// Six toggles from dark make three flashes; each pass ends dark, so the next
					// group starts from off.
					for (int i = 0; i < 6; i++) {
						if (isLedOn) {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(params);
							isLedOn = false;
						} else {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(params);
							isLedOn = true;
						}
						try {
							if (!running)
								return;
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}

					for (int i = 0; i < 6; i++) {
						if (isLedOn) {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(params);
							isLedOn = false;
						} else {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(params);
							isLedOn = true;
						}
						try {
							if (!running)
								return;
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					for (int i = 0; i < 6; i++) {
						if (isLedOn) {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
							mCamera.setParameters(params);
							isLedOn = false;
						} else {
							if (!running)
								return;
							params.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
							mCamera.setParameters(params);
							isLedOn = true;
						}
						try {
							if (!running)
								return;
							Thread.sleep(500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					try {
						if (!running)
							return;
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		});
		sosThread.start();
	}

	// -------------------------------------------------------------------
	public void onPause() {
		// Clears the preview callback after the flash goes dark; the camera stays open.
		ledOff();
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.setPreviewCallback(null);
		}
		isLedOn = false;
	}

	// -------------------------------------------------------------------
	public void onResume() {
		if (mCamera == null) {
			mCamera = Camera.open();
		}
		// The SurfaceView with id PREVIEW becomes the camera's preview display, and this object
		// registers as its callback.
		preview = (SurfaceView) ((Activity) context).findViewById(R.id.PREVIEW);
		mHolder = preview.getHolder();
		mHolder.addCallback(this);
		try {
			mCamera.setPreviewDisplay(mHolder);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// -------------------------------------------------------------------
	public void onDestroy() {
		// Patterns stop before the camera is released.
		stopTimer();
		if (mCamera != null)
			mCamera.release();
	}
}// eop
