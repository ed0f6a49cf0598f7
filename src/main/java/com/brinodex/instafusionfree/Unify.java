/*
 * Blends two bitmaps channel by channel and returns the result scaled to a size the caller gives.
 * Every public blending method takes the same path: read the pixels of src (bottom) and slt (top)
 * into int arrays, combine the red, green and blue of each pixel with a blend formula and a
 * weight, and write the packed result back into the src array with alpha forced opaque. That array
 * is then copied into a new bitmap of src's size and config and rescaled to oldWidth by oldHeight.
 * The families differ in how the weight is set: a constant from the slider (Cocktail and
 * Photoshop), a left-to-right sigmoid across each row (Mix), a band that peaks at the middle
 * column (Blendstrip), or a falloff around the image centre (Midmix). The Photoshop family sends
 * each channel through alphaF and the small per-mode helpers, and no state is shared between calls
 * except the constant fields.
 */
package com.brinodex.instafusionfree;

import android.graphics.Bitmap;

/**
 * Holds only static methods and constants, so callers use it without an instance. slt must be at
 * least as wide and tall as src, because its pixels are read with src's width and height.
 */
public class Unify {
	//using for blending
	private static final int EXCLUSION = 1;
	/**
	 * Mode codes read by alphaF's switch, together with the codes declared beside this one. Each
	 * must stay distinct, and any other value makes alphaF return 0 for the channel.
	 */
	private static final int COLORDODGE = 2;
	private static final int HARDLIGHT = 3;
	private static final int LINEAR = 4;
	private static final int DIFFERENCE = 5;
	//end
	
	public static Bitmap CocktailNormalBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Weights each channel by a constant: sigma for the bottom (src) and 1 - sigma for the top
		// (slt). sigma is sliderPercent / 10, so 0 yields slt, 10 yields src and 5 gives an even
		// mix.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		// Example: sliderPercent 5 gives sigma 0.5; with r 200 and r2 100 the red result is
		// 0.5*200 + 0.5*100 = 150.
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		// Pixels come back as packed ARGB ints in row-major order with stride w, so index y*w + x
		// addresses column x of row y.
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		// Read with src's width and height, so slt must cover at least that area; getPixels throws
		// if the region falls outside slt.
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			for(int x = 0; x < w; x ++) {
				
				// idx is used to read both arrays and to write the result back into p. Writing in
				// place works because each slot is read before it is overwritten and is never read
				// again.
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//normal blending mode for image
				
				int R = (int)((float)r * sigma + ((float)r2 * (1f - sigma)));
				int G = (int)((float)g * sigma + ((float)g2 * (1f - sigma)));
				int B = (int)((float)b * sigma + ((float)b2 * (1f - sigma)));
				
				// Alpha is forced to 0xFF, so the output is fully opaque whatever the alpha of the
				// inputs; the source alpha is dropped when the channels are extracted.
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		// The blended array is copied into bmOut only after the whole loop, so the bitmap is
		// written once.
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		// Rescales to the caller's target size with filtering on; the scaled bitmap replaces bmOut
		// and is what the method returns.
		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		// Only a hint to the runtime to collect garbage, such as the large pixel arrays; the
		// returned image does not depend on it.
		System.gc();
		
		return bmOut;
	}
	
	//Cocktail Filter
	public static Bitmap CocktailSoftlightBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Same flow as the normal cocktail, but the top channel is first reshaped by a soft-light
		// curve driven by the bottom channel. Only that reshaped value is weighted by 1 - sigma.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			for(int x = 0; x < w; x ++) {
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//soft light blending mode for image
				
				int R = 0;
				// The branch splits on the top channel at 127. Both branches scale the adjustment
				// by a factor built from r, which is 0 when r is 255 so a white bottom leaves r2
				// unchanged, and by 0.5 - |r2 - 127.5|/255, which is never negative. Together
				// these only pull r2 down or leave it as it is. Example with sigma 0.5, r 0, r2
				// 64: 64 + 191*(-1)*0.251 ≈ 16.1, then R = 0 + 0.5*16.1 = 8.
				if(r2 < 127)
					R = (int)(r * sigma  + (1.0f - sigma) * (r2 + (255 - r2) * ((0.5 * r - 127.5) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				else
					R = (int)(r * sigma + (1.0f - sigma) * (r2 - r2 * ((127.5 - 0.5 * r) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				
				int G = 0;
				// Each channel is computed independently. The same soft-light curve appears in the
				// Mix, Blendstrip and Midmix soft-light methods, so a change to it must be
				// repeated in every branch there too.
				if(g2 < 127)
					G = (int)(g * sigma + (1f - sigma) * (g2 + (255 - g2) * ((0.5 * g - 127.5) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));
				else
					G = (int)(g * sigma + (1f - sigma) * (g2 - g2 * ((127.5 - 0.5 * g) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));

				int B = 0;
				if(b2 < 127)
					B = (int)(b * sigma + (1f - sigma) * (b2 + (255 - b2) * ((0.5 * b - 127.5) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				else
					B = (int)(b * sigma + (1f - sigma) * (b2 - b2 * ((127.5 - 0.5 * b) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap CocktailScreenBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Here sigma scales the channels inside a screen formula instead of mixing with the raw
		// bottom. The bottom enters as 0.5*sigma*r and the top as (1 - sigma)*r2, and the two are
		// combined by 255 - (255 - a)(255 - b)/255. So sigma 0 returns r2 exactly and sigma 1
		// returns 0.5*r.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		// Example with sigma 0.5, r 200, r2 100: a = 50 and b = 50, so R = 255 - 205*205/255 ≈ 255
		// - 164.8, truncated to 90.
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			for(int x = 0; x < w; x ++) {
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//screen blending mode for image
				
				int R = (int)(255.0f - (255.0f - 0.5f * sigma * (float)r) * (255.0f - (1.0f - sigma) * (float)r2) / 255.0f);
				int G = (int)(255.0f - (255.0f - 0.5f * sigma * (float)g) * (255.0f - (1.0f - sigma) * (float)g2) / 255.0f);
				int B = (int)(255.0f - (255.0f - 0.5f * sigma * (float)b) * (255.0f - (1.0f - sigma) * (float)b2) / 255.0f);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap CocktailOverlayBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Mixes the bottom channel, weighted by sigma, with an overlay of the two channels
		// weighted by 1 - sigma; the top channel chooses the overlay branch.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		// Overlay divisor and reference level, 256 rather than 255 here. So a top of 255 with a
		// bottom of 255 gives about 254.99 for the overlay term, which is truncated to 254.
		int totalStep = 256;
		
		for(int y = 0; y < h; y ++) {
			for(int x = 0; x < w; x ++) {
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//overlay blending mode for image
				int R = 0;
				// Below 128 the top darkens: r*r2/256. From 128 up it lightens: 256 - 2*(256 -
				// 0.5*r)*(256 - r2)/256. Example with sigma 0.5, r 100, r2 200: 256 - 2*206*56/256
				// ≈ 165.9, so R = 50 + 82.9, truncated to 132.
				if(r2 < 128)
					R = (int)(r * sigma + (1.0f - sigma) * ((1.0 * r * r2) / (totalStep)));
				else
					R = (int)(r * sigma + (1.0f - sigma) * (totalStep - 2.0 * (totalStep - 0.5 * r) * (totalStep - r2) / (totalStep)));
				
				
				int G = 0;
				if(g2 < 128)
					G = (int)(g * sigma + (1.0f - sigma) * ((1.0 * g * g2) / (totalStep)));
				else
					G = (int)(g * sigma + (1.0f - sigma) * (totalStep - 2.0 * (totalStep - 0.5 * g) * (totalStep - g2) / (totalStep)));
				
				int B = 0;
				if(b2 < 128)
					B = (int)(b * sigma + (1.0f - sigma) * ((1.0 * b * b2) / (totalStep)));
				else
					B = (int)(b * sigma + (1.0f - sigma) * (totalStep - 2.0 * (totalStep - 0.5 * b) * (totalStep - b2) / (totalStep)));
				
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap CocktailMultiplyBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Bottom weighted by sigma plus a half-strength multiply, 0.5*r*r2/255, weighted by 1 -
		// sigma. Example with sigma 0.5, r 200, r2 255: 100 + 0.5*100 = 150. At sigma 0 the result
		// is at most 127 because of the 0.5 factor.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			for(int x = 0; x < w; x ++) {
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//multiply blending mode for image
				
				int R = (int)(r * sigma + ((1.0f - sigma) * ((0.5f * (float)r * (float)r2) / 255.0f)));
				int G = (int)(g * sigma + ((1.0f - sigma) * ((0.5f * (float)g * (float)g2) / 255.0f)));
				int B = (int)(b * sigma + ((1.0f - sigma) * ((0.5f * (float)b * (float)b2) / 255.0f)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	/** Mix Filter */
	
	public static Bitmap MixNormalBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Replaces the constant weight with a logistic curve across each row: F = 1/(1 +
		// e^(-bias*start)). F is near 0 at the left edge, where slt shows, 0.5 at the middle
		// column, and near 1 at the right edge, where src shows.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float bias = (float)sliderPercent / 10f;
		// Dividing by highBias keeps bias small; sliderPercent 10 gives about 0.09, and a larger
		// bias makes the transition sharper. With sliderPercent 0, bias is 0 and F is 0.5 in every
		// column, giving an even mix.
		bias = bias / highBias;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			// start is reset for every row, so F depends only on the column. -w/2 uses integer
			// division before the float conversion, so w 101 gives -50.
			float start = -w/2;
			
			for(int x = 0; x < w; x ++) {
				
				//sigmoid equation
				float F = (float) (1.0f / (1.0f + Math.exp(-bias * start)));
				// start advances after F is used, so column x sees start = -w/2 + x. Example with
				// w 100 and bias 0.09: column 0 has start -50 and e^4.5 ≈ 90, so F ≈ 0.011; column
				// 99 has start 49, so F ≈ 0.988.
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//normal logic using p2
				int R = (int)((float)r*F + ((float)r2*(1f - F)));
				int G = (int)((float)g*F + ((float)g2*(1f - F)));
				int B = (int)((float)b*F + ((float)b2*(1f - F)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MixSoftlightBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Uses the left-to-right sigmoid weight of MixNormalBlending in the shared soft-light
		// formula, with F in place of sigma.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float bias = (float)sliderPercent / 10f;
		bias = bias / highBias;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;

			for(int x = 0; x < w; x ++) {
				
				//sigmoid equation
				float F = (float) (1.0f / (1.0f + Math.exp(-bias * start)));
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//soft light logic using p2
				int R = 0;
				if(r2 < 127)
					R = (int)(r * F + (1.0f - F) * (r2 + (255 - r2) * ((0.5 * r - 127.5) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				else
					R = (int)(r * F + (1.0f - F) * (r2 - r2 * ((127.5 - 0.5 * r) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				
				int G = 0;
				if(g2 < 127)
					G = (int)(g * F + (1f - F) * (g2 + (255 - g2) * ((0.5 * g - 127.5) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));
				else
					G = (int)(g * F + (1f - F) * (g2 - g2 * ((127.5 - 0.5 * g) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));
				
				int B = 0;
				if(b2 < 127)
					B = (int)(b * F + (1f - F) * (b2 + (255 - b2) * ((0.5 * b - 127.5) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				else
					B = (int)(b * F + (1f - F) * (b2 - b2 * ((127.5 - 0.5 * b) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MixScreenBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Uses the sigmoid weight in the screen formula. Toward the left edge F nears 0 and the
		// result approaches r2; toward the right edge it approaches 0.5*r.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float bias = (float)sliderPercent / 10f;
		bias = bias / highBias;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;

			for(int x = 0; x < w; x ++) {
				
				//sigmoid equation
				float F = (float) (1.0f / (1.0f + Math.exp(-bias * start)));
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//screen logic using p2
				int R = (int)(255.0f - (255.0f - 0.5f * F * (float)r) * (255.0f - (1.0f - F) * (float)r2) / 255.0f);
				int G = (int)(255.0f - (255.0f - 0.5f * F * (float)g) * (255.0f - (1.0f - F) * (float)g2) / 255.0f);
				int B = (int)(255.0f - (255.0f - 0.5f * F * (float)b) * (255.0f - (1.0f - F) * (float)b2) / 255.0f);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MixOverlayBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Sigmoid-weighted overlay with F in place of sigma, so the left columns are almost pure
		// overlay and the right columns almost pure src.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float bias = (float)sliderPercent / 10f;
		bias = bias / highBias;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			// Redeclared for each row but never changed; it is the 256 divisor and reference level
			// of the overlay formula.
			int totalStep = 256;

			for(int x = 0; x < w; x ++) {
				
				//sigmoid equation
				float F = (float) (1.0f / (1.0f + Math.exp(-bias * start)));
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//overlay logic using p2
				int R = 0;
				if(r2 < 128)
					R = (int)(r * F + (1.0f - F) * ((1.0 * r * r2) / (totalStep)));
				else
					R = (int)(r * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * r) * (totalStep - r2) / (totalStep)));
				
				
				int G = 0;
				if(g2 < 128)
					G = (int)(g * F + (1.0f - F) * ((1.0 * g * g2) / (totalStep)));
				else
					G = (int)(g * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * g) * (totalStep - g2) / (totalStep)));
				
				int B = 0;
				if(b2 < 128)
					B = (int)(b * F + (1.0f - F) * ((1.0 * b * b2) / (totalStep)));
				else
					B = (int)(b * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * b) * (totalStep - b2) / (totalStep)));
				
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MixMultiplyBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Sigmoid-weighted half-strength multiply: the left columns approach 0.5*r*r2/255 and the
		// right columns approach r.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float bias = (float)sliderPercent / 10f;
		bias = bias / highBias;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;

			for(int x = 0; x < w; x ++) {
				
				//sigmoid equation
				float F = (float) (1.0f / (1.0f + Math.exp(-bias * start)));
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//multiply logic using p2
				int R = (int)(r * F + ((1.0f - F) * ((0.5f * (float)r * (float)r2) / 255.0f)));
				int G = (int)(g * F + ((1.0f - F) * ((0.5f * (float)g * (float)g2) / 255.0f)));
				int B = (int)(b * F + ((1.0f - F) * ((0.5f * (float)b * (float)b2) / 255.0f)));

				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	/** Blendstrip Filter */
	
	public static Bitmap BlendstripNormalBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Weights each column with a bell curve centred on the middle column: F =
		// (sqrt(2π)/amplitude) * e^(-sigma*start²). Because 1.0f / amplitude * sqrt(...) is
		// evaluated left to right, amplitude divides the constant and not the whole product. F is
		// highest in the middle column and falls toward both edges, so the middle shows more src
		// and the edges more slt.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		// amplitude is 5 at sliderPercent 0 and 6 at 10, so the peak F is about 2.507/5 ≈ 0.50 or
		// 2.507/6 ≈ 0.42. For sliderPercent ≥ 0 the peak stays at or below about 0.50.
		float amplitude = (float)sliderPercent / 10f + 5f;
		// sigma sets how fast F falls with distance from the middle. sliderPercent 10 gives 1/2000
		// = 0.0005, so 50 columns out F is multiplied by e^(-1.25) ≈ 0.29 and drops from 0.42 to
		// about 0.12.
		float sigma = (float)sliderPercent / 10f / (float)highSigma;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		// At sliderPercent 0, sigma would be 0 and F would be constant across the row. The floor
		// keeps a slight falloff, a factor of e^(-0.0125) ≈ 0.99 at 50 columns out.
		if(sigma < 0.000005) sigma = 0.000005f;
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			
			for(int x = 0; x < w; x ++) {
				// mean is fixed at 1, so start / mean is just start and the curve stays centred on
				// the middle column.
				float mean = 1.0f;
				
				//gaussian function
				float F = (float)((1.0f / amplitude * Math.sqrt(2.0f * Math.PI)) * Math.exp(-sigma * Math.pow(start / mean, 2.0)));
				start += 1.0f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//normal logic using p2
				int R = (int)((float)r*F + ((float)r2*(1f - F)));
				int G = (int)((float)g*F + ((float)g2*(1f - F)));
				int B = (int)((float)b*F + ((float)b2*(1f - F)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap BlendstripSoftlightBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Uses the column bell-curve weight of BlendstripNormalBlending in the shared soft-light
		// formula.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float amplitude = (float)sliderPercent / 10f + 5f;
		float sigma = (float)sliderPercent / 10f / (float)highSigma;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		if(sigma < 0.000005) sigma = 0.000005f;
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			
			for(int x = 0; x < w; x ++) {
				float mean = 1.0f;
				
				//gaussian function
				float F = (float)((1.0f / amplitude * Math.sqrt(2.0f * Math.PI)) * Math.exp(-sigma * Math.pow(start / mean, 2.0)));
				start += 1.0f;

				// Caps F at 1 so 1 - F never goes negative. For sliderPercent ≥ 0 the peak is
				// about 0.50 or less, so the cap only takes effect for negative slider values,
				// where sigma turns negative or amplitude becomes small.
				if(F > 1f) F = 1f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//soft light logic using p2
				int R = 0;
				if(r2 < 127)
					R = (int)(r * F + (1.0f - F) * (r2 + (255 - r2) * ((0.5 * r - 127.5) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				else
					R = (int)(r * F + (1.0f - F) * (r2 - r2 * ((127.5 - 0.5 * r) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255.0)));
				
				int G = 0;
				if(g2 < 127)
					G = (int)(g * F + (1f - F) * (g2 + (255 - g2) * ((0.5 * g - 127.5) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));
				else
					G = (int)(g * F + (1f - F) * (g2 - g2 * ((127.5 - 0.5 * g) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255.0)));
				
				int B = 0;
				if(b2 < 127)
					B = (int)(b * F + (1f - F) * (b2 + (255 - b2) * ((0.5 * b - 127.5) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				else
					B = (int)(b * F + (1f - F) * (b2 - b2 * ((127.5 - 0.5 * b) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255.0)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap BlendstripScreenBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Column bell-curve weight in the screen formula. Because F peaks near 0.5, the top term
		// keeps a weight 1 - F of about 0.5 or more in every column.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float amplitude = (float)sliderPercent / 10f + 5f;
		float sigma = (float)sliderPercent / 10f / (float)highSigma;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		if(sigma < 0.000005) sigma = 0.000005f;
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			
			for(int x = 0; x < w; x ++) {
				float mean = 1.0f;
				
				//gaussian function
				float F = (float)((1.0f / amplitude * Math.sqrt(2.0f * Math.PI)) * Math.exp(-sigma * Math.pow(start / mean, 2.0)));
				start += 1.0f;

				if(F > 1f) F = 1f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//screen logic using p2
				int R = (int)(255.0f - (255.0f - 0.5f * F * (float)r) * (255.0f - (1.0f - F) * (float)r2) / 255.0f);
				int G = (int)(255.0f - (255.0f - 0.5f * F * (float)g) * (255.0f - (1.0f - F) * (float)g2) / 255.0f);
				int B = (int)(255.0f - (255.0f - 0.5f * F * (float)b) * (255.0f - (1.0f - F) * (float)b2) / 255.0f);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap BlendstripOverlayBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Column bell-curve weight in the overlay formula; the top channel picks the overlay
		// branch at 128.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float amplitude = (float)sliderPercent / 10f + 5f;
		float sigma = (float)sliderPercent / 10f / (float)highSigma;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		if(sigma < 0.000005) sigma = 0.000005f;
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			int totalStep = 256;
			
			for(int x = 0; x < w; x ++) {
				float mean = 1.0f;
				
				//gaussian function
				float F = (float)((1.0f / amplitude * Math.sqrt(2.0f * Math.PI)) * Math.exp(-sigma * Math.pow(start / mean, 2.0)));
				start += 1.0f;

				if(F > 1f) F = 1f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//overlay logic using p2
				int R = 0;
				if(r2 < 128)
					R = (int)(r * F + (1.0f - F) * ((1.0 * r * r2) / (totalStep)));
				else
					R = (int)(r * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * r) * (totalStep - r2) / (totalStep)));
				
				
				int G = 0;
				if(g2 < 128)
					G = (int)(g * F + (1.0f - F) * ((1.0 * g * g2) / (totalStep)));
				else
					G = (int)(g * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * g) * (totalStep - g2) / (totalStep)));
				
				int B = 0;
				if(b2 < 128)
					B = (int)(b * F + (1.0f - F) * ((1.0 * b * b2) / (totalStep)));
				else
					B = (int)(b * F + (1.0f - F) * (totalStep - 2.0 * (totalStep - 0.5 * b) * (totalStep - b2) / (totalStep)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap BlendstripMultiplyBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Column bell-curve weight in the half-strength multiply, so the middle column keeps the
		// most of r.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float amplitude = (float)sliderPercent / 10f + 5f;
		float sigma = (float)sliderPercent / 10f / (float)highSigma;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		if(sigma < 0.000005) sigma = 0.000005f;
		
		for(int y = 0; y < h; y ++) {
			float start = -w/2;
			
			for(int x = 0; x < w; x ++) {
				float mean = 1.0f;
				
				//gaussian function
				float F = (float)((1.0f / amplitude * Math.sqrt(2.0f * Math.PI)) * Math.exp(-sigma * Math.pow(start / mean, 2.0)));
				start += 1.0f;
				if(F > 1f) F = 1f;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				//multiply logic using p2
				int R = (int)(r * F + (1.0f - F) * (0.5 * (float)r * (float)r2) / 255.0);
				// Parenthesised differently from the other multiply methods, as (1 -
				// F)*(0.5*r*r2)/255.0. Multiplication and division evaluate left to right, so the
				// value is the same, computed in double precision here.
				int G = (int)(g * F + (1.0f - F) * (0.5 * (float)g * (float)g2) / 255.0);
				int B = (int)(b * F + (1.0f - F) * (0.5 * (float)b * (float)b2) / 255.0);

				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	/** Midmix Filter */
	
	public static Bitmap MidmixNormalBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Uses a two-dimensional bell curve centred on pixel (w/2, h/2): F = A * e^(-C*(dx² +
		// dy²)/weight²), capped at 1. The centre shows mostly src, and src's share falls off
		// equally along x and y toward the corners.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		// This method halves sliderPercent where the other Midmix methods divide it by 10. The
		// same slider therefore gives a wider, fainter spot here: sliderPercent 10 gives weight 7
		// and a peak A of 3/7 ≈ 0.43.
		float weight = (float)sliderPercent / 2f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		// Adding 2 keeps weight at 2 or more for sliderPercent ≥ 0. So A = 3/weight is at most
		// 1.5, and the divisions by weight never divide by zero.
		weight = 1.0f * weight + 2.0f;
		// A is the peak height and C fixes the base falloff. A larger weight both lowers the peak
		// and widens the spot, because distances are divided by weight.
		double A = 3.0d / (double)weight;
		double C = 0.0005d;
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				//gaussian function
				double F = A * Math.exp(-C * (Math.pow((double)(x - w / 2) / (double)weight, 2) + Math.pow((double)(y - h / 2) / (double)weight, 2)));
				// Caps F at 1; when A exceeds 1, a disc around the centre is clamped. Example with
				// weight 2 (A 1.5): F > 1 while 0.0005*d²/4 < ln 1.5, that is within about 57
				// pixels of the centre.
				if(F > 1) F = 1;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				float r = p[idx] >> 16 & 0xFF;
				float g = p[idx] >> 8 & 0xFF;
				float b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				float r2 = p2[idx] >> 16 & 0xFF;
				float g2 = p2[idx] >> 8 & 0xFF;
				float b2 = p2[idx] & 0xFF;
				
				//normal logic using p2
				int R = (int)((r*F + (1.0-F)*r2));
				int G = (int)((g*F + (1.0-F)*g2));
				int B = (int)((b*F + (1.0-F)*b2));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MidmixSoftlightBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Divides sliderPercent by 10, unlike MidmixNormalBlending. sliderPercent 10 gives weight
		// 3 and A = 1, so the centre pixel is pure src. Example 100 pixels right of centre:
		// (100/3)² ≈ 1111, times 0.0005 ≈ 0.56, so F ≈ e^(-0.56) ≈ 0.57.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float weight = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		weight = 1.0f * weight + 2.0f;
		double A = 3.0d / (double)weight;
		double C = 0.0005d;
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				//gaussian function
				double F = A * Math.exp(-C * (Math.pow((double)(x - w / 2) / (double)weight, 2) + Math.pow((double)(y - h / 2) / (double)weight, 2)));
				if(F > 1) F = 1;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				float r = p[idx] >> 16 & 0xFF;
				float g = p[idx] >> 8 & 0xFF;
				float b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				float r2 = p2[idx] >> 16 & 0xFF;
				float g2 = p2[idx] >> 8 & 0xFF;
				float b2 = p2[idx] & 0xFF;
				
				//soft light logic using p2
				int R = 0;
				// Same soft-light curve as the int versions but on float channels; the extracted
				// values are whole numbers, so the r2 < 127.0f test splits exactly as before.
				if(r2 < 127.0f)
					R = (int)(r*F + (1.0 - F)*(r2 + (255.0f - r2) * (((0.5*r - 127.5) / 127.5)) * (0.5 - Math.abs(r2 - 127.5) / 255)));
				else
					R = (int)(r*F + (1.0 - F)*(r2 - r2 * ((127.5 - 0.5 * r) / 127.5) * (0.5 - Math.abs(r2 - 127.5) / 255)));

				int G = 0;
				if(g2 < 127.0f)
					G = (int)(g*F + (1.0 - F)*(g2 + (255.0f - g2) * (((0.5*g - 127.5) / 127.5)) * (0.5 - Math.abs(g2 - 127.5) / 255)));
				else
					G = (int)(g*F + (1.0 - F)*(g2 - g2 * ((127.5 - 0.5 * g) / 127.5) * (0.5 - Math.abs(g2 - 127.5) / 255)));

				int B = 0;
				if(b2 < 127.0f)
					B = (int)(b*F + (1.0 - F)*(b2 + (255.0f - b2) * (((0.5*b - 127.5) / 127.5)) * (0.5 - Math.abs(b2 - 127.5) / 255)));
				else
					B = (int)(b*F + (1.0 - F)*(b2 - b2 * ((127.5 - 0.5 * b) / 127.5) * (0.5 - Math.abs(b2 - 127.5) / 255)));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MidmixScreenBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Radial weight in the screen formula. Near the centre, where F clamps to 1, the result is
		// 255 - (255 - 0.5*r) = 0.5*r, so the bottom shows at half brightness there.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float weight = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		weight = 1.0f * weight + 2.0f;
		double A = 3.0d / (double)weight;
		double C = 0.0005d;
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				//gaussian function
				double F = A * Math.exp(-C * (Math.pow((double)(x - w / 2) / (double)weight, 2) + Math.pow((double)(y - h / 2) / (double)weight, 2)));
				if(F > 1) F = 1;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				float r = p[idx] >> 16 & 0xFF;
				float g = p[idx] >> 8 & 0xFF;
				float b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				float r2 = p2[idx] >> 16 & 0xFF;
				float g2 = p2[idx] >> 8 & 0xFF;
				float b2 = p2[idx] & 0xFF;
				
				//screen logic using p2
				int R = (int)(255.0 - (255.0 - 0.5 * F * r) * (255.0 - (1.0 - F) * r2) / 255.0);
				int G = (int)(255.0 - (255.0 - 0.5 * F * g) * (255.0 - (1.0 - F) * g2) / 255.0);
				int B = (int)(255.0 - (255.0 - 0.5 * F * b) * (255.0 - (1.0 - F) * b2) / 255.0);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MidmixOverlayBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Radial weight in the overlay formula; where F is 1 the result is just r, and far from
		// the centre it approaches the overlay term.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float weight = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		weight = 1.0f * weight + 2.0f;
		double A = 3.0d / (double)weight;
		double C = 0.0005d;
		
		// Declared once for the method, unlike the Mix and Blendstrip overlays, which redeclare it
		// per row; the value and the results are the same.
		int totalStep = 256;
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				//gaussian function
				double F = A * Math.exp(-C * (Math.pow((double)(x - w / 2) / (double)weight, 2) + Math.pow((double)(y - h / 2) / (double)weight, 2)));
				if(F > 1) F = 1;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				float r = p[idx] >> 16 & 0xFF;
				float g = p[idx] >> 8 & 0xFF;
				float b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				float r2 = p2[idx] >> 16 & 0xFF;
				float g2 = p2[idx] >> 8 & 0xFF;
				float b2 = p2[idx] & 0xFF;
				
				//overlay logic using p2
				int R = 0;
				if(r2 < 128)
					R = (int)(r*F + (1.0 - F) * ((1.0 * r * r2) / (totalStep)));
				else
					R = (int)(r*F + (1.0 - F) * (totalStep - 2.0 * (totalStep - 0.5 * r) * (totalStep - r2) / (totalStep)));
				
				
				int G = 0;
				if(g2 < 128)
					G = (int)(g*F + (1.0 - F) * ((1.0 * g * g2) / (totalStep)));
				else
					G = (int)(g*F + (1.0 - F) * (totalStep - 2.0 * (totalStep - 0.5 * g) * (totalStep - g2) / (totalStep)));
				
				int B = 0;
				if(b2 < 128)
					B = (int)(b*F + (1.0 - F) * ((1.0 * b * b2) / (totalStep)));
				else
					B = (int)(b*F + (1.0 - F) * (totalStep - 2.0 * (totalStep - 0.5 * b) * (totalStep - b2) / (totalStep)));
				
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap MidmixMultiplyBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Radial weight in the half-strength multiply. Where F is 1 the pixel keeps r, and far
		// from the centre F tends to 0, so the pixel approaches 0.5*r*r2/255.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float weight = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		weight = 1.0f * weight + 2.0f;
		double A = 3.0d / (double)weight;
		double C = 0.0005d;
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				//gaussian function
				double F = A * Math.exp(-C * (Math.pow((double)(x - w / 2) / (double)weight, 2) + Math.pow((double)(y - h / 2) / (double)weight, 2)));
				if(F > 1) F = 1;
				
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				float r = p[idx] >> 16 & 0xFF;
				float g = p[idx] >> 8 & 0xFF;
				float b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				float r2 = p2[idx] >> 16 & 0xFF;
				float g2 = p2[idx] >> 8 & 0xFF;
				float b2 = p2[idx] & 0xFF;
				
				//multiply logic using p2
				int R = (int)(r * F + (1.0 - F) * ((0.5f * r * r2) / 255.0f));
				int G = (int)(g * F + (1.0 - F) * ((0.5f * g * g2) / 255.0f));
				int B = (int)(b * F + (1.0 - F) * ((0.5f * b * b2) / 255.0f));
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}

	/**
	 * 
	 * @param value (0-255)
	 * @return normalized value to range [0,1]
	 */
	public static double normalize(int value) {
	        // Divides by 255 in double precision, so 51 gives 0.2. Inputs outside 0 to 255 map
	        // outside [0, 1] without clamping.
	        return( (double) value / 255.0d);
	}
	
	// Photoshop-style blend modes, mixed with the bottom layer by the slider value
	
	public static Bitmap PhotoshopExclusionBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Here sigma weights the blend result and 1 - sigma weights the bottom channel (see
		// alpha), the reverse of the Cocktail methods, where sigma weights src. So sliderPercent 0
		// returns src unchanged and 10 returns the pure exclusion.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				// Example with sigma 0.5, r 200, r2 100: exclusion gives 300 - 40000/255 (integer
				// 156) = 144, then 0.5*144 + 0.5*200 = 172.
				int R = alphaF(r, r2, EXCLUSION, sigma);
				int G = alphaF(g, g2, EXCLUSION, sigma);
				int B = alphaF(b, b2, EXCLUSION, sigma);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap PhotoshopColorDodgeBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Same flow as PhotoshopExclusionBlending with the COLORDODGE code; at sliderPercent 10 a
		// top channel of 255 always gives 255.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				int R = alphaF(r, r2, COLORDODGE, sigma);
				int G = alphaF(g, g2, COLORDODGE, sigma);
				int B = alphaF(b, b2, COLORDODGE, sigma);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap PhotoshopHardLightBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Same flow with the HARDLIGHT code, which runs overlay with its arguments swapped so the
		// bottom channel picks the branch.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				int R = alphaF(r, r2, HARDLIGHT, sigma);
				int G = alphaF(g, g2, HARDLIGHT, sigma);
				int B = alphaF(b, b2, HARDLIGHT, sigma);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	public static Bitmap PhotoshopLinearBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Same flow with the LINEAR code. alphaF maps that code to lighten, so each channel mixes
		// src with the larger of the two values.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				int R = alphaF(r, r2, LINEAR, sigma);
				int G = alphaF(g, g2, LINEAR, sigma);
				int B = alphaF(b, b2, LINEAR, sigma);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	//Linear Burn
	public static int linearBurn(int top, int bottom)
    {
        // Sum minus 255, floored at 0: 200 and 100 give 45, and 100 and 100 give 0.
        return top + bottom < 255 ? 0 : top + bottom - 255;
    }
	
	//sum clamped to 255
	public static int add(int top, int bottom)
    {
        // Integer sum capped at 255: 200 and 100 give 255, and 100 and 50 give 150.
        return top + bottom <= 255 ? top + bottom : 255;
    }
	
	//Linear Dodge
	public static int linearDodge(int top, int bottom)
    {
        // Linear dodge is the capped sum, so it follows add's rule exactly.
        return add(top, bottom);
    }
	
	public static Bitmap PhotoshopDifferenceBlending(Bitmap src, Bitmap slt, int oldWidth, int oldHeight, int sliderPercent) {
		// Same flow with the DIFFERENCE code; sliderPercent 10 gives |r - r2| and sliderPercent 0
		// gives src.
		Bitmap bmOut = Bitmap.createBitmap(src.getWidth(), src.getHeight(), src.getConfig());
		float sigma = (float)sliderPercent / 10f;
		
		int w = src.getWidth();
		int h = src.getHeight();
		
		int[] p = new int[w * h];
		src.getPixels(p, 0, w, 0, 0, w, h);
		
		int[] p2 = new int[w * h];
		slt.getPixels(p2, 0, w, 0, 0, w, h);
		
		for(int y = 0; y < h; y ++) {
			
			for(int x = 0; x < w; x ++) {
				int idx = y*w + x;
				
				//get rgb pixels for bottom pixels
				int r = p[idx] >> 16 & 0xFF;
				int g = p[idx] >> 8 & 0xFF;
				int b = p[idx] & 0xFF;
				
				//get rgb pixels for top pixels
				int r2 = p2[idx] >> 16 & 0xFF;
				int g2 = p2[idx] >> 8 & 0xFF;
				int b2 = p2[idx] & 0xFF;
				
				int R = alphaF(r, r2, DIFFERENCE, sigma);
				int G = alphaF(g, g2, DIFFERENCE, sigma);
				int B = alphaF(b, b2, DIFFERENCE, sigma);
				
				p[idx] = 0xFF000000 | (R << 16) | (G << 8) | B;
				
			}
		}
		
		bmOut.setPixels(p, 0, w, 0, 0, w, h);

		bmOut = Bitmap.createScaledBitmap(bmOut, oldWidth, oldHeight, true);

		System.gc();
		
		return bmOut;
	}
	
	/**
	 * Computes one blended channel: picks the per-mode function of Ra (bottom, src) and Rb (top,
	 * slt), then mixes its result with Ra by alpha1f. A mode code with no matching case falls to
	 * default and returns 0, which turns that channel black.
	 */
	private static int alphaF(int Ra, int Rb, int mode, float alpha1f)
    {
        //Blend the bg/fg colors
        int output = 0;
        switch (mode)
        {
            case EXCLUSION:
            	output = alpha(exclusion(Ra, Rb), Ra, alpha1f);
                break;
            case COLORDODGE:
                output = alpha(colorDodge(Ra, Rb), Ra, alpha1f);
                break;
            case HARDLIGHT:
                output = alpha(hardLight(Ra, Rb), Ra, alpha1f);
                break;
            case LINEAR:
                // The LINEAR code is served by lighten, which takes the larger of the two
                // channels.
                output = alpha(lighten(Ra, Rb), Ra, alpha1f);
                break;
            case DIFFERENCE:
                output = alpha(difference(Ra, Rb), Ra, alpha1f);
                break;
            default:
                break;
        }
        return output;
    }
	
	//weighted mix of a and b
	private static int alpha(int a, int b, float alpha1f)
    {
        // alpha1f weights a and 1 - alpha1f weights b, and the cast truncates toward zero: 0.5
        // with 144 and 200 gives 172.
        return (int) (alpha1f * a + (1f-alpha1f) * b);
    }
	
	//Exclusion
	private static int exclusion(int Ra, int Rb)
    {
        // Computes a + b - 2ab/255 with integer division, so the product term is truncated before
        // the subtraction; 255 and 255 give 0, and 0 with any x gives x.
        return Ra + Rb - (2*Ra*Rb / 255);
    }
	
	 //Color Dodge
    private static int colorDodge(int Ra, int Rb)
    {
        int output;
        // A top of 255 returns 255 directly, which also keeps the divisor 255 - Rb from being 0.
        if (Rb == 255) output = 255;
        else
        {
            // Ra << 8 is Ra*256. Ra 50 with Rb 55 gives 12800/200 = 64, and Ra 100 with Rb 155
            // gives 256, which is then capped to 255.
            output = (Ra << 8 ) / (255 - Rb);
            if (255 < output) output = 255;
        }
        return output;
    }
    
    //used by hardLight
    private static int overlay(int a, int b)
    {
        // b chooses the branch: under 128 the product 2ab/255 darkens, otherwise the inverted
        // product lightens. Example with a 100 and b 200: 255 - 2*155*55/255 = 255 - 66 = 189.
        return b < 128 ? 2*a*b/255 : 255 - 2*(255 - a)*(255 - b)/255;
    }
    
  //HardLight
    private static int hardLight(int Ra, int Rb)
    {
        // Passes Rb as a and Ra as b, so the bottom channel decides the branch; Ra 200 with Rb 100
        // gives 189.
        return overlay(Rb, Ra);
    }
    
  //Lighten
    private static int lighten(int a, int b)
    {
        // Returns the larger value; on a tie it returns a.
        return b <= a ? a : b;
    }
    
    //Difference
    private static int difference(int Ra, int Rb)
    {
        // Absolute difference, 0 to 255 for channel inputs; 200 and 100 give 100.
        return Math.abs(Ra - Rb);
    }
    
    
    
	/**
	 * Divisor for the Mix methods' bias. It is referenced by methods above it, but as a static
	 * final with a constant initialiser it is a compile-time constant, so declaration order does
	 * not matter.
	 */
	private static final float highBias = 11.1111f;
	/**
	 * Divisor for the Blendstrip sigma; sliderPercent 10 yields 10/10/2000 = 0.0005.
	 */
	private static final int highSigma = 2000;

}
