/*
 * Checks NativeFinesse.Reverse on a two by two pixel array: with a last argument of 0 the pixels
 * stay as they were, and with 1 they become their negative.
 */
package com.brinodex.instafusion.finesse;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeFinesseTest {

	@Test
	public void reverseRunsFromTheImageToItsNegative() {
		int[] p = {0xFF102030, 0xFFFFFFFF, 0xFF000000, 0xFF80C040};
		int[] q = p.clone();
		NativeFinesse.Reverse(q, 2, 2, 0);
		assertArrayEquals(p, q);
		NativeFinesse.Reverse(q, 2, 2, 1);
		// Each colour channel turns into 255 minus itself and alpha stays 0xFF, so 0x10 becomes
		// 0xEF and 0x80 becomes 0x7F.
		assertArrayEquals(new int[] {0xFFEFDFCF, 0xFF000000, 0xFFFFFFFF, 0xFF7F3FBF}, q);
	}
}
