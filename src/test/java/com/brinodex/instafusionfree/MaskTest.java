/*
 * Robolectric tests for the mask screen. They open it from the blend screen that Host.openBlend
 * builds and paint on its drawing view with touch events. They then read the pixels of
 * MainActivity.resizedImage1 after Done. Because only one photo has green, shows can tell the two
 * photos apart by the green channel alone. openMask records app and the intent it started, so the
 * mask's result can be passed back to the blend screen, which must then blend again.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.brinodex.instafusion.blend.NativeBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 6: the mask screen erases the top photo to show the other, and Done re-blends. The top
 * photo 1 (red to blue) has no green; photo 2 (green to white) is all green.
 */
@RunWith(RobolectricTestRunner.class)
public class MaskTest {

	/**
	 * Set by openMask; a test that uses either field must call openMask first.
	 */
	private MainActivity app;
	private Intent opened;

	private MaskActivity openMask() throws Exception {
		app = Host.openBlend();
		app.findViewById(R.id.blend_mask).performClick();
		opened = shadowOf(app).getNextStartedActivity();
		assertEquals(MaskActivity.class.getName(), opened.getComponent().getClassName());
		// Built from the exact intent the blend screen started, so the mask screen gets its
		// extras.
		MaskActivity mask = Robolectric.buildActivity(MaskActivity.class, opened).setup().get();
		Host.idle();
		return mask;
	}

	private static View paintView(MaskActivity mask) {
		// The drawing view is the first child of the middle layout.
		return ((ViewGroup) mask.findViewById(R.id.mask_middle_layout)).getChildAt(0);
	}

	private static void tap(Activity activity, String text) {
		ArrayList<View> found = new ArrayList<View>();
		// Finds views by their visible text and clicks the first match; it throws if no view has
		// that text.
		activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
		found.get(0).performClick();
	}

	private static void touch(View view, int action, float x, float y) {
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
		// A frame is drawn after each event so that stroke effects reach the rendered view.
		Host.frame(view);
	}

	/** Whether the image shows photo 2 (green) or photo 1 (no green) there, opaque. */
	private static boolean shows(int photo, Bitmap image, int x, int y) {
		int c = image.getPixel(x, y);
		// Photo 1 has almost no green, and photo 2 has nearly full green. A pixel that is
		// translucent or in between counts as neither photo.
		return Color.alpha(c) == 255 && (photo == 2 ? Color.green(c) > 200 : Color.green(c) < 60);
	}

	@Test
	public void erasesTheTopPhotoWithTheBrushAndBlendsTheResult() throws Exception {
		MaskActivity mask = openMask();
		View paint = paintView(mask);
		// This touch comes before the eraser is chosen, and (40, 150) still shows photo 1
		// afterwards.
		touch(paint, MotionEvent.ACTION_DOWN, 40, 150);
		mask.findViewById(R.id.mask_eraser_btn).performClick();
		touch(paint, MotionEvent.ACTION_DOWN, 40, 40);
		// The stroke runs from (40, 40) to (100, 40); both ends are then expected to show photo 2.
		touch(paint, MotionEvent.ACTION_MOVE, 100, 40);
		touch(paint, MotionEvent.ACTION_UP, 100, 40);
		SeekBar brush = (SeekBar) mask.findViewById(R.id.mask_slider);
		brush.setProgress(40);
		// setProgress does not call the stop-tracking callback, so the test calls it directly to
		// apply the new brush size.
		shadowOf(brush).getOnSeekBarChangeListener().onStopTrackingTouch(brush);
		touch(paint, MotionEvent.ACTION_DOWN, 200, 100);
		// With the larger brush, a tap at (200, 100) clears as far as (200, 130), which the check
		// below expects.
		touch(paint, MotionEvent.ACTION_UP, 200, 100);
		Host.screenshot(mask, "Mask");

		tap(mask, "Done");
		assertTrue(mask.isFinishing());
		Bitmap masked = MainActivity.resizedImage1;
		assertTrue(shows(2, masked, 40, 40) && shows(2, masked, 100, 40) && shows(2, masked, 200, 130));
		assertTrue(shows(1, masked, 40, 150) && shows(1, masked, 40, 70) && shows(1, masked, 150, 150));

		shadowOf(app).receiveResult(opened, shadowOf(mask).getResultCode(), shadowOf(mask).getResultIntent());
		// Once the result is received, the blend screen must show a Cocktail normal blend at 0.5
		// made with the masked image.
		BlendTest.untilBlended(BlendTest.blended(false, (a, b) -> NativeBlend.CocktailNormalBlending(a, b, 0.5f)));
	}

	/** On a 360 x 640 screen the box is 375 x 400: the 3:2 pair takes its width, 250 high. */
	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void aLandscapePairFitsTheBoxOfATallScreen() throws Exception {
		View paint = paintView(openMask());
		// 375 x 2 / 3 = 250, the height of a 3:2 photo 375 wide.
		assertEquals(375, paint.getLayoutParams().width);
		assertEquals(250, paint.getHeight());
	}

	@Test
	public void swapPutsTheOtherPhotoOnTopAndResetRestoresIt() throws Exception {
		MaskActivity mask = openMask();
		Bitmap first = MainActivity.resizedImage1;
		View paint = paintView(mask);
		// After Swap, photo 2 is on top, so erasing reveals photo 1.
		tap(mask, "Swap");
		mask.findViewById(R.id.mask_eraser_btn).performClick();
		touch(paint, MotionEvent.ACTION_DOWN, 40, 40);
		touch(paint, MotionEvent.ACTION_UP, 40, 40);
		assertTrue(shows(1, Host.frame(paint), 40, 40) && shows(2, Host.frame(paint), 150, 150));

		mask.findViewById(R.id.mask_eraser_btn).performClick();
		tap(mask, "Reset");
		Host.frame(paint);
		tap(mask, "Done");
		// After Reset, Done leaves the very same first image object in place.
		assertSame(first, MainActivity.resizedImage1);
		assertTrue(shows(2, MainActivity.resizedImage2, 40, 40));
		assertEquals(Activity.RESULT_OK, shadowOf(mask).getResultCode());
	}
}
