/*
 * Checks, on a 10×10 grey ramp, that Enhance changes the bitmap in place so its darkest pixel
 * becomes 0 and its brightest 255.
 */
package com.brinodex.instafusion.editor;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeEditorTest {

	@Test
	public void enhanceStretchesTheGreysToTheFullRange() {
		Bitmap b = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
		for (int i = 0; i < 100; i++)
			b.setPixel(i % 10, i / 10, Color.rgb(100 + i / 2, 100 + i / 2, 100 + i / 2));
		NativeEditor.Enhance(b, 12);
		assertEquals(0, Color.red(b.getPixel(0, 0)));
		assertEquals(255, Color.red(b.getPixel(9, 9)));
	}
}
