/*
 * Runs the photo fetch screen reached from the splash's blend button. Photos arrive through item 1
 * of the picker dialog and Host's gallery answer. Next refuses to go on with one photo and opens
 * Blend with two. A picker whose activity cannot start must leave no loading dialog behind.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 4: fetch two photos, then Next. */
@RunWith(RobolectricTestRunner.class)
public class FetchPhotoTest {

	@Test
	public void picksTwoPhotosFromTheGalleryAndOpensBlend() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_blend).performClick();
		Host.idle();

		app.findViewById(R.id.fetch_photo_image1).performClick();
		Host.chooseInDialog(1);
		Host.returnFromGallery(app, Host.photo(60, 40, Color.RED, Color.BLUE), "one");
		// The photo is decoded and resized off the main thread, so the test idles until
		// resizedImage1 is set before tapping on.
		Host.until(() -> MainActivity.resizedImage1 != null);
		app.findViewById(R.id.fetch_next).performClick();
		assertEquals("Please select two images", ShadowToast.getTextOfLatestToast());

		app.findViewById(R.id.fetch_photo_image2).performClick();
		Host.chooseInDialog(1);
		Host.returnFromGallery(app, Host.photo(60, 40, Color.GREEN, Color.WHITE), "two");
		Host.until(() -> MainActivity.resizedImage2 != null);
		ImageView slot2 = (ImageView) app.findViewById(R.id.fetch_photo_image2);
		// Host.photo gives column 0 exactly its first colour, so the top-left pixel is pure green
		// only if the second photo landed in the second slot.
		assertEquals(Color.GREEN, ((BitmapDrawable) slot2.getDrawable()).getBitmap().getPixel(0, 0));
		Host.screenshot(app, "FetchPhoto");

		app.findViewById(R.id.fetch_next).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Blend"));
		Host.until(() -> MainActivity.resultantImage != null);
		Host.screenshot(app, "Blend");
	}

	/** With no camera or gallery app to start, the loading dialog closes again. */
	@Test
	public void aPickerThatCannotStartLeavesNoLoadingDialog() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_blend).performClick();
		Host.idle();
		// With checkActivities on, Robolectric throws when no activity resolves a started intent,
		// as a device without such an app would.
		shadowOf(app.getApplication()).checkActivities(true);
		for (int from = 0; from < 2; from++) {
			app.findViewById(R.id.fetch_photo_image1).performClick();
			Host.chooseInDialog(from);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
