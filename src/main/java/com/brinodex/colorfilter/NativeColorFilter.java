/*
 * Loads its native library on first use and exposes one native bitmap color filter call.
 */
package com.brinodex.colorfilter;

import android.graphics.Bitmap;

public class NativeColorFilter {

    static {
        System.loadLibrary("com_brinodex_colorfilter_NativeColorFilter");
    }

    public static native void changeColorWithFilter(Bitmap bitmap, int red, int green, int blue, float intensity);
}
