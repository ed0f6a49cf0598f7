package com.brinodex.instafusion.editor;

import android.graphics.Bitmap;

/**
 *
 * Java class calling native functions for the Editor
 * 
 */

public class NativeEditor {

	static {
		// Runs once, on first use of the class; an UnsatisfiedLinkError is thrown if loading
		// fails.
		System.loadLibrary("com_brinodex_instafusion_editor_NativeEditor");
	}

	public static native void Brightness(Bitmap bmp, float intensity);

	public static native void Enhance(Bitmap bmp, int value);

}
