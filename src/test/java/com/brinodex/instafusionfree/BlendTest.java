/*
 * Drives the blend screen opened by Host.openBlend and checks what it shows against NativeBlend
 * run directly on the same two working images, read from MainActivity's static fields. blended
 * prepares the expected picture the way the screen prepares its input. untilBlended idles until
 * MainActivity.resultantImage matches it pixel for pixel, or until Host.until gives up. The tests
 * walk the mode and sub-mode rows found by tag in the sliding drawer, then the slider, swap, Next
 * to Share and back, the pack buttons, help, home and the back prompt.
 */
package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.function.BiConsumer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.brinodex.instafusion.blend.NativeBlend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 5: the blend screen, its packs, modes, sub-modes, slider, swap, help, home and back. */
@RunWith(RobolectricTestRunner.class)
public class BlendTest {

	/** What NativeBlend makes of the two working images, prepared as the blend screen prepares them. */
	static Bitmap blended(boolean swap, BiConsumer<Bitmap, Bitmap> blend) {
		// The base is a mutable ARGB_8888 copy because the blend writes its result into its first
		// bitmap, which is then returned; blending resizedImage1 itself would change the source
		// that later expectations are built from. Swap makes the second image the base.
		Bitmap base = (swap ? MainActivity.resizedImage2 : MainActivity.resizedImage1).copy(Bitmap.Config.ARGB_8888, true);
		// The overlay is filtered to the base's exact size, so the two images blend pixel for
		// pixel.
		Bitmap overlay = Bitmap.createScaledBitmap(swap ? MainActivity.resizedImage1 : MainActivity.resizedImage2,
				base.getWidth(), base.getHeight(), true);
		blend.accept(base, overlay);
		return base;
	}

	static void untilBlended(Bitmap expected) throws Exception {
		Host.until(() -> expected.sameAs(MainActivity.resultantImage));
	}

	private static View tagged(MainActivity app, String tag) {
		return app.findViewById(R.id.SlidingDrawer).findViewWithTag(tag);
	}

	@Test
	public void blendsByModeSubModeAndSliderSwapsAndOpensShare() throws Exception {
		MainActivity app = Host.openBlend();
		String second = MainActivity.imagePath2;
		// With nothing tapped yet, the screen is expected to show the Cocktail normal blend at
		// 0.5.
		Bitmap first = blended(false, (a, b) -> NativeBlend.CocktailNormalBlending(a, b, 0.5f));
		// Guards the check below: if the blend left the base unchanged, matching it would prove
		// nothing.
		assertFalse(first.sameAs(MainActivity.resizedImage1));
		untilBlended(first);

		tagged(app, "mode_5").performClick();
		assertEquals("HARD", ((TextView) tagged(app, "subMode_3").findViewById(R.id.row_blend_submode_text)).getText());
		tagged(app, "subMode_3").performClick();
		untilBlended(blended(false, (a, b) -> NativeBlend.PhotoshopHardLightBlending(a, b, 0.5f)));
		// The expected thumbnail is both images scaled to the row's square side and blended at
		// 0.5, because the slider has not moved yet.
		int side = ((BitmapDrawable) ((ImageView) tagged(app, "subMode_3").findViewById(R.id.row_blend_submode_image)).getDrawable()).getBitmap().getWidth();
		Bitmap thumb = Bitmap.createScaledBitmap(MainActivity.resizedImage1, side, side, true).copy(Bitmap.Config.ARGB_8888, true);
		NativeBlend.PhotoshopHardLightBlending(thumb, Bitmap.createScaledBitmap(MainActivity.resizedImage2, side, side, true), 0.5f);
		Host.until(() -> thumb.sameAs(((BitmapDrawable) ((ImageView) tagged(app, "subMode_3").findViewById(R.id.row_blend_submode_image)).getDrawable()).getBitmap()));

		SeekBar slider = (SeekBar) app.findViewById(R.id.blend_seekbar);
		slider.setProgress(10);
		// Robolectric's setProgress does not call onStopTrackingTouch, and the screen reblends
		// only there, so the test calls it itself; progress 10 is expected to give the amount 1.0.
		shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
		untilBlended(blended(false, (a, b) -> NativeBlend.PhotoshopHardLightBlending(a, b, 1.0f)));

		app.findViewById(R.id.blend_swap).performClick();
		// Swap keeps the hard light mode and the amount 1.0, and only exchanges base and overlay.
		untilBlended(blended(true, (a, b) -> NativeBlend.PhotoshopHardLightBlending(a, b, 1.0f)));
		((SlidingDrawer) app.findViewById(R.id.SlidingDrawer)).open();
		Host.idle();
		Host.screenshot(app, "BlendModes");

		app.findViewById(R.id.blend_next).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Share"));
		// Swapped, the base photo leads the paths; back and Next again keep that order.
		assertEquals(second, MainActivity.imagePath1);
		app.onBackPressed();
		// The positive button of the back prompt leaves Share for the blend screen again.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		app.findViewById(R.id.blend_next).performClick();
		Host.idle();
		assertEquals(second, MainActivity.imagePath1);
	}

	@Test
	public void packButtonBlendsTheModeItHighlightsAndHomeGoesToSplash() throws Exception {
		MainActivity app = Host.openBlend();
		tagged(app, "mode_5").performClick();
		// Tapping mode 5 without choosing a sub-mode is expected to give exclusion at 0.5.
		untilBlended(blended(false, (a, b) -> NativeBlend.PhotoshopExclusionBlending(a, b, 0.5f)));
		app.findViewById(R.id.blend_pack3).performClick();
		assertTrue(tagged(app, "mode_3").isSelected());
		// The pack 3 button both highlights mode 3 and blends with that mode's fixed position
		// arguments.
		untilBlended(blended(false, (a, b) -> NativeBlend.MixNormalBlendingPosition(a, b, -0.5f, -0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM)));

		app.findViewById(R.id.blend_home).performClick();
		Host.idle();
		assertNotNull(app.getSupportFragmentManager().findFragmentByTag("Splash"));
	}

	@Test
	public void helpShowsAndHidesAndBackAsksFirst() throws Exception {
		MainActivity app = Host.openBlend();
		View help = app.findViewById(R.id.blend_help_view);
		app.findViewById(R.id.blend_help).performClick();
		assertEquals(View.VISIBLE, help.getVisibility());
		Host.idle();
		Host.screenshot(app, "BlendHelp");
		help.performClick();
		assertEquals(View.GONE, help.getVisibility());

		app.onBackPressed();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All effects would be lost. Are you sure?", shadowOf(prompt).getMessage());
		prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Host.idle();
		assertTrue(app.getSupportFragmentManager().findFragmentByTag("Blend").isVisible());
		app.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Host.idle();
		assertTrue(app.getSupportFragmentManager().findFragmentByTag("FetchPhoto").isVisible());
	}
}
