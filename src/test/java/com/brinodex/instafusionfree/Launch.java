package com.brinodex.instafusionfree;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The launch example: `mvn -B test -Dtest=Launch -Dactivity=<class>` starts that activity as
 * Android does (MainActivity by default), lets three seconds pass and writes a screenshot to
 * target/<class>.png.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

	@Test
	public void launch() throws Exception {
		String name = System.getProperty("activity", "MainActivity");
		Host.prepareDevice();
		Activity activity = Robolectric.buildActivity(
				Class.forName("com.brinodex.instafusionfree." + name).asSubclass(Activity.class)).setup().get();
		Host.idle();
		Host.screenshot(activity, name);
	}
}
