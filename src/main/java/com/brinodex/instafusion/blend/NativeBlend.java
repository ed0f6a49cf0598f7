/*
 * Declares static native entry points that blend an overlay image onto a base image in native
 * code, all served by one shared library loaded when the class is first initialized. Bitmap-based
 * methods take two bitmaps and an intensity; the Position variants add a float textureY and an int
 * blendMode, beside which three int mode values are declared; the Midmix methods take raw int
 * pixel arrays plus width and height instead. Every method returns void, so any result can only
 * reach the caller through the objects passed in. No Java logic sits between caller and native
 * code.
 */
package com.brinodex.instafusion.blend;

import android.graphics.Bitmap;

public class NativeBlend {

    static {
        // Runs once during class initialization, before any native method here can be called; if
        // the library cannot be found, loading throws UnsatisfiedLinkError and the class is
        // unusable. The name is mapped to a platform file such as
        // libcom_brinodex_instafusion_blend_NativeBlend.so.
        System.loadLibrary("com_brinodex_instafusion_blend_NativeBlend");
    }

    /**
     * Each call hands both bitmaps and the intensity straight to native code; nothing on the Java
     * side checks that the bitmaps match in size or that intensity lies in any range.
     */
    public static native void CocktailNormalBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void CocktailMultiplyBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void CocktailOverlayBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void CocktailScreenBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void CocktailSoftlightBlending(Bitmap base, Bitmap overlay, float intensity);

    // normal
    public static native void MixNormalBlending(Bitmap base, Bitmap overlay, float intensity);
    /**
     * Same arguments as MixNormalBlending plus a float textureY and an int blendMode; the Java
     * side does not restrict blendMode to the values declared below.
     */
    public static native void MixNormalBlendingPosition(Bitmap base, Bitmap overlay, float intensity, float textureY, int blendMode);

    public static native void MixNormalBlendingCombine(Bitmap base, Bitmap overlay, float intensity);
    /**
     * Combine and Horizontal take no textureY or blendMode; Combine exists only for the normal
     * mode and has no counterpart in the other Mix groups.
     */
    public static native void MixNormalBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    /**
     * Values 0, 1 and 2 sit next to the Position methods, whose blendMode parameter is an int; as
     * non-final statics they are read at each use rather than inlined as compile-time constants.
     */
    public static int NORMAL = 0;
    public static int LEFT_TOP_TO_RIGHT_BOTTOM = 1;
    public static int RIGHT_TOP_TO_LEFT_BOTTOM = 2;

    // overlay
    public static native void MixOverlayBlending(Bitmap base, Bitmap overlay, float intensity);
    /**
     * Overlay repeats the normal group's plain, Position and Horizontal forms with identical
     * parameter lists.
     */
    public static native void MixOverlayBlendingPosition(Bitmap base, Bitmap overlay, float intensity, float textureY, int blendMode);
    public static native void MixOverlayBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // multiply
    public static native void MixMultiplyBlending(Bitmap base, Bitmap overlay, float intensity);
    /**
     * The parameter types match the other Position methods, and the fourth argument is the same
     * textureY offset.
     */
    public static native void MixMultiplyBlendingPosition(Bitmap base, Bitmap overlay, float intensity, float textureY, int blendMode);
    public static native void MixMultiplyBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // screen
    public static native void MixScreenBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void MixScreenBlendingPosition(Bitmap base, Bitmap overlay, float intensity, float textureY, int blendMode);
    public static native void MixScreenBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // softlight
    public static native void MixSoftlightBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void MixSoftlightBlendingPosition(Bitmap base, Bitmap overlay, float intensity, float textureY, int blendMode);
    public static native void MixSoftlightBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // linear
    public static native void PhotoshopLinearBlending(Bitmap base, Bitmap overlay, float intensity);

    // dodge
    public static native void PhotoshopColorDodgeBlending(Bitmap base, Bitmap overlay, float intensity);

    // exclusion
    public static native void PhotoshopExclusionBlending(Bitmap base, Bitmap overlay, float intensity);

    // difference
    public static native void PhotoshopDifferenceBlending(Bitmap base, Bitmap overlay, float intensity);

    // hard light
    public static native void PhotoshopHardLightBlending(Bitmap base, Bitmap overlay, float intensity);

    // blend image with strip images

    // 1. normal
    public static native void BlendstripNormalBlending(Bitmap base, Bitmap overlay, float intensity);
    /**
     * Each Blendstrip mode has a plain and a Horizontal form with the same two bitmaps and
     * intensity, and no Position variant.
     */
    public static native void BlendstripNormalBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // 2. screen
    public static native void BlendstripScreenBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void BlendstripScreenBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // 3. multiply
    public static native void BlendstripMultiplyBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void BlendstripMultiplyBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // 4. overlay
    public static native void BlendstripOverlayBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void BlendstripOverlayBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    // 5. softlight
    public static native void BlendstripSoftlightBlending(Bitmap base, Bitmap overlay, float intensity);
    public static native void BlendstripSoftlightBlendingHorizontal(Bitmap base, Bitmap overlay, float intensity);

    //common
    public static native void Save(String filePath, Bitmap bitmap);

    /**
     * Midmix methods work on packed int pixel arrays rather than bitmaps; since a Java array
     * carries only its length, width w and height h are passed separately. Arrays are passed by
     * reference, so anything native code writes into destPixels is visible to the caller once the
     * call returns.
     */
    public static native void MidmixNormalBlending(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixOverlayBlending(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixMultiplyBlending(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixScreenBlending(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixSoftlightBlending(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);

    /**
     * Quad forms take exactly the same arguments as the plain Midmix forms above, so callers can
     * switch between them without changing how the arrays are prepared.
     */
    public static native void MidmixNormalBlendingQuad(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixOverlayBlendingQuad(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixMultiplyBlendingQuad(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixScreenBlendingQuad(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
    public static native void MidmixSoftlightBlendingQuad(int[] basePixels, int[] overlayPixels, int[] destPixels, int w, int h, float intensity);
}
