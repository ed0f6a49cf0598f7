/*
 * Declares static native entry points into the finesse library, which the static initializer loads
 * on first use of the class. Unlike the effects class, the array-based methods here take a single
 * pixel array with its width and height and no separate output array.
 */
package com.brinodex.instafusion.finesse;

import android.graphics.Bitmap;

/**
 * 
 * All effects fetched from the native finesse library
 * 
 */

public class NativeFinesse {

	static {
		System.loadLibrary("com_brinodex_instafusion_finesse_NativeFinesse");
	}
	
	public static native void Boost(Bitmap bmp, float threshold);

	public static native void Goldify(int pixels[], int w, int h,
			float strength);

	public static native void Dim(Bitmap main, Bitmap in, float intensity);

	public static native void Decolor(Bitmap bmp, float strength);

	public static native void Reverse(int pixels[], int w, int h,
			float strength);
	
	public static native void Toneup(int pixels[], int w, int h,
            float strength);
	
	public static native void Quicksharp(int[] pixels, int w,
			int h, float intensity);

}
