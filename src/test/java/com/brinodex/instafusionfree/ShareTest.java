/*
 * Robolectric tests for the share screen, reached by toShare through splash and blend. Modes and
 * sub-modes are tapped by tag inside the SlidingDrawer. The shown image is then checked pixel by
 * pixel against formulas written here: negative, decolor, hardLight and over. tap and changed wait
 * until the image view holds a different Bitmap object. apply waits for the saving dialog to
 * close. backInHistory drives HistoryActivity and passes its result back by hand. Files are
 * checked under the Fusion and .FusionTemp folders on external storage.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.List;
import java.util.function.IntBinaryOperator;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import eu.janmuller.android.simplecropimage.CropImage;

/** Jobs 10 to 13 (and 14's back and home) on the share screen, then the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {

	/** Job 10: effect pack 1, Negative: its thumbnails, then sub-mode 2 (Negative 0.5 under colour patch 1, hard light 0.7). */
	@Test
	public void effectPack1ShowsThumbnailsAndTheChosenSubMode() throws Exception {
		MainActivity app = toShare();
		// The blend that the share screen starts from, and the input to every expected formula in
		// this test.
		Bitmap photo = MainActivity.resultantImage;
		// Tapping mode 6 shows its first sub-mode at once, a negative with weight 0.9.
		Bitmap first = tap(app, "mode_6");
		assertImage(photo, first, (c, x) -> negative(c, 0.9));
		Bitmap thumb = image(app.findViewById(R.id.share_bottombar_submodes).findViewWithTag("subMode_1"));
		// The thumbnail is checked against the same formula run on the photo scaled to the
		// thumbnail's size.
		assertImage(Bitmap.createScaledBitmap(photo, thumb.getWidth(), thumb.getHeight(), true), thumb, (c, x) -> negative(c, 0.9));
		for (int i = 2; i <= 5; i++)
			assertNotNull(image(app.findViewById(R.id.share_bottombar_submodes).findViewWithTag("subMode_" + i)));
		((SlidingDrawer) app.findViewById(R.id.SlidingDrawer)).open();
		Host.idle();
		Host.screenshot(app, "ShareEffects");

		// The patch is scaled to the photo's size, so pixel index i points to the same place in
		// both images.
		Bitmap patch = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.colorpatch1),
				photo.getWidth(), photo.getHeight(), true);
		Bitmap shown = tap(app, "subMode_2");
		// The negative is the base b and the patch pixel is the top t. For a width W, index W + 3
		// maps to (3, 1) in the patch.
		assertImage(photo, shown, (c, i) -> hardLight(negative(c, 0.75), patch.getPixel(i % photo.getWidth(), i / photo.getWidth()), 0.7f));
	}

	/** Job 11: Filter (De Colour with the slider), Editor (rotate, crop, brightness), Frames (frame 1 over the photo). */
	@Test
	public void editorFiltersRotatesCropsAndFrames() throws Exception {
		MainActivity app = toShare();
		Bitmap photo = MainActivity.resultantImage;
		app.findViewById(R.id.editor_pack).performClick();
		tap(app, "mode_1");
		// In the filter mode, sub-mode 6 is De Colour, checked at strength 0.5.
		assertImage(photo, tap(app, "subMode_6"), (c, i) -> decolor(c, 0.5));
		SeekBar slider = (SeekBar) app.findViewById(R.id.share_seekbar);
		slider.setProgress(10);
		Bitmap old = shown(app);
		// The old image is taken before the callback replaces it. The slider at 10 then gives full
		// strength, s = 1.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		assertImage(photo, changed(app, old), (c, i) -> decolor(c, 1));

		tap(app, "mode_2");
		((SlidingDrawer) app.findViewById(R.id.SlidingDrawer)).open();
		Host.idle();
		Host.screenshot(app, "ShareEditor");
		// A quarter turn clockwise swaps width and height. The top-left pixel moves to the
		// top-right, and the bottom-right pixel moves to the bottom-left.
		Bitmap rotated = tap(app, "subMode_2");
		int w = photo.getWidth(), h = photo.getHeight();
		assertEquals(h, rotated.getWidth());
		assertEquals(w, rotated.getHeight());
		assertEquals(photo.getPixel(0, 0), rotated.getPixel(h - 1, 0));
		assertEquals(photo.getPixel(w - 1, h - 1), rotated.getPixel(0, w - 1));

		app.findViewById(R.id.SlidingDrawer).findViewWithTag("subMode_1").performClick();
		ShadowActivity shadow = shadowOf(app);
		// Peeking leaves the intent queued; getNextStartedActivity removes it when the result is
		// passed back.
		Intent cropIntent = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(CropImage.class.getName(), cropIntent.getComponent().getClassName());
		// visible() lays out the crop screen, so the area has a real width and height for the
		// drag.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().visible().get();
		ViewGroup root = (ViewGroup) ((ViewGroup) crop.findViewById(android.R.id.content)).getChildAt(0);
		View area = root.getChildAt(0);
		touch(area, MotionEvent.ACTION_DOWN, 0, 0);
		// The drag selects the left half of the turned image, h / 2 wide and w high.
		touch(area, MotionEvent.ACTION_UP, area.getWidth() / 2f, area.getHeight());
		Host.screenshot(crop, "ShareCrop");
		((ViewGroup) root.getChildAt(1)).getChildAt(1).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		shadow.receiveResult(shadow.getNextStartedActivity(), Activity.RESULT_OK, shadowOf(crop).getResultIntent());
		Bitmap cropped = shown(app);
		assertEquals(h / 2, cropped.getWidth());
		assertEquals(w, cropped.getHeight());
		assertImage(Bitmap.createBitmap(rotated, 0, 0, h / 2, w), cropped, (c, i) -> c);

		// Sub-mode 4 adds 128 to each channel and caps it at 255, so 200 becomes 255 and 100
		// becomes 228.
		assertImage(cropped, tap(app, "subMode_4"), (c, i) -> Color.rgb(Math.min(255, Color.red(c) + 128),
				Math.min(255, Color.green(c) + 128), Math.min(255, Color.blue(c) + 128)));

		tap(app, "mode_3");
		Bitmap framed = tap(app, "subMode_1");
		Bitmap frame = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(app.getResources(), R.drawable.frame1),
				cropped.getWidth(), cropped.getHeight(), true);
		assertEquals(255, Color.alpha(frame.getPixel(1, 1)));
		// The frame is opaque at its edge and transparent at the centre, so the check covers both
		// cases of over.
		assertEquals(0, Color.alpha(frame.getPixel(h / 4, w / 2)));
		assertImage(cropped, framed, (c, i) -> over(frame.getPixel(i % frame.getWidth(), i / frame.getWidth()), c));
		Host.screenshot(app, "ShareFrame");
	}

	/** Job 12: Apply saves each step; History goes back to step 2; compare shows the original while pressed. */
	@Test
	public void applyRecordsStepsAndHistoryRestoresOne() throws Exception {
		MainActivity app = toShare();
		Bitmap mirrored = tap(app, "mode_5");
		apply(app);
		// History step 2 is the first applied effect; the Apply checks later in this file treat
		// step 1 as the starting image.
		assertImage(BitmapFactory.decodeFile(history(2).getPath()), mirrored, (c, i) -> c);
		Bitmap negative = tap(app, "mode_6");
		assertImage(mirrored, negative, (c, i) -> negative(c, 0.9));
		apply(app);
		assertImage(BitmapFactory.decodeFile(history(3).getPath()), negative, (c, i) -> c);

		// Three steps are recorded by now, and step 2 is chosen.
		Bitmap restored = backInHistory(app, 3, 2);
		assertImage(mirrored, restored, (c, i) -> c);

		View compare = app.findViewById(R.id.share_compare);
		touch(compare, MotionEvent.ACTION_DOWN, 1, 1);
		// While compare is pressed, the view shows the resultantImage object itself; on release it
		// returns to the restored step.
		assertSame(MainActivity.resultantImage, shown(app));
		touch(compare, MotionEvent.ACTION_UP, 1, 1);
		assertSame(restored, shown(app));
	}

	/** Job 13: Save HD writes Fusion/Fusion<ms>.png and has it scanned; Mail and Other apps send the image's Uri. */
	@Test
	public void savesAndSendsTheShownImage() throws Exception {
		MainActivity app = toShare();
		Bitmap shown = tap(app, "mode_5");
		app.findViewById(R.id.share_gallery).performClick();
		// Saving happens in the background, so the test polls for its toast.
		Host.until(() -> "Image Saved".equals(ShadowToast.getTextOfLatestToast()));
		File[] saved = new File(Environment.getExternalStorageDirectory(), "Fusion").listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().matches("Fusion\\d+\\.png"));
		assertImage(BitmapFactory.decodeFile(saved[0].getPath()), shown, (c, i) -> c);
		List<Intent> broadcasts = shadowOf(app.getApplication()).getBroadcastIntents();
		// The last broadcast sent is the media scan of the saved file.
		Intent scan = broadcasts.get(broadcasts.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
		assertEquals(Uri.fromFile(saved[0]), scan.getData());

		app.findViewById(R.id.share_share).performClick();
		assertEquals(View.VISIBLE, app.findViewById(R.id.share_image_prompt).getVisibility());
		Host.idle();
		Host.screenshot(app, "ShareSend");
		for (int button : new int[] { R.id.share_mail, R.id.share_others }) {
			app.findViewById(button).performClick();
			Host.until(() -> shadowOf(app).peekNextStartedActivity() != null);
			// Both buttons start a chooser that wraps an ACTION_SEND with the image as its stream.
			Intent chooser = shadowOf(app).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(Intent.ACTION_SEND, send.getAction());
			Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertImage(BitmapFactory.decodeFile(uri.getPath()), shown, (c, i) -> c);
		}
	}

	/** Job 14 on the share screen: the back key asks first and returns to Blend; home returns to Splash. */
	@Test
	public void backAsksAndReturnsToBlendHomeToSplash() throws Exception {
		MainActivity app = toShare();
		app.onBackPressed();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All effects would be lost. Are you sure?", shadowOf(ask).getMessage());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		// After confirming, the Blend fragment is visible again and the Share fragment has been
		// removed.
		assertTrue(app.getSupportFragmentManager().findFragmentByTag("Blend").isVisible());
		assertEquals(null, app.getSupportFragmentManager().findFragmentByTag("Share"));

		app.findViewById(R.id.blend_next).performClick();
		Host.idle();
		app.findViewById(R.id.share_home).performClick();
		Host.idle();
		assertTrue(app.getSupportFragmentManager().findFragmentByTag("Splash").isVisible());
	}

	/** Rule: a locked effect pack 2 offers the store and changes nothing. */
	@Test
	public void lockedEffectPack2OffersTheStoreAndChangesNothing() throws Exception {
		MainActivity app = toShare();
		Bitmap before = shown(app);
		app.findViewById(R.id.effect_pack2).performClick();
		((SlidingDrawer) app.findViewById(R.id.SlidingDrawer)).open();
		Host.idle();
		Host.screenshot(app, "ShareLocked");
		// Mode 1 of the locked pack asks about unlocking instead of changing the image.
		app.findViewById(R.id.share_bottombar_modes).findViewWithTag("mode_1").performClick();
		Host.idle();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Do you want to unlock Effect Pack 2 ?", shadowOf(offer).getMessage());
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		Intent store = shadowOf(app).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
		assertEquals("share", store.getStringExtra("from"));
		assertSame(before, shown(app));
		assertEquals(View.INVISIBLE, app.findViewById(R.id.share_bottombar_submodes).getVisibility());
		// Opening the store does not unlock the pack; the preference stays false.
		assertFalse(app.getSharedPreferences("InstafusionPref", 0).getBoolean("InApp_EffectsPack2", false));
	}

	/** Rules: Apply of the same effect twice is refused; the history returns to the first step. */
	@Test
	public void sameEffectTwiceIsRefusedAndHistoryReturnsToTheStart() throws Exception {
		MainActivity app = toShare();
		tap(app, "mode_5");
		apply(app);
		app.findViewById(R.id.share_apply).performClick();
		// The second Apply of the same effect is refused with a toast, and no step 3 file is
		// written.
		assertEquals("Cannot Apply Same Effect", ShadowToast.getTextOfLatestToast());
		Host.idle();
		assertFalse(history(3).exists());

		// Going back to step 1 shows the resultantImage object itself.
		assertSame(MainActivity.resultantImage, backInHistory(app, 2, 1));
		app.findViewById(R.id.share_history).performClick();
		// After going back to step 1, the history holds only one step.
		assertEquals(1, shadowOf(app).getNextStartedActivity().getIntExtra("historyLength", 0));
	}

	/** Splash, Blend, two photos from the gallery, Next, Next: the share screen. */
	private static MainActivity toShare() throws Exception {
		MainActivity app = Host.openBlend();
		app.findViewById(R.id.blend_next).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Share"));
		return app;
	}

	/** Taps the mode or sub-mode with this tag and returns the image shown once it changes. */
	private static Bitmap tap(MainActivity app, String tag) throws Exception {
		// The old bitmap is taken before the click, so any replacement is noticed.
		Bitmap old = shown(app);
		app.findViewById(R.id.SlidingDrawer).findViewWithTag(tag).performClick();
		return changed(app, old);
	}

	private static Bitmap changed(MainActivity app, Bitmap old) throws Exception {
		// The wait compares object identity, not pixels, so it ends once the view holds any new
		// Bitmap.
		Host.until(() -> shown(app) != old);
		Host.idle();
		return shown(app);
	}

	/** Apply, and the wait until its step is saved. */
	private static void apply(MainActivity app) throws Exception {
		app.findViewById(R.id.share_apply).performClick();
		assertEquals("Effect Applied", ShadowToast.getTextOfLatestToast());
		// The step is saved while a dialog is shown, so the wait lasts until that dialog closes.
		Host.until(() -> !ShadowDialog.getLatestDialog().isShowing());
	}

	/** History: the list of `length` steps, a tap on step `step`, and its result back to the share screen. */
	private static Bitmap backInHistory(MainActivity app, int length, int step) throws Exception {
		app.findViewById(R.id.share_history).performClick();
		ShadowActivity shadow = shadowOf(app);
		// Peeking leaves the intent queued; it is taken off the queue when the result is passed
		// back.
		Intent list = shadow.peekNextStartedActivityForResult().intent;
		assertEquals(length, list.getIntExtra("historyLength", 0));
		HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class, list).setup().get();
		Host.screenshot(history, "ShareHistory");
		// step is boxed to an Integer, and findViewWithTag compares with equals, so it finds a
		// view tagged with that number.
		history.getWindow().getDecorView().findViewWithTag(step).performClick();
		shadow.receiveResult(shadow.getNextStartedActivity(), shadowOf(history).getResultCode(), shadowOf(history).getResultIntent());
		Host.idle();
		return shown(app);
	}

	private static File history(int step) {
		// Step n is stored as history<n>.png in the hidden .FusionTemp folder on external storage.
		return new File(Environment.getExternalStorageDirectory(), ".FusionTemp/history" + step + ".png");
	}

	private static Bitmap shown(MainActivity app) {
		return image(app.findViewById(R.id.share_imageview));
	}

	private static Bitmap image(View view) {
		return ((BitmapDrawable) ((ImageView) view).getDrawable()).getBitmap();
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
	}

	/** Each pixel of `out` is f(pixel of `in`, its index), within 2 per channel. */
	private static void assertImage(Bitmap in, Bitmap out, IntBinaryOperator f) {
		assertEquals(in.getWidth(), out.getWidth());
		assertEquals(in.getHeight(), out.getHeight());
		// Pixels are numbered row by row: index i is at (i % width, i / width).
		for (int i = 0; i < in.getWidth() * in.getHeight(); i++) {
			int x = i % in.getWidth(), y = i / in.getWidth();
			int want = f.applyAsInt(in.getPixel(x, y), i), got = out.getPixel(x, y);
			// Red, green and blue must each be within 2; alpha is not compared.
			for (int shift = 0; shift < 24; shift += 8)
				assertTrue("pixel " + x + "," + y, Math.abs((want >> shift & 255) - (got >> shift & 255)) <= 2);
		}
	}

	/** The frame pixel f drawn over the photo pixel c. */
	private static int over(int f, int c) {
		// The frame's alpha mixes frame and photo in a straight blend; the result is opaque.
		float a = Color.alpha(f) / 255f;
		return Color.rgb((int) (Color.red(f) * a + Color.red(c) * (1 - a)), (int) (Color.green(f) * a + Color.green(c) * (1 - a)),
				(int) (Color.blue(f) * a + Color.blue(c) * (1 - a)));
	}

	/** NativeEffects.Negative: each channel moved towards 255 - c by wt. */
	private static int negative(int c, double wt) {
		// c + (255 - 2c) * wt reaches 255 - c at weight 1. At wt = 0.9, a channel of 100 gives 100
		// + 55 * 0.9 = 149.5, which becomes 149.
		return Color.rgb((int) (Color.red(c) + (255 - 2 * Color.red(c)) * wt),
				(int) (Color.green(c) + (255 - 2 * Color.green(c)) * wt), (int) (Color.blue(c) + (255 - 2 * Color.blue(c)) * wt));
	}

	/** NativeFinesse.Decolor: each channel moved towards the luma by s. */
	private static int decolor(int c, double s) {
		// Luma uses weights 0.299, 0.587 and 0.114. Pure red gives 76.2, so at s = 1 every channel
		// becomes 76.
		double l = 0.299 * Color.red(c) + 0.587 * Color.green(c) + 0.114 * Color.blue(c);
		return Color.rgb((int) (Color.red(c) + (l - Color.red(c)) * s), (int) (Color.green(c) + (l - Color.green(c)) * s),
				(int) (Color.blue(c) + (l - Color.blue(c)) * s));
	}

	/** NativeBlend.PhotoshopHardLightBlending of one pixel: the hard light of t over b, weighted by a. */
	private static int hardLight(int b, int t, float a) {
		int[] out = new int[3];
		for (int k = 0; k < 3; k++) {
			// k = 0, 1 and 2 take red, green and blue, at shifts 16, 8 and 0.
			int bc = b >> (16 - 8 * k) & 255, tc = t >> (16 - 8 * k) & 255;
			// The base channel picks the branch. For bc = 100 and tc = 200, the result is 2 * 200
			// * 100 / 255 = 156.
			int v = bc < 128 ? 2 * tc * bc / 255 : 255 - 2 * (255 - tc) * (255 - bc) / 255;
			// At a = 0.7, that 156 over a base of 100 gives 109.2 + 30 = 139.2, which becomes 139.
			out[k] = (int) (a * v + (1 - a) * bc);
		}
		return Color.rgb(out[0], out[1], out[2]);
	}
}
