package com.brinodex.instafusionfree.gpuimage;

import android.content.Context;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * Builds the GPUImage filters the glass camera lays over its preview.
 */
public class GPUImageFilterTools {

	public enum FilterType {
		BLEND_MULTIPLY
	}

	/**
	 * Returns a blend of the preview with the drawable as its second image. BLEND_MULTIPLY is the
	 * only type there is.
	 */
	public static GPUImageFilter createFilterForType(Context context, FilterType type, int drawableId) {
		GPUImageTwoInputFilter filter = new GPUImageMultiplyBlendFilter();
		filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), drawableId));
		return filter;
	}
}
