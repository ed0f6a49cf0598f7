/*
 * Robolectric tests for the photo-adjustment screen opened from the blend screen. One- and
 * two-finger touch events move, scale and turn photos on its custom view. Pixels read through
 * Host.frame then show which photo is drawn where. Next writes each photo alone into
 * MainActivity.resizedImage1 and resizedImage2. The result, passed back through the recorded
 * intent, makes the blend screen blend again. Other tests cover tap-to-select, reordering through
 * thumbnails and Swap, photos added across recreation, and the limit on added images.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.brinodex.instafusion.blend.NativeBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 7: photo adjustment. Photo 1 (red to blue, no green) starts centred at (160, 44) and photo 2
 * (green to white, all green) at (160, 88) of the 320 px wide view, both 60 x 40.
 */
@RunWith(RobolectricTestRunner.class)
public class PhotoAdjustmentTest {

	private MainActivity app;
	private Intent opened;

	private ActivityController<PhotoAdjustmentActivity> openAdjustment() throws Exception {
		app = Host.openBlend();
		app.findViewById(R.id.blend_photoadj).performClick();
		// The screen is not started at once, so the test polls for the started intent and keeps it
		// for the result.
		Host.until(() -> (opened = shadowOf(app).getNextStartedActivity()) != null);
		assertEquals(PhotoAdjustmentActivity.class.getName(), opened.getComponent().getClassName());
		ActivityController<PhotoAdjustmentActivity> controller = Robolectric.buildActivity(PhotoAdjustmentActivity.class, opened).setup();
		Host.idle();
		return controller;
	}

	private static View photos(PhotoAdjustmentActivity adjustment) {
		// The photos are drawn by the first child of the custom layout.
		return ((ViewGroup) adjustment.findViewById(R.id.pa_customlayout)).getChildAt(0);
	}

	private static void tap(PhotoAdjustmentActivity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
		// Idling after the click lets posted work finish before the test checks the view.
		Host.idle();
	}

	/** Dispatches a touch event with one finger per (x, y) pair. */
	private static void touch(View view, int action, float... xy) {
		// Values are read in (x, y) pairs; an odd last value is ignored.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// This obtain overload takes a pointer count, pointer arrays, meta and button state 0,
		// precision 1 on both axes, then device, edge flags, source and flags all 0.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, n, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	private static void drag(View view, float x0, float y0, float x1, float y1) {
		touch(view, MotionEvent.ACTION_DOWN, x0, y0);
		touch(view, MotionEvent.ACTION_MOVE, x1, y1);
		touch(view, MotionEvent.ACTION_UP, x1, y1);
	}

	private static int at(View view, int x, int y) {
		// Draws the view again on every call, so each read reflects the latest touch.
		return Host.frame(view).getPixel(x, y);
	}

	/** Which photo a pixel shows: 1 (opaque, no green), 2 (opaque, green), 0 none. */
	private static int photo(int c) {
		// Returns -1 for a pixel that is translucent or has a middle green value, for example
		// green 128. Such a pixel belongs clearly to neither photo.
		return Color.alpha(c) == 0 ? 0 : Color.alpha(c) < 255 ? -1 : Color.green(c) < 60 ? 1 : Color.green(c) > 200 ? 2 : -1;
	}

	private static int thumbnail(PhotoAdjustmentActivity adjustment, int i) {
		Bitmap thumb = ((BitmapDrawable) ((ImageView) ((ViewGroup) adjustment.findViewById(R.id.pa_thum_view)).getChildAt(i)).getDrawable()).getBitmap();
		// Reads the centre pixel of thumbnail i.
		return thumb.getPixel(thumb.getWidth() / 2, thumb.getHeight() / 2);
	}

	@Test
	public void dragPinchAndTurnMoveScaleAndTurnAPhotoAndNextReblends() throws Exception {
		PhotoAdjustmentActivity adjustment = openAdjustment().get();
		View view = photos(adjustment);
		// Drags photo 2 from its centre, (160, 88), to (160, 200).
		drag(view, 160, 88, 160, 200);
		// Two fingers 40 px apart across photo 2 end 80 px apart upright, 50 px lower: twice the
		// size, a quarter turn clockwise, centred at (160, 250), so 80 wide and 120 high.
		touch(view, MotionEvent.ACTION_DOWN, 140, 200);
		// Pointer index 1 goes into the action's index bits, so the second finger's down event is
		// ACTION_POINTER_DOWN plus 1 << 8.
		touch(view, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 140, 200, 180, 200);
		touch(view, MotionEvent.ACTION_MOVE, 160, 210, 160, 290);
		touch(view, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 160, 210, 160, 290);
		touch(view, MotionEvent.ACTION_UP, 160, 210);
		Host.screenshot(adjustment, "PhotoAdjustment");
		// Its green end is now at the top, its white end at the bottom.
		assertTrue(photo(at(view, 160, 195)) == 2 && Color.red(at(view, 160, 195)) < 40);
		assertTrue(photo(at(view, 160, 305)) == 2 && Color.red(at(view, 160, 305)) > 215);
		// At 80 wide and centred at x 160, the photo spans x 120 to 200, so x 195 is inside and x
		// 205 is outside.
		assertEquals(2, photo(at(view, 195, 250)));
		assertEquals(0, photo(at(view, 205, 250)));
		// Photo 2's starting place is now empty.
		assertEquals(0, photo(at(view, 160, 88)));

		tap(adjustment, "Next");
		assertTrue(adjustment.isFinishing());
		// Photo 1 alone becomes the first image, photo 2 alone the second.
		assertEquals(1, photo(MainActivity.resizedImage1.getPixel(160, 44)));
		assertEquals(0, photo(MainActivity.resizedImage1.getPixel(160, 250)));
		assertEquals(2, photo(MainActivity.resizedImage2.getPixel(160, 250)));
		shadowOf(app).receiveResult(opened, shadowOf(adjustment).getResultCode(), shadowOf(adjustment).getResultIntent());
		BlendTest.untilBlended(BlendTest.blended(false, (a, b) -> NativeBlend.CocktailNormalBlending(a, b, 0.5f)));
	}

	@Test
	public void aTapPicksThePhotoOnTopThereAndThumbnailsAndSwapReorderThem() throws Exception {
		PhotoAdjustmentActivity adjustment = openAdjustment().get();
		View view = photos(adjustment);
		// Photo 1 dragged half over photo 2 comes on top.
		drag(view, 160, 44, 160, 68);
		assertEquals(1, photo(at(view, 160, 80)));
		touch(view, MotionEvent.ACTION_DOWN, 160, 80);
		// A tap where both photos lie keeps the top one selected, so photo 1 stays on top.
		touch(view, MotionEvent.ACTION_UP, 160, 80);
		assertEquals(1, photo(at(view, 160, 80)));
		touch(view, MotionEvent.ACTION_DOWN, 160, 100);
		// A tap at y 100 hits only photo 2, which then comes on top at (160, 80).
		touch(view, MotionEvent.ACTION_UP, 160, 100);
		assertEquals(2, photo(at(view, 160, 80)));

		((ViewGroup) adjustment.findViewById(R.id.pa_thum_view)).getChildAt(0).performClick();
		assertEquals(1, photo(at(view, 160, 80)));
		tap(adjustment, "Swap");
		assertEquals(2, photo(at(view, 160, 80)));
	}

	@Test
	public void anAddedPhotoStaysAfterRecreationAndAFifthIsRefused() throws Exception {
		ActivityController<PhotoAdjustmentActivity> controller = openAdjustment();
		for (int color : new int[] { Color.BLUE, Color.YELLOW }) {
			// recreate() swaps in a new activity instance, so each pass fetches the current one
			// from the controller.
			PhotoAdjustmentActivity adjustment = controller.get();
			int count = ((ViewGroup) adjustment.findViewById(R.id.pa_thum_view)).getChildCount();
			tap(adjustment, "Add photo");
			Host.chooseInDialog(1);
			Host.returnFromGallery(adjustment, Host.photo(60, 40, color, color), "added");
			// Added, and saved once the "Processing Image ..." dialog is gone.
			Host.until(() -> ((ViewGroup) adjustment.findViewById(R.id.pa_thum_view)).getChildCount() > count
					&& !ShadowDialog.getLatestDialog().isShowing());
			controller.recreate();
			Host.idle();
		}
		PhotoAdjustmentActivity adjustment = controller.get();
		// Thumbnail 1 is green photo 2, and the two added photos follow in order. That makes four
		// images, so the next add is refused.
		assertEquals(2, photo(thumbnail(adjustment, 1)));
		assertEquals(Color.BLUE, thumbnail(adjustment, 2));
		assertEquals(Color.YELLOW, thumbnail(adjustment, 3));
		tap(adjustment, "Add photo");
		assertEquals("Max 4 images can be added", ShadowToast.getTextOfLatestToast());
	}

	/** With no camera or gallery app to start, the loading dialog closes again. */
	@Test
	public void anAddPickerThatCannotStartLeavesNoLoadingDialog() throws Exception {
		PhotoAdjustmentActivity adjustment = openAdjustment().get();
		// With checkActivities(true), starting the camera or gallery intent throws, because no app
		// handles it.
		shadowOf(adjustment.getApplication()).checkActivities(true);
		for (int from = 0; from < 2; from++) {
			tap(adjustment, "Add photo");
			Host.chooseInDialog(from);
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}
	}
}
