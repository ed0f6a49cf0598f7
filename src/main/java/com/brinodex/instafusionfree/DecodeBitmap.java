package com.brinodex.instafusionfree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes the drawables that the code-built screens put on their buttons and image views.
 */
public class DecodeBitmap {

	public Bitmap DrawableToBitmapButton(int resId, Context context) {
		return DrawableToBitmapOthers(resId, context);
	}

	public Bitmap DrawableToBitmapOthers(int resId, Context context) {
		return BitmapFactory.decodeResource(context.getResources(), resId);
	}
}
