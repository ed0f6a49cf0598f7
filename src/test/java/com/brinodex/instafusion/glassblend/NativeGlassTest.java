package com.brinodex.instafusion.glassblend;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NativeGlassTest {

	@Test
	public void opacityPutsTheResultBetweenBaseAndTop() {
		int[] base = {0xFF000000, 0xFFFFFFFF}, top = {0xFFFFFFFF, 0xFF000000}, dest = new int[2];
		NativeGlass.doBlend(base, top, dest, 2, 1, 0.8f);
		for (int s = 0; s <= 16; s += 8) {
			assertEquals(204, dest[0] >> s & 255, 1);
			assertEquals(51, dest[1] >> s & 255, 1);
		}
		assertEquals(0xFF, dest[0] >>> 24);
	}
}
