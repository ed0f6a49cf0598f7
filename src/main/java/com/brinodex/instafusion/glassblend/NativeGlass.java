package com.brinodex.instafusion.glassblend;

/**
 *
 * Glass Blend effect from the native glass library
 * 
 */

public class NativeGlass {

	static {
		System.loadLibrary("com_brinodex_instafusion_glassblend_NativeGlass");
	}

	/**
	 * Takes two source pixel arrays and a third array, with the dimensions passed separately.
	 */
	public static native void doBlend(int pixels_base[], int pixels_top[],
			int pixels_out[], int w, int h, float opacity);

}
