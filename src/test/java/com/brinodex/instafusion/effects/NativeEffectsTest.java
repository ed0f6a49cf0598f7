/*
 * Runs native effects on small generated images. The array effects must leave their input array
 * unchanged and give every output pixel alpha 0xFF. Cuttle must change a red pixel in place while
 * keeping a grey one within 1 per channel. MirrorHorizontal at 0 must mirror the first row around
 * its centre.
 */
package com.brinodex.instafusion.effects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeEffectsTest {

	private static final int W = 13, H = 9;

	interface Effect { void run(int[] in, int[] out); }

	@Test
	public void arrayEffectsKeepTheirInputAndFillTheOutputOpaque() {
		int[] src = new int[W * H];
		for (int i = 0; i < src.length; i++)
			src[i] = Color.rgb(i * 37 & 255, i * 53 & 255, i * 91 & 255);
		// Each lambda fits an effect with its own extra arguments into one in/out shape. Slate
		// gets an extra blank array and Windy a clone of the input, so only in itself is checked
		// for changes.
		Effect[] effects = {
				(in, out) -> NativeEffects.Chalkbrush(in, out, W, H, 0.5f),
				(in, out) -> NativeEffects.Glass(in, out, W, H, 0.5f),
				(in, out) -> NativeEffects.Negative(in, out, W, H, 0.8f),
				(in, out) -> NativeEffects.Emboss(in, out, W, H, 0.1f),
				(in, out) -> NativeEffects.Electra(in, out, W, H, 0.5f),
				(in, out) -> NativeEffects.Oilblur(in, out, W, H, 0.7f),
				(in, out) -> NativeEffects.Grain(in, out, W, H, 0.8f),
				(in, out) -> NativeEffects.Crayon(in, out, W, H, 5),
				(in, out) -> NativeEffects.Slate(in, out, new int[W * H], W, H, 2),
				(in, out) -> NativeEffects.Windy(in, in.clone(), out, W, H, 0.8f),
		};
		for (Effect e : effects) {
			// Each effect gets a fresh clone and a fresh output array, so a failure points at that
			// effect alone.
			int[] in = src.clone(), out = new int[W * H];
			e.run(in, out);
			assertArrayEquals(src, in);
			for (int p : out)
				assertEquals(0xFF, p >>> 24);
		}
	}

	@Test
	public void cuttleRotatesTheHueInPlace() {
		Bitmap b = Bitmap.createBitmap(2, 1, Bitmap.Config.ARGB_8888);
		b.setPixel(0, 0, Color.RED);
		b.setPixel(1, 0, Color.GRAY);
		NativeEffects.Cuttle(b, 0.8f);
		assertNotEquals(Color.RED, b.getPixel(0, 0));
		// Grey has equal channels, and the test allows it to move by at most 1 in red and blue
		// after the hue turn.
		assertEquals(Color.red(Color.GRAY), Color.red(b.getPixel(1, 0)), 1);
		assertEquals(Color.blue(Color.GRAY), Color.blue(b.getPixel(1, 0)), 1);
	}

	@Test
	public void mirrorHorizontalAtZeroIsSymmetric() {
		int[] p = new int[W * H];
		for (int i = 0; i < p.length; i++)
			p[i] = Color.rgb(i * 37 & 255, i * 53 & 255, i * 91 & 255);
		Bitmap b = Bitmap.createBitmap(p, W, H, Bitmap.Config.ARGB_8888).copy(Bitmap.Config.ARGB_8888, true);
		NativeEffects.MirrorHorizontal(b, 0);
		// At 0 each pixel x of row 0 equals the original pixel at min(x, W-1-x), so the left half
		// shows on the right. With W=13, x=12 shows pixel 0 and x=6 keeps its own pixel.
		for (int x = 0; x < W; x++)
			assertEquals(p[Math.min(x, W - 1 - x)], b.getPixel(x, 0));
	}
}
