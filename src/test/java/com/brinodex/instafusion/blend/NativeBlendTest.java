/*
 * Checks each native blend against its Java counterpart in Unify on small generated images,
 * allowing a difference of 1 per channel. Native calls write into the base bitmap in place, while
 * the Java ones return a bitmap, so the expected pixels are read before the native call.
 * Horizontal variants are checked through transposition, and the array-based Midmix calls through
 * a separate destination array. Two further tests cover the direction of the position gradients
 * and a save into a missing folder.
 */
package com.brinodex.instafusion.blend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.brinodex.instafusionfree.Unify;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The native blends against their Java twins in Unify (bottom = base, top = overlay). */
@RunWith(RobolectricTestRunner.class)
public class NativeBlendTest {

	/**
	 * Width and height differ, so a mixed-up axis or row stride would change the result, most of
	 * all in the transposed Horizontal checks.
	 */
	private static final int W = 25, H = 14;

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	interface Native { void blend(Bitmap base, Bitmap overlay, float i); }
	interface Java { Bitmap blend(Bitmap src, Bitmap slt, int w, int h, int slider); }

	/**
	 * Pixel i takes each channel from i times its own multiplier, masked to 0..255, and k changes
	 * the multipliers so that k=1 and k=2 give different base and overlay images. For example, i=1
	 * with k=1 gives rgb(37, 143, 108). The copy makes the bitmap mutable for the in-place native
	 * blends.
	 */
	static Bitmap image(int w, int h, int k) {
		int[] p = new int[w * h];
		for (int i = 0; i < p.length; i++)
			p[i] = Color.rgb(i * 37 * k & 255, i * 53 + 90 * k & 255, i * 91 * k + 17 & 255);
		return Bitmap.createBitmap(p, w, h, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	static int[] pixels(Bitmap b) {
		int[] p = new int[b.getWidth() * b.getHeight()];
		b.getPixels(p, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return p;
	}

	/** The same pixels within 1 per channel, and opaque. */
	static void assertNear(int[] want, int[] got) {
		for (int k = 0; k < want.length; k++) {
			assertEquals(0xFF, got[k] >>> 24);
			// Shifts 0, 8 and 16 pick blue, green and red; alpha is checked exactly on the line
			// above.
			for (int s = 0; s <= 16; s += 8)
				assertTrue("pixel " + k, Math.abs((want[k] >> s & 255) - (got[k] >> s & 255)) <= 1);
		}
	}

	/**
	 * Pixel (x, y) of the w×h input goes to (y, x) of an h×w output. In a 25×14 image, (3, 2) at
	 * index 2*25+3=53 moves to index 3*14+2=44.
	 */
	static Bitmap transpose(Bitmap b) {
		int w = b.getWidth(), h = b.getHeight();
		int[] p = pixels(b), t = new int[p.length];
		for (int y = 0; y < h; y++)
			for (int x = 0; x < w; x++)
				t[x * h + y] = p[y * w + x];
		return Bitmap.createBitmap(t, h, w, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
	}

	private static void check(Native n, Java j, float i) {
		Bitmap base = image(W, H, 1), top = image(W, H, 2);
		// The slider is ten times the native intensity, rounded: 0.3f gives 3 and 0.7f gives 7.
		int[] want = pixels(j.blend(base, top, W, H, Math.round(10 * i)));
		// Runs after the expected pixels are read, since the native blend overwrites base.
		n.blend(base, top, i);
		assertNear(want, pixels(base));
	}

	/** A Horizontal blend is its plain twin on the transposed images. */
	private static void checkHorizontal(Native n, Java j, float i) {
		Bitmap base = image(W, H, 1), top = image(W, H, 2);
		// The Java blend runs on 14×25 transposed images with width and height swapped, and its
		// result is transposed back to 25×14 before the comparison.
		int[] want = pixels(transpose(j.blend(transpose(base), transpose(top), H, W, Math.round(10 * i))));
		n.blend(base, top, i);
		assertNear(want, pixels(base));
	}

	@Test
	public void bitmapFamiliesMatchUnify() {
		check(NativeBlend::CocktailNormalBlending, Unify::CocktailNormalBlending, 0.3f);
		check(NativeBlend::CocktailSoftlightBlending, Unify::CocktailSoftlightBlending, 0.3f);
		check(NativeBlend::CocktailScreenBlending, Unify::CocktailScreenBlending, 0.3f);
		check(NativeBlend::CocktailOverlayBlending, Unify::CocktailOverlayBlending, 0.3f);
		check(NativeBlend::CocktailMultiplyBlending, Unify::CocktailMultiplyBlending, 0.3f);
		check(NativeBlend::MixSoftlightBlending, Unify::MixSoftlightBlending, 1f);
		check(NativeBlend::BlendstripScreenBlending, Unify::BlendstripScreenBlending, 0.7f);
		checkHorizontal(NativeBlend::MixOverlayBlendingHorizontal, Unify::MixOverlayBlending, 1f);
		checkHorizontal(NativeBlend::BlendstripMultiplyBlendingHorizontal, Unify::BlendstripMultiplyBlending, 0.7f);
		check(NativeBlend::PhotoshopExclusionBlending, Unify::PhotoshopExclusionBlending, 0.9f);
		check(NativeBlend::PhotoshopColorDodgeBlending, Unify::PhotoshopColorDodgeBlending, 0.9f);
		check(NativeBlend::PhotoshopHardLightBlending, Unify::PhotoshopHardLightBlending, 0.7f);
		check(NativeBlend::PhotoshopLinearBlending, Unify::PhotoshopLinearBlending, 0.9f);
		check(NativeBlend::PhotoshopDifferenceBlending, Unify::PhotoshopDifferenceBlending, 0.9f);
	}

	interface Arrays { void blend(int[] base, int[] overlay, int[] dest, int w, int h, float i); }

	@Test
	public void midmixFillsTheThirdArrayAsUnify() {
		// These take pixel arrays and fill dest; pixels() hands each native call fresh copies, so
		// the native calls never touch the base and top bitmaps.
		Arrays[] nat = {NativeBlend::MidmixNormalBlending, NativeBlend::MidmixSoftlightBlending,
				NativeBlend::MidmixScreenBlending, NativeBlend::MidmixOverlayBlending, NativeBlend::MidmixMultiplyBlending};
		Java[] java = {Unify::MidmixNormalBlending, Unify::MidmixSoftlightBlending,
				Unify::MidmixScreenBlending, Unify::MidmixOverlayBlending, Unify::MidmixMultiplyBlending};
		Bitmap base = image(W, H, 1), top = image(W, H, 2);
		for (int k = 0; k < nat.length; k++) {
			int[] dest = new int[W * H];
			nat[k].blend(pixels(base), pixels(top), dest, W, H, 0.4f);
			// Slider 4 matches intensity 0.4f by the same ten-to-one rule used in check.
			assertNear(pixels(java[k].blend(base, top, W, H, 4)), dest);
		}
	}

	@Test
	public void positionDirectionsPutTheBaseOnOppositeCorners() {
		Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
		white.eraseColor(Color.WHITE);
		Bitmap a = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888), b = a.copy(Bitmap.Config.ARGB_8888, true);
		a.eraseColor(Color.BLACK);
		b.eraseColor(Color.BLACK);
		// With a black base and a white overlay, the asserts below expect LEFT_TOP_TO_RIGHT_BOTTOM
		// to leave the top-right corner dark and the bottom-left light. RIGHT_TOP_TO_LEFT_BOTTOM
		// should leave the bottom-right dark and the top-left light.
		NativeBlend.MixNormalBlendingPosition(a, white, 1.5f, 0.3f, NativeBlend.LEFT_TOP_TO_RIGHT_BOTTOM);
		NativeBlend.MixNormalBlendingPosition(b, white, 1.5f, 0.3f, NativeBlend.RIGHT_TOP_TO_LEFT_BOTTOM);
		assertTrue(Color.red(a.getPixel(39, 0)) < 64 && Color.red(a.getPixel(0, 39)) > 192);
		assertTrue(Color.red(b.getPixel(39, 39)) < 64 && Color.red(b.getPixel(0, 0)) > 192);
	}

	@Test
	public void saveIntoAMissingFolderThrows() {
		Bitmap b = image(W, H, 1);
		// The "missing" folder is never created under the temporary root, so Save has to throw;
		// any Exception type passes.
		assertThrows(Exception.class, () -> NativeBlend.Save(tmp.getRoot() + "/missing/x.png", b));
	}
}
