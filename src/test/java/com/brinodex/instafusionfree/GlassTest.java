/*
 * Covers the glass blend screen and the glass camera screen that feeds it. Host.DeviceCamera
 * stands in for Camera, so opening can fail, zoom is recorded and a picture is a chosen scene
 * compressed as JPEG. Each shown result is checked by assertGlass, which recomputes the overlay
 * rule pixel by pixel on bitmaps read through shown; mode taps a mode row by its tag, and touch
 * builds the finger events. DeviceCamera's static fields outlive a test, so the test that sets
 * busy clears it in a finally block.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Jobs 8 and 9: Glass blend, and the glass camera that leads to it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Host.DeviceCamera.class)
public class GlassTest {

	@Test
	public void glassBlendsThePhotoStacksAnAppliedModeAndGoesToShare() throws Exception {
		MainActivity app = Host.startApp();
		Bitmap photo = Host.photo(60, 40, Color.RED, Color.BLUE);
		toGlassBlend(app, photo, false);
		// Mode 1 is shown first, and its overlay is overlay_abstract.
		assertGlass(photo, R.drawable.overlay_abstract, shown(app), 1);
		Host.screenshot(app, "GlassBlend");

		// Each mode produces a new Bitmap object, so a change of reference is how the test knows
		// the new blend has arrived.
		Bitmap mode1 = shown(app);
		mode(app, 2);
		Host.until(() -> shown(app) != mode1);
		Bitmap mode2 = shown(app);
		// Nothing has been applied, so mode 2 blends the original photo and not mode 1's result.
		assertGlass(photo, R.drawable.overlay_angled, mode2, 1);

		View compare = app.findViewById(R.id.glass_compare);
		compare.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 10));
		// While the compare button is held the screen shows the unblended base; on release the
		// very same mode 2 bitmap comes back rather than a recomputed one.
		assertTrue(shown(app).sameAs(photo));
		compare.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10));
		assertSame(mode2, shown(app));

		app.findViewById(R.id.glass_apply).performClick();
		assertEquals("Glass Blend Applied", ShadowToast.getTextOfLatestToast());
		mode(app, 3);
		Host.until(() -> shown(app) != mode2);
		Bitmap mode3 = shown(app);
		// After Apply, the shown result becomes the base, so mode 3 stacks over mode 2.
		assertGlass(mode2, R.drawable.overlay_angledice, mode3, 1);

		app.findViewById(R.id.glass_next).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Share"));
		// Next hands over the shown bitmap object itself as resultantImage.
		assertSame(mode3, MainActivity.resultantImage);

		// Back from Share: the rebuilt screen blends its mode over the applied image again.
		app.onBackPressed();
		// The positive button of the back prompt leaves Share for a rebuilt glass screen.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		Host.until(() -> shown(app) != null);
		assertGlass(mode2, R.drawable.overlay_angledice, shown(app), 1);
	}

	@Test
	public void lockedGlassModeOffersTheStoreAndChangesNothing_backAsksAndHomeGoesToSplash() throws Exception {
		MainActivity app = Host.startApp();
		Bitmap photo = Host.photo(60, 40, Color.GREEN, Color.WHITE);
		toGlassBlend(app, photo, true);
		Bitmap before = shown(app);
		mode(app, 20);
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Mode 20 is locked, so tapping it only offers the store.
		assertEquals("Do you want to unlock pack of 20 glass blend effects ?", shadowOf(offer).getMessage());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		// The extra tells the store which screen sent the user, here the glass blend screen.
		assertEquals("glassblend", store.getStringExtra("from"));
		assertSame(before, shown(app));
		// The preference stays false, because opening the store unlocks nothing by itself.
		assertFalse(app.getSharedPreferences("InstafusionPref", Context.MODE_PRIVATE).getBoolean("InApp_GlassPack", false));
		// Apply, tapped before the first blend was shown, applied nothing: mode 2 blends the photo.
		mode(app, 2);
		Host.until(() -> shown(app) != before);
		assertGlass(photo, R.drawable.overlay_angled, shown(app), 1);

		app.onBackPressed();
		AlertDialog prompt = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("All effects would be lost. Are you sure?", shadowOf(prompt).getMessage());
		prompt.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("GlassBlend"));
		app.findViewById(R.id.glass_home).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Splash"));
	}

	@Test
	public void glassCameraSwitchesZoomsAndCapturesIntoGlassBlend() throws Exception {
		MainActivity app = Host.startApp();
		app.findViewById(R.id.splash_blend).performClick();
		Host.idle();
		app.findViewById(R.id.fetch_glassblend).performClick();

		// Opened and left with back: the fetch screen stays as it was.
		Intent started = openGlassCamera(app);
		// setup runs create, start and resume, so the camera screen is live with the intent it was
		// started with.
		GlassCameraActivity camera = Robolectric.buildActivity(GlassCameraActivity.class, started).setup().get();
		camera.onBackPressed();
		assertTrue(camera.isFinishing());
		// After back, the result the camera set is handed to the app, which must stay on the fetch
		// screen.
		answer(app, started, camera);
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("FetchPhoto"));

		started = openGlassCamera(app);
		camera = Robolectric.buildActivity(GlassCameraActivity.class, started).setup().get();
		Host.idle();
		// prepareDevice registers the back camera as id 0 and the front camera as id 1, so the
		// screen opens 0 first and the switch button opens 1.
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		Host.screenshot(camera, "GlassCamera");
		camera.findViewById(R.id.glasscam_switch_camera).performClick();
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());

		View modes = camera.findViewById(R.id.glasscam_modes);
		modes.findViewWithTag("mode_5").performClick();
		// Mode 5 is chosen first, then locked mode 20 is tapped to bring up the store offer from
		// the camera screen.
		modes.findViewWithTag("mode_20").performClick();
		AlertDialog offer = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent store = shadowOf(camera).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("glasscamera", store.getStringExtra("from"));

		// A pinch whose fingers first close (the lens is already at its widest) and then spread.
		View preview = camera.findViewById(R.id.glasscam_showImage);
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		// The second finger, pointer index 1, goes down. Fingers at 300 and 600 are 300 apart; the
		// moves bring them to 200 apart, then to 400 apart.
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 300, 600));
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 350, 550));
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 250, 650));
		// DeviceCamera starts at zoom 0. Closing cannot go lower, and the spread leaves zoom at 1.
		assertEquals(1, Host.DeviceCamera.zoom);

		// Lifting the last finger takes the picture.
		Bitmap scene = Host.photo(48, 32, Color.rgb(200, 120, 40), Color.rgb(200, 120, 40));
		// Equal start and end colours make Host.photo fill every column with the same flat colour.
		Host.DeviceCamera.scene = scene;
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 250, 650));
		// DeviceCamera's takePicture calls the JPEG callback at once, so the camera can finish
		// within the following idle.
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 250));
		Host.idle();
		assertTrue(camera.isFinishing());
		File taken = new File(Environment.getExternalStorageDirectory(), ".FusionTemp/Instafusion_GlassCam.jpg");
		// The saved picture keeps the scene's width of 48 pixels.
		assertEquals(48, BitmapFactory.decodeFile(taken.getPath()).getWidth());
		answer(app, started, camera);

		Host.until(() -> shown(app) != null);
		// Mode 5, picked on the camera screen, carries over to the glass blend, whose overlay for
		// it is overlay_casey. The picture passed through JPEG, so two levels of difference are
		// allowed instead of one.
		assertGlass(scene, R.drawable.overlay_casey, shown(app), 2);
	}

	/** A camera another app holds, a folder where the picture goes, no storage: each closes the screen as cancelled. */
	@Test
	public void failuresCloseTheGlassCameraAsCancelled() throws Exception {
		// This test starts no app, so the device's cameras, GL version and media provider are set
		// up here.
		Host.prepareDevice();
		Host.DeviceCamera.busy = true;
		try {
			// With busy set, DeviceCamera.open throws, and the screen must finish as cancelled.
			assertCancelled(Robolectric.buildActivity(GlassCameraActivity.class).setup().get());
		} finally {
			Host.DeviceCamera.busy = false;
		}
		Host.DeviceCamera.scene = Host.photo(48, 32, Color.GRAY, Color.GRAY);
		File storage = Environment.getExternalStorageDirectory();
		// A folder created at the picture's own path makes writing the file fail.
		new File(storage, ".FusionTemp/Instafusion_GlassCam.jpg").mkdirs();
		captureAndAssertCancelled();
		File file = new File(storage, "file");
		file.createNewFile();
		// External storage now lies beneath a plain file, so no folder can be made there at all.
		ShadowEnvironment.setExternalStorageDirectory(new File(file, "sd").toPath());
		captureAndAssertCancelled();
	}

	private static void captureAndAssertCancelled() {
		GlassCameraActivity camera = Robolectric.buildActivity(GlassCameraActivity.class).setup().get();
		View preview = camera.findViewById(R.id.glasscam_showImage);
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 300));
		// A single finger down and up is enough to take a picture.
		preview.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 300));
		Host.idle();
		assertCancelled(camera);
		// After the failure, the latest dialog must no longer be showing.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	private static void assertCancelled(GlassCameraActivity camera) {
		assertTrue(camera.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
	}

	/** Splash -> Glass blend with the photo; Apply is tapped at once if applyFirst. */
	private static void toGlassBlend(MainActivity app, Bitmap photo, boolean applyFirst) throws Exception {
		app.findViewById(R.id.splash_blend).performClick();
		Host.idle();
		app.findViewById(R.id.fetch_glassblend).performClick();
		app.findViewById(R.id.fetch_photo_image1).performClick();
		Host.chooseInDialog(1);
		Host.returnFromGallery(app, photo, "glass");
		Host.until(() -> MainActivity.resizedImage1 != null);
		app.findViewById(R.id.fetch_next).performClick();
		if (applyFirst) {
			// The fragment transaction started by Next has not run yet, so without this
			// glass_apply would not be in the view tree.
			app.getSupportFragmentManager().executePendingTransactions();
			app.findViewById(R.id.glass_apply).performClick();
		}
		Host.idle();
		Host.until(() -> shown(app) != null);
	}

	/** Image 1, then "From Glass Camera": the intent that Android starts for a result. */
	private static Intent openGlassCamera(MainActivity app) {
		app.findViewById(R.id.fetch_photo_image1).performClick();
		Host.chooseInDialog(2);
		// Fetches and removes the started intent, so a later call sees the next one.
		Intent started = shadowOf(app).getNextStartedActivityForResult().intent;
		assertEquals(GlassCameraActivity.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** Android hands the finished camera's result back to the activity that started it. */
	private static void answer(MainActivity app, Intent started, GlassCameraActivity camera) {
		// The code and intent the camera set before finishing are delivered to the app, as
		// onActivityResult would receive them on a device.
		shadowOf(app).receiveResult(started, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());
		Host.idle();
	}

	private static void mode(MainActivity app, int mode) {
		app.findViewById(R.id.glass_modes).findViewWithTag("mode_" + mode).performClick();
	}

	private static Bitmap shown(MainActivity app) {
		ImageView view = (ImageView) app.findViewById(R.id.glass_imageView);
		// Returns null while the glass view or its first drawable is missing, so until can poll
		// before the screen is built.
		return view == null || view.getDrawable() == null ? null : ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	private static MotionEvent touch(int action, float... xs) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		// Pointer i gets id i and x position xs[i]; every pointer sits at y 400.
		for (int i = 0; i < xs.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 400;
		}
		long now = SystemClock.uptimeMillis();
		// Down time equals event time. The arguments after the coordinates are meta state, button
		// state, x and y precision, device id, edge flags, source and flags.
		return MotionEvent.obtain(now, now, action, xs.length, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/** NativeGlass's rule: the overlay, scaled to the base, laid over it at its alpha times 0.8. */
	private static void assertGlass(Bitmap base, int overlay, Bitmap result, int tolerance) {
		int w = base.getWidth(), h = base.getHeight();
		// The overlay resource is decoded, then filtered to the base's size.
		Bitmap top = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(
				RuntimeEnvironment.getApplication().getResources(), overlay), w, h, true);
		assertEquals(w, result.getWidth());
		assertEquals(h, result.getHeight());
		int[] b = new int[w * h], t = new int[w * h], r = new int[w * h];
		base.getPixels(b, 0, w, 0, 0, w, h);
		top.getPixels(t, 0, w, 0, 0, w, h);
		result.getPixels(r, 0, w, 0, 0, w, h);
		for (int i = 0; i < w * h; i++) {
			// For an opaque overlay pixel, a is 0.8: a base channel of 100 under an overlay
			// channel of 200 gives 100 + 100 × 0.8 = 180.
			double a = 0.8 * (t[i] >>> 24) / 255;
			// Shifts of 0, 8 and 16 pick blue, green and red; alpha is not compared.
			for (int s = 0; s <= 16; s += 8) {
				int bc = b[i] >> s & 255, tc = t[i] >> s & 255;
				// The cast truncates the expected value, and the tolerance absorbs rounding in the
				// blend and in JPEG.
				assertEquals("pixel " + i, (int) (bc + (tc - bc) * a), r[i] >> s & 255, tolerance);
			}
		}
	}
}
