/*
 * Starts the app as Android does and checks the splash screen with its buttons and the temp folder
 * made at start. It then checks that the back key reaches the fetch screen's own handler, and that
 * the other apps screen shows its two lists and opens the market link.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 1, 3 and 14: the start, other apps, and the back key through the fragments' listener. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSplashWithItsButtonsAndPreparesTheTempFolder() throws Exception {
		MainActivity app = Host.startApp();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Splash"));
		assertEquals(View.VISIBLE, app.findViewById(R.id.splash_blend).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.splash_store).getVisibility());
		assertEquals(View.VISIBLE, app.findViewById(R.id.splash_other_apps).getVisibility());
		// A .nomedia file tells Android's media scanner to skip that folder, so the temporary
		// images stay out of the gallery.
		assertTrue(new File(Environment.getExternalStorageDirectory(), ".FusionTemp/.nomedia").exists());
		Host.screenshot(app, "Splash");
	}

	@Test
	public void backKeyReachesTheFragmentsListener() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_blend).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("FetchPhoto"));

		// FetchPhoto's own back pops it; the activity stays and Splash shows again.
		app.onBackPressed();
		Host.idle();
		assertNull(app.getSupportFragmentManager().findFragmentByTag("FetchPhoto"));
		assertTrue(!app.isFinishing());
		assertEquals(View.VISIBLE, app.findViewById(R.id.splash_blend).getVisibility());
	}

	@Test
	public void otherAppsListsTheFreeAndThePaidAppsAndOpensTheMarket() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_other_apps).performClick();
		// Other apps is a separate activity, started with an explicit intent.
		Intent started = shadowOf(app).getNextStartedActivity();
		assertEquals(OtherAppsActivity.class.getName(), started.getComponent().getClassName());

		// The started intent is passed to buildActivity, so the screen runs with it as it would on
		// a device.
		OtherAppsActivity other = Robolectric.buildActivity(OtherAppsActivity.class, started).setup().get();
		Host.idle();
		// The lists are found in containers with the numeric ids 1 and 2, and each container holds
		// its list as its first child.
		ListView free = (ListView) ((android.view.ViewGroup) other.findViewById(1)).getChildAt(0);
		ListView paid = (ListView) ((android.view.ViewGroup) other.findViewById(2)).getChildAt(0);
		assertEquals(4, free.getAdapter().getCount());
		assertEquals(2, paid.getAdapter().getCount());
		Host.screenshot(other, "OtherApps");

		// performItemClick with position 0 and id 0 runs the list's item listener for the first
		// paid app.
		paid.performItemClick(paid.getChildAt(0), 0, 0);
		Intent market = shadowOf(other).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		// The market link opens the store's details page, with the first paid app's package as its
		// id.
		assertEquals("market://details?id=com.brinodex.instafusion", market.getDataString());
	}
}
