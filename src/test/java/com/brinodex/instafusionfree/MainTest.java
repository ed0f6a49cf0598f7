/*
 * Robolectric tests for the code-built Main screen and for the ShareActivity and SettingsActivity
 * it opens. They tap views found by child position and feed picked photos back through Host. They
 * then compare the image Main shows with Unify's blend methods called directly on the same photos.
 * The helpers chain in a fixed order: start builds Main, pick returns a photo and waits for the
 * crop question, answer closes that question, and tap waits for a blend to finish. blended
 * combines these to reach the state with two photos and a Mix blend, which several tests start
 * from.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

/**
 * Jobs 15-17: the earlier single-screen version, Main, with ShareActivity and SettingsActivity.
 * Their screens are built in code: mainLayout is the second child of the content's layout (the
 * banner is the first); Main's children are the three image views, the mode row, the sub-mode
 * row, the slider, then Share, Instructions, Swap, Reset, Settings and Pro.
 */
@RunWith(RobolectricTestRunner.class)
public class MainTest {

	/**
	 * Gives Unify's static blend methods one shared signature, so UNIFY can hold them as method
	 * references and a test can loop over mode and sub-mode indexes.
	 */
	private interface Blend {
		Bitmap of(Bitmap src, Bitmap slt, int w, int h, int slider);
	}

	/** Unify's blends by mode button (Cocktail, Blendstrip, Mix, Midmix, Blend) and sub-mode button. */
	private static final Blend[][] UNIFY = {
			{ Unify::CocktailNormalBlending, Unify::CocktailSoftlightBlending, Unify::CocktailScreenBlending, Unify::CocktailOverlayBlending, Unify::CocktailMultiplyBlending },
			{ Unify::BlendstripNormalBlending, Unify::BlendstripSoftlightBlending, Unify::BlendstripScreenBlending, Unify::BlendstripOverlayBlending, Unify::BlendstripMultiplyBlending },
			{ Unify::MixNormalBlending, Unify::MixSoftlightBlending, Unify::MixScreenBlending, Unify::MixOverlayBlending, Unify::MixMultiplyBlending },
			{ Unify::MidmixNormalBlending, Unify::MidmixSoftlightBlending, Unify::MidmixScreenBlending, Unify::MidmixOverlayBlending, Unify::MidmixMultiplyBlending },
			{ Unify::PhotoshopExclusionBlending, Unify::PhotoshopColorDodgeBlending, Unify::PhotoshopHardLightBlending, Unify::PhotoshopLinearBlending, Unify::PhotoshopDifferenceBlending } };

	/**
	 * Both photos are 480 x 320 and are built again for each test instance. Whichever is picked
	 * into slot 0 becomes the bottom layer and sets the w and h passed to the expected blends.
	 */
	private final Bitmap one = Host.photo(480, 320, Color.RED, Color.BLUE);
	private final Bitmap two = Host.photo(480, 320, Color.rgb(0, 170, 0), Color.rgb(190, 190, 190));

	/** The view at these child indexes under the screen's mainLayout. */
	private static View view(Activity screen, int... path) {
		// An empty path returns mainLayout itself. Each path index goes down one ViewGroup level,
		// so view(main, 3, 0, 2) is child 2 of the first child of the mode row.
		View v = ((ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
		for (int i : path)
			v = ((ViewGroup) v).getChildAt(i);
		return v;
	}

	private static Main start() {
		Host.prepareDevice();
		// setup() takes the activity through create, start and resume. Host.prepareDevice runs
		// before it so its setup is in place for onCreate.
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		Host.idle();
		return main;
	}

	/** Taps a slot, picks from the camera (0) or the gallery (1) and waits for the crop question. */
	private static void pick(Main main, int slot, int from, Bitmap photo) throws Exception {
		view(main, slot).performClick();
		Host.chooseInDialog(from);
		// 0 returns a camera shot. Any other value returns a gallery file named after the slot, so
		// the two slots never share a file name.
		if (from == 0)
			Host.returnFromCamera(main, photo);
		else
			Host.returnFromGallery(main, photo, "photo" + slot);
		// The question appears only after the returned photo has been handled, so this polls
		// instead of checking once. The caller must answer it next.
		Host.until(() -> "Do you want to crop image?".equals(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle()));
	}

	/** Answers the dialog on top. */
	private static void answer(int button) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		// Idling the main looper runs the work the click posted, so the answer's effect can be
		// checked as soon as this returns.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a button and waits until the blend is done and the controls work again. */
	private static void tap(View button) throws Exception {
		button.performClick();
		// The helper treats the button becoming enabled again as the sign that the blend has
		// finished.
		Host.until(() -> button.isEnabled());
	}

	private static Bitmap shown(Activity screen, int... path) {
		// Returns null when the view holds a BitmapDrawable with no bitmap; the reset check
		// depends on this.
		return ((BitmapDrawable) ((ImageView) view(screen, path)).getDrawable()).getBitmap();
	}

	private static Bitmap scaled(Bitmap b, int w, int h) {
		return Bitmap.createScaledBitmap(b, w, h, true);
	}

	/** Same size, and every channel within 12 on a 7x7 grid (the photos went through JPEG). */
	private static void assertLooksLike(Bitmap expected, Bitmap actual) {
		assertEquals(expected.getWidth(), actual.getWidth());
		assertEquals(expected.getHeight(), actual.getHeight());
		for (int i = 0; i < 7; i++)
			for (int j = 0; j < 7; j++) {
				// Seven evenly spaced samples per axis, from 0 to the last pixel. For a width of
				// 480, x is 0, 79, 159, 239, 319, 399 and 479.
				int x = i * (expected.getWidth() - 1) / 6, y = j * (expected.getHeight() - 1) / 6;
				int e = expected.getPixel(x, y), a = actual.getPixel(x, y);
				// Shifts 0, 8 and 16 compare blue, green and red; alpha is not compared.
				for (int shift = 0; shift < 24; shift += 8)
					assertTrue("at " + x + "," + y, Math.abs((e >> shift & 0xFF) - (a >> shift & 0xFF)) <= 12);
			}
	}

	/** Main with photo one (gallery) under photo two (camera), blended by the Mix mode. */
	private Main blended() throws Exception {
		Main main = start();
		pick(main, 0, 1, one);
		// The negative button turns down cropping, so the photo is used at its picked size.
		answer(AlertDialog.BUTTON_NEGATIVE);
		pick(main, 1, 0, two);
		answer(AlertDialog.BUTTON_NEGATIVE);
		// Mode button 2 is Mix, the third row of UNIFY.
		tap(view(main, 3, 0, 2));
		return main;
	}

	@Test
	public void job15_blendsTwoPhotosByModeSubModeAndSlider() throws Exception {
		Main main = start();
		Host.screenshot(main, "Main");
		// Child 7 is Instructions. It shows child 12, a view past the listed children, and any
		// touch on that view hides it again.
		view(main, 7).performClick();
		assertEquals(View.VISIBLE, view(main, 12).getVisibility());
		view(main, 12).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		assertEquals(View.INVISIBLE, view(main, 12).getVisibility());

		pick(main, 0, 1, one);
		answer(AlertDialog.BUTTON_NEGATIVE);
		pick(main, 1, 0, two);
		answer(AlertDialog.BUTTON_NEGATIVE);
		Host.screenshot(main, "MainPicked");
		tap(view(main, 3, 0, 2));
		// Before the sub-mode row or the slider is touched, a mode blends with sub-mode 0 (Normal)
		// and slider value 5.
		assertLooksLike(Unify.MixNormalBlending(one, two, 480, 320, 5), shown(main, 2));
		// Sub-mode buttons sit at even child indexes, so child 6 is sub-mode 3, Overlay.
		tap(view(main, 4, 0, 6));
		assertLooksLike(Unify.MixOverlayBlending(one, two, 480, 320, 5), shown(main, 2));

		View slider = view(main, 5);
		// A press and release at the slider's right edge set it to its highest value, which the
		// expected blend passes as 10.
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, slider.getWidth(), 5, 0));
		slider.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, slider.getWidth(), 5, 0));
		// The slider is disabled while it re-blends, so the test waits on the slider rather than
		// on a button.
		Host.until(() -> slider.isEnabled());
		assertLooksLike(Unify.MixOverlayBlending(one, two, 480, 320, 10), shown(main, 2));
		Host.screenshot(main, "MainBlended");
	}

	/** A mode computes its first sub-mode, and shows Unify's five blends on the sub-mode buttons. */
	@Test
	public void modesComputeTheirFirstSubModeAndShowAllFiveWithUnify() throws Exception {
		Main main = blended();
		for (int m = 0; m < 5; m++) {
			tap(view(main, 3, 0, m));
			assertLooksLike(UNIFY[m][0].of(one, two, 480, 320, 5), shown(main, 2));
			for (int s = 0; s < 5; s++) {
				// The sub-mode buttons are children 0, 2, 4, 6 and 8 of the row's first child; the
				// odd children lie between them.
				Bitmap thumb = shown(main, 4, 0, 2 * s);
				int w = thumb.getWidth(), h = thumb.getHeight();
				// Each thumbnail is compared with a blend made at the thumbnail's own size, from
				// both photos scaled down to it.
				assertLooksLike(UNIFY[m][s].of(scaled(one, w, h), scaled(two, w, h), w, h, 5), thumb);
			}
		}
	}

	@Test
	public void cropSwapResetAndExitRules() throws Exception {
		Main main = start();
		pick(main, 0, 1, one);
		// The positive answer starts the crop activity instead of using the photo as picked.
		answer(AlertDialog.BUTTON_POSITIVE);
		Intent cropping = shadowOf(main).getNextStartedActivity();
		// The crop screen is built from the exact intent Main started, so it gets the same extras.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropping).setup().get();
		View area = ((ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		// A drag from the top-left corner to a third of the width at full height selects the left
		// third.
		area.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, area.getWidth() / 3f, area.getHeight(), 0));
		Host.screenshot(crop, "MainCrop");
		((ViewGroup) ((ViewGroup) area.getParent()).getChildAt(1)).getChildAt(1).performClick();
		// The crop result is handed to Main by hand, through the request intent, because the two
		// activities are built separately.
		shadowOf(main).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
		// The left third of photo one, its longer side scaled to 480.
		Bitmap left = scaled(Bitmap.createBitmap(one, 0, 0, 160, 320), 240, 480);
		// The 160 x 320 crop grows by 480 / 320 = 1.5 to 240 x 480.
		assertLooksLike(left, shown(main, 0));

		// A mode needs both photos.
		view(main, 3, 0, 2).performClick();
		assertEquals("Please select two images", ShadowToast.getTextOfLatestToast());
		// No blend is made, so the blend view (child 2) stays hidden.
		assertEquals(View.INVISIBLE, view(main, 2).getVisibility());

		// The first photo is the bottom layer and sets the size; swap exchanges the layers.
		pick(main, 1, 1, two);
		answer(AlertDialog.BUTTON_NEGATIVE);
		tap(view(main, 3, 0, 2));
		// The cropped photo is the bottom layer, so photo two is scaled to 240 x 480 to match it.
		assertLooksLike(Unify.MixNormalBlending(left, scaled(two, 240, 480), 240, 480, 5), shown(main, 2));
		tap(view(main, 8));
		// After the swap, photo two (480 x 320) is the bottom layer and the cropped photo is
		// scaled to its size.
		assertLooksLike(Unify.MixNormalBlending(two, scaled(left, 480, 320), 480, 320, 5), shown(main, 2));

		// Reset clears the blend and the photos: a mode asks for two images again.
		view(main, 9).performClick();
		// Reset asks first; the positive button confirms it.
		answer(AlertDialog.BUTTON_POSITIVE);
		assertNull(shown(main, 2));
		assertEquals(View.INVISIBLE, view(main, 2).getVisibility());
		assertEquals(View.VISIBLE, view(main, 0).getVisibility());
		view(main, 3, 0, 0).performClick();
		assertEquals("Please select two images", ShadowToast.getTextOfLatestToast());

		// Back then offers to exit, and exit clears the temp folder.
		File temp = new File(Environment.getExternalStorageDirectory(), "InstaFusionFreeTemp");
		// The temp folder exists by now because of the earlier picks, so the check after exit
		// shows that exit deleted it.
		assertTrue(temp.exists());
		main.onBackPressed();
		assertEquals("Exit", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		answer(AlertDialog.BUTTON_POSITIVE);
		assertFalse(temp.exists());
		assertTrue(main.isFinishing());
	}

	/** After a swap, each share sends photo two's original, recorded as landscape. */
	@Test
	public void everyShareSendsTheBaseOriginalAndItsOrientation() throws Exception {
		Main main = blended();
		// After the swap, photo two is the base, and the share checks below expect its original.
		tap(view(main, 8));
		for (int i = 0; i < 2; i++) {
			// Sharing twice checks that the second share still sends the same original file.
			view(main, 6).performClick();
			Intent open = shadowOf(main).getNextStartedActivity();
			assertLooksLike(two, BitmapFactory.decodeFile(open.getStringExtra("HQImage1")));
			assertEquals(Main.ORIENTATION_LANDSCAPE, open.getIntExtra("HQOrientation1", 0));
		}
	}

	/** With no camera or gallery app to start, the loading dialog closes again. */
	@Test
	public void aPickerThatCannotStartLeavesNoLoadingDialog() throws Exception {
		Main main = start();
		// With checkActivities(true), starting an activity that no installed app handles throws,
		// so both picker intents fail to start.
		shadowOf(main.getApplication()).checkActivities(true);
		for (int from = 0; from < 2; from++) {
			view(main, 0).performClick();
			Host.chooseInDialog(from);
			// The loading dialog shown before the picker starts must be closed when the start
			// fails.
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}

	@Test
	public void job16_sharesSavesAndMailsTheBlend() throws Exception {
		Main main = blended();
		view(main, 6).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), open.getComponent().getClassName());
		ShareActivity share = Robolectric.buildActivity(ShareActivity.class, open).setup().get();
		Host.screenshot(share, "MainShare");

		// Child 5 of the share screen saves the image. The check expects exactly one file in
		// InstaFusionFree.
		view(share, 5).performClick();
		assertEquals("Image Saved!", ShadowToast.getTextOfLatestToast());
		File[] saved = new File(Environment.getExternalStorageDirectory(), "InstaFusionFree").listFiles();
		assertEquals(1, saved.length);
		Bitmap file = BitmapFactory.decodeFile(saved[0].getPath());
		// The saved file is twice the size of the 480 x 320 blend shown on screen.
		assertLooksLike(scaled(Unify.MixNormalBlending(one, two, 480, 320, 5), 960, 640), file);

		// Child 3 sends the image straight through ACTION_SEND, with a stream file that must exist
		// on disk.
		view(share, 3).performClick();
		Intent send = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(new File(((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		view(share, 4).performClick();
		// The mail button starts a wrapper whose EXTRA_INTENT is the actual send intent.
		Intent mail = shadowOf(share).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("InstaFusion Free Android", mail.getStringExtra(Intent.EXTRA_SUBJECT));
		assertTrue(new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath()).exists());

		// Child 1 on the share screen opens the store.
		view(share, 1).performClick();
		assertOpensStore(share);
	}

	@Test
	public void job17_settingsMailRateAndProOpenTheirScreens() throws Exception {
		Main main = start();
		// Child 11 is Pro, and it opens the store straight from Main.
		view(main, 11).performClick();
		assertOpensStore(main);

		view(main, 10).performClick();
		// Settings is built from the intent Main started.
		SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		Host.screenshot(settings, "MainSettings");
		view(settings, 2).performClick();
		Intent mail = shadowOf(settings).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		// The mail from Settings goes to exactly one address.
		assertEquals(1, mail.getStringArrayExtra(Intent.EXTRA_EMAIL).length);

		view(settings, 3).performClick();
		// Child 3 of Settings opens the app's store page by a market URI.
		assertEquals("market://details?id=com.brinodex.instafusionfree", shadowOf(settings).getNextStartedActivity().getDataString());

		view(settings, 1).performClick();
		assertOpensStore(settings);
	}

	private static void assertOpensStore(Activity screen) {
		// Takes the next started intent, which removes it from the queue. The check expects "grid"
		// as the from extra whichever screen opened the store.
		Intent store = shadowOf(screen).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("grid", store.getStringExtra("from"));
	}
}
