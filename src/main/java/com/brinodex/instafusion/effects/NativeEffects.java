/*
 * Declares the entry points into a native effects library, which the static initializer loads when
 * the class is first initialized. There are two calling styles. Some methods take a source pixel
 * array, a separate output array and the image width and height. Others work on an Android Bitmap
 * directly. Every method is static and returns void, so any result reaches the caller only through
 * the arrays or bitmaps passed in.
 */
package com.brinodex.instafusion.effects;

import android.graphics.Bitmap;

/**
 * 
 * All effects fetched from the native effects library
 * 
 */
public class NativeEffects {

    static {
	// Loading in the static block links the library before any native method can be called; if the
	// library cannot be found, UnsatisfiedLinkError is thrown on first use of the class.
	System.loadLibrary("com_brinodex_instafusion_effects_NativeEffects");
    }

    /**
     * In the array-based methods, w and h are the image width and height that go with both the
     * input and the output arrays.
     */
    public static native void Chalkbrush(int pixels[], int[] bmpOut,
	    int w, int h, float strength);

    public static native void Glass(int pixels[], int[] bmpOut,
	    int w, int h, float intensity);
    
    public static native void Negative(int pixels[], int[] bmpOut,
    	    int w, int h, float intensity);

    public static native void Emboss(int pixels[], int[] bmpOut,
    	    int w, int h, float intensity);

    
    public static native void Difference(Bitmap bmpAt, double levelRed, double levelGreen, double levelBlue);

    public static native void Electra(int pixels[], int[] bmpOut,
    	    int w, int h, float strength);

    /**
     * Slate takes a third array, scratch, between the output array and the dimensions, so callers
     * must supply it in that position.
     */
    public static native void Slate(int pixels[], int[] bmpOut,
	    int[] scratch, int w, int h, int grain);

    public static native void Oilblur(int pixels[], int[] bmpOut,
	    int w, int h, float radius);

    public static native void Grain(int pixels[], int[] bmpOut,
	    int w, int h, float scale);

    public static native void Crayon(int pixels[], int[] bmpOut,
	    int w, int h, int grain);

    public static native void Toneup(Bitmap bmp, float colorLevel);

    public static native void Exposure(Bitmap bmp, float factor);

    public static native void Facade(Bitmap bmpAt, Bitmap in, int id);

    public static native void Mirror(Bitmap bmp, float factor);

    public static native void MirrorHorizontal(Bitmap bmp, float factor);

    public static native void MirrorVertical(Bitmap bmp, float factor);

    public static native void InverseMirrorHorizontal(Bitmap bmp,
	    float factor);

    public static native void InverseMirrorVertical(Bitmap bmp, float factor);

    public static native void createGrayscale(Bitmap bmp);

    public static native void brightness(Bitmap source, float value);

    public static native void contrast(Bitmap bmp, double value);

    public static native void Stroky(Bitmap bmp, Bitmap strokTexture,
	    int size);

    /**
     * Windy takes three arrays, pixels, bmpIn and bmpOut, before the dimensions, unlike the
     * two-array methods above.
     */
    public static native void Windy(int pixels[], int[] bmpIn, int[] bmpOut, int w, int h, float strength);
    
    public static native void Cuttle(Bitmap bmp, float intensity);

    public static native void Aura(Bitmap bmp, float intensity);
    
    public static native void DodgeImage(Bitmap bmp, Bitmap tempBmp); 
    
    public static native void doBrightness (Bitmap src, int value);
}
