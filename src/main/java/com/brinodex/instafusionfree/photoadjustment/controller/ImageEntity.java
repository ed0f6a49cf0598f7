package com.brinodex.instafusionfree.photoadjustment.controller;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brinodex.instafusionfree.photoadjustment.controller.MultiTouchController.PositionAndScale;

/**
 * A bitmap drawn centred on the entity's centre, turned and scaled.
 */
public class ImageEntity extends MultiTouchEntity {

	// Shrinking a side below this many pixels is refused, so the picture can still be grabbed.
	private static final float MIN_SIZE = 20f;

	private final Bitmap bitmap;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public ImageEntity(Bitmap bitmap, Resources res) {
		this.bitmap = bitmap;
	}

	/** Whether the point falls on the picture once turned and scaled. */
	public boolean containsPoint(float x, float y) {
		// Turns the point back by the angle around the centre, then compares with the half sizes.
		double cos = Math.cos(angle), sin = Math.sin(angle);
		float dx = x - centerX, dy = y - centerY;
		double lx = dx * cos + dy * sin;
		double ly = -dx * sin + dy * cos;
		return Math.abs(lx) <= bitmap.getWidth() * scaleX / 2
				&& Math.abs(ly) <= bitmap.getHeight() * scaleY / 2;
	}

	/** Takes the new centre, scales and angle; refuses to shrink a side under MIN_SIZE. */
	public boolean setPos(PositionAndScale pos) {
		float sx = pos.getScaleX(), sy = pos.getScaleY();
		if (sx < scaleX && bitmap.getWidth() * sx < MIN_SIZE
				|| sy < scaleY && bitmap.getHeight() * sy < MIN_SIZE)
			return false;
		centerX = pos.getXOff();
		centerY = pos.getYOff();
		scaleX = sx;
		scaleY = sy;
		angle = pos.getAngle();
		return true;
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.save();
		canvas.translate(centerX, centerY);
		canvas.rotate((float) Math.toDegrees(angle));
		canvas.scale(scaleX, scaleY);
		canvas.drawBitmap(bitmap, -bitmap.getWidth() / 2f, -bitmap.getHeight() / 2f, paint);
		canvas.restore();
	}
}
