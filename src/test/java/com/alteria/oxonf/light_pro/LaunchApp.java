/*
 * Builds whichever activity the manifest names as launcher, with the launcher's own intent. It
 * prints that activity's class and whether the light is on, judged by the seek bar's visibility.
 * It asserts nothing.
 */
package com.alteria.oxonf.light_pro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Starts the app as the launcher would, under Robolectric: mvn test -Dtest=LaunchApp */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

	@Test
	public void launch() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// The launcher component comes as a class name string, so it is loaded by name and
		// narrowed to Activity; a class that is not an Activity throws here.
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName())
				.asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
		// The launched layout must contain the seek bar, or findViewById returns null and this
		// line throws.
		boolean lit = activity.findViewById(R.id.verticalSeekBar1).getVisibility() == View.VISIBLE;
		System.out.println("Launched " + activity.getClass().getName() + "; light " + (lit ? "on" : "off"));
	}
}
