package com.brinodex.instafusionfree;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules of Unify's blends, which Main computes (bottom = src, top = slt). */
@RunWith(RobolectricTestRunner.class)
public class UnifyTest {

	private static Bitmap solid(int color) {
		Bitmap b = Bitmap.createBitmap(20, 10, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	@Test
	public void blendRules() {
		Bitmap bottom = solid(Color.rgb(200, 40, 10));
		Bitmap top = solid(Color.rgb(20, 220, 100));

		// Cocktail: slider 10 is the bottom layer, 0 the top layer.
		assertEquals(Color.rgb(200, 40, 10), Unify.CocktailNormalBlending(bottom, top, 20, 10, 10).getPixel(5, 5));
		assertEquals(Color.rgb(20, 220, 100), Unify.CocktailNormalBlending(bottom, top, 20, 10, 0).getPixel(5, 5));

		// Mix: the bottom layer weighs more on the right than on the left.
		Bitmap mix = Unify.MixNormalBlending(bottom, top, 20, 10, 10);
		assertTrue(Color.red(mix.getPixel(19, 5)) > Color.red(mix.getPixel(0, 5)));

		// Photoshop: slider 0 leaves the bottom layer, slider 10 gives the pure blend.
		assertEquals(Color.rgb(200, 40, 10), Unify.PhotoshopDifferenceBlending(bottom, top, 20, 10, 0).getPixel(5, 5));
		assertEquals(Color.rgb(180, 180, 90), Unify.PhotoshopDifferenceBlending(bottom, top, 20, 10, 10).getPixel(5, 5));
	}
}
