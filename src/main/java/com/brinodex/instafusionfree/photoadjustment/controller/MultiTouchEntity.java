package com.brinodex.instafusionfree.photoadjustment.controller;

import android.content.Context;
import android.graphics.Canvas;

/**
 * An object on a multi-touch canvas: its centre, its scale on each axis and its angle in radians.
 */
public abstract class MultiTouchEntity {

	protected float centerX, centerY, scaleX = 1, scaleY = 1, angle;
	private boolean placed;

	public float getCenterX() {
		return centerX;
	}

	public float getCenterY() {
		return centerY;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public float getAngle() {
		return angle;
	}

	/**
	 * Places the centre at the given point the first time only, so loading again on resume keeps
	 * where the user moved it.
	 */
	public void load(Context context, float startMidX, float startMidY) {
		if (!placed) {
			centerX = startMidX;
			centerY = startMidY;
			placed = true;
		}
	}

	public void unload() {
		// Nothing to free: the picture belongs to the view, which builds new entities from it.
	}

	public abstract void draw(Canvas canvas);
}
